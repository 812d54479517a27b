package com.alnedex.se;

import com.alnedex.se.config.JsonKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a click went down and came up on the screen: {downx, downy, upx, upy}.
 */
public class ClickInfo {
    private final int downX;
    private final int downY;
    private final int upX;
    private final int upY;

    public ClickInfo(int downX, int downY, int upX, int upY) {
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
    }

    /**
     * The function and ad uploads nest this object under click, with the four coordinates as
     * given.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JsonKeys.UP_DOWN_X, downX);
        json.put(JsonKeys.UP_DOWN_Y, downY);
        json.put(JsonKeys.UP_UP_X, upX);
        json.put(JsonKeys.UP_UP_Y, upY);
        return json;
    }
}
