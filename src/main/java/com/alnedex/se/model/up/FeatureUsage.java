/*
 * Records one use of a feature, with its feature id, a time and click details, which are filled
 * through setters and then serialized by toJson.
 */
package com.alnedex.se.model.up;

import com.alnedex.se.ClickInfo;
import com.alnedex.se.config.JsonKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One use of a feature: {fid, time, click}.
 */
public class FeatureUsage {
    private String featureId;
    private ClickInfo clickInfo;
    private long time;

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    public void setClickInfo(ClickInfo clickInfo) {
        this.clickInfo = clickInfo;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JsonKeys.UP_FEATURE_ID, featureId);
        json.put(JsonKeys.UP_TIME, time);
        // clickInfo must be set before toJson runs, since its own toJson is called here; the click
        // data is nested as a JSON object.
        json.put(JsonKeys.UP_CLICK, clickInfo.toJson());
        return json;
    }
}
