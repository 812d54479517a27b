/*
 * Collects string key/value pairs through a chainable put and writes them out as one flat JSON
 * object, one field per key.
 */
package com.alnedex.se;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Further values of an ad click, sent as the "extra" object.
 */
public class ClickExtra {
    /**
     * LinkedHashMap keeps the first insertion order, so fields come out in that order; putting a
     * key again replaces its value but keeps its place.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public ClickExtra put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : values.entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        return json;
    }
}
