package com.alnedex.se.model.multimedia;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The had part of a news item: its begin and end and the segments between.
 */
public class HadInfo implements Serializable {
    /**
     * Zero until setBegin is called; the class checks neither begin nor end.
     */
    private int begin;
    private int end;
    /**
     * Holds the list passed to setSegments, not a copy; null until that call.
     */
    private ArrayList<HadSegment> segments;

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setSegments(ArrayList<HadSegment> segments) {
        this.segments = segments;
    }
}
