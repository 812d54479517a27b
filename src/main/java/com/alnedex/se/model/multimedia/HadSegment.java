/*
 * Serializable holder of one segment's begin and end, kept as long values and written through two
 * setters.
 */
package com.alnedex.se.model.multimedia;

import java.io.Serializable;

/**
 * One segment of a HadInfo.
 */
public class HadSegment implements Serializable {
    private long begin;
    private long end;

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
