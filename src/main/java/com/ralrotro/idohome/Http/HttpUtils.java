/*
 * Sends the app's HTTP calls through one shared OkHttp client to two fixed service addresses: the
 * tab navigation endpoint and a WeChat link endpoint. Navigation is pulled by handing navUrl to a
 * ConfigUpdateTask, either through its execute in pullNav or directly on the calling thread in
 * getNav. The result is read back from the static myResult. postResponse is the blocking POST
 * helper: it sends the local update timestamps as JSON and returns the body text of a 200 reply,
 * or null on a failed call or any other status.
 */
package com.ralrotro.idohome.Http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralrotro.idohome.Util.MyRequest;
import com.ralrotro.idohome.Util.MyResult;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import unnamed.ConfigUpdateTask;
import unnamed.WechatUrlCallback;

public class HttpUtils {
    private final static String TAG = HttpUtils.class.getSimpleName();
    /**
     * Holds the last result stored through setMyResult; getNav returns it as it stands once the
     * task has handled its reply.
     */
    private static MyResult myResult;
    static Gson gson = new Gson();

    static String wechatUrl = "http://api.homeportal.example:11230/weixin/weixinObtain.do";
    static String navUrl = "http://api.homeportal.example:11231/getNav";

    static final OkHttpClient httpClient = createHttpClient();
    public static String jsonString;

    public static MyResult getMyResult() {
        return myResult;
    }

    public static MyResult setMyResult(MyResult myResult) {
        HttpUtils.myResult = myResult;
        return myResult;
    }

    static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Pulls the tab configuration on the calling thread, which must not be the main one, and
     * returns the result stored from it (the earlier one when nothing came back).
     */
    public static MyResult getNav() {
        ConfigUpdateTask task = new ConfigUpdateTask();
        task.handleResult(task.postRequest(navUrl));
        return myResult;
    }

    public static void postWechatUrl(String url) {
        JsonObject params = new JsonObject();
        params.addProperty("url", url);
        String jsonParams = params.toString();
        RequestBody body = RequestBody.create(jsonMediaType, jsonParams);
        Request request = new Request.Builder()
                .url(wechatUrl)
                .post(body)
                .build();
        try {
            // enqueue runs the call on OkHttp's own threads and reports to WechatUrlCallback, so
            // this method returns before any reply; the catch only logs.
            httpClient.newCall(request).enqueue(new WechatUrlCallback());
        }catch (Exception e){
            try {
                Log.w(TAG, e.getMessage());
            }
            catch (Exception e2){
                e2.printStackTrace();
            }
        }
    }

    public static void pullNav() {
        new ConfigUpdateTask().execute(navUrl);
    }
    public static String getJsonString() {
        return jsonString;
    }
    public static String postResponse(String url, long tabUpdated, long i18nUpdated) throws IOException {
        String responseStr = null;
        // The body is the Gson JSON of a MyRequest built from the two timestamps, also logged at
        // debug level.
        MyRequest request = new MyRequest(tabUpdated, i18nUpdated);
        String jsonParams = new Gson().toJson(request);
        Log.d(TAG, jsonParams);
        RequestBody body = RequestBody.create(jsonMediaType, jsonParams);
        Request httpRequest = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response httpResponse = null;
        try {
            httpResponse = httpClient.newCall(httpRequest).execute();
        }catch (Exception e){
            try {
                Log.w(TAG, e.getMessage());
            }
            catch (Exception e2){
                e2.printStackTrace();
            }
            // A failed call is logged and returns null rather than rethrowing; the declared
            // IOException can still come from reading the body below.
            return responseStr;
        }

        // Only status 200 yields text. Any other code closes the body and returns null, the same
        // value a network failure gives.
        if (httpResponse.code() == 200) {
            responseStr = httpResponse.body().string();
            httpResponse.body().close();
        }else{
            httpResponse.body().close();
        }
        return responseStr;
    }

    private static OkHttpClient createHttpClient() {
        return new OkHttpClient();
    }

}
