package com.lanvenor.analytics.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    private JSONUtils() {
    }

    /**
     * Takes key, value pairs and puts each pair whose value is neither null nor empty.
     */
    public static JSONObject fillJSONIfValuesNotEmpty(JSONObject json, String... keysAndValues) {
        // i + 1 < length drops a trailing key with no value: three arguments put at most one pair.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            String value = keysAndValues[i + 1];
            // Only null and "" are skipped; a whitespace value is still put.
            if (value != null && value.length() > 0) {
                try {
                    json.put(keysAndValues[i], value);
                } catch (JSONException e) {
                    // A null key is skipped.
                }
            }
        }
        return json;
    }
}
