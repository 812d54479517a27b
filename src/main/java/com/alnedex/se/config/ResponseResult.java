package com.alnedex.se.config;

import org.json.JSONObject;

/**
 * The envelope of an upload's answer: {code, msg}. A missing or unreadable answer has code -1.
 */
public class ResponseResult {
    private int code = -1;
    private String msg = "";

    public static ResponseResult parse(JSONObject json) {
        ResponseResult result = new ResponseResult();
        if (json != null) {
            // A missing or non-numeric code also gives -1, and a missing msg gives an empty
            // string.
            result.code = json.optInt(JsonKeys.CODE, -1);
            result.msg = json.optString(JsonKeys.MSG, "");
        }
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
