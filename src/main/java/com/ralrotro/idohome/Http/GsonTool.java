package com.ralrotro.idohome.Http;

import com.google.gson.Gson;

import java.util.List;

import unnamed.JsonTypeToken;

public class GsonTool {

    public static <T> T getResult(String jsonString, Class<T> cls){
        T result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, cls);
        } catch (Exception e) {}
        return result;
    }

    public static <T> List<T> getResults(String jsonString, Class<T> cls){
        List<T> results = null;
        try {
            Gson gson = new Gson();
            // the list type comes from JsonTypeToken, cls is not used
            results = gson.fromJson(jsonString, new JsonTypeToken().getType());
        } catch (Exception e) {}
        return results;
    }

}
