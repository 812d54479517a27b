/*
 * Wraps Gson parsing of a JSON string into one object, or a list of a given element class, and
 * logs any failure as a warning, returning null instead of throwing.
 */
package com.ralrotro.idohome.Http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonTool {
    private final static String TAG = GsonTool.class.getSimpleName();

    public static <T> T getResult(String jsonString, Class<T> cls){
        T result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, cls);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return result;
    }

    public static <T> List<T> getResults(String jsonString, Class<T> cls){
        List<T> results = null;
        try {
            Gson gson = new Gson();
            // TypeToken builds the List-of-cls type at run time, because a Class alone cannot
            // carry the list's element type.
            results = gson.fromJson(jsonString, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return results;
    }

}
