/*
 * Records one entry as an int type and a long time, set through setters and written by toJson as a
 * two-key JSON object.
 */
package com.alnedex.se.model.up;

import com.alnedex.se.config.JsonKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry into the news screen: {type, time}.
 */
public class SlideStat {
    private int type;
    private long time;

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JsonKeys.TYPE, type);
        json.put(JsonKeys.UP_TIME, time);
        return json;
    }
}
