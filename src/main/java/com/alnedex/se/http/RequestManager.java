package com.alnedex.se.http;

import android.content.Context;
import android.net.Uri;

import com.alnedex.se.biz.StatsCollector;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * The SDK's one request queue (Volley). Answers and errors arrive on the main thread; each failed
 * request is counted in the StatsCollector under its path. Loads are tagged so cancelRequests drops
 * them; uploads are left to finish.
 */
public class RequestManager {
    /**
     * Only GETs carry this tag. Posts stay untagged, so cancelRequests never drops an upload.
     */
    private static final Object LOAD_TAG = "piflow_load";
    private static RequestManager instance;

    private final RequestQueue queue;
    private boolean stopped;

    private RequestManager(Context context) {
        // Application context, so the queue does not keep an activity alive.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /**
     * Stops the queue and drops the instance; the next getInstance starts a new queue.
     */
    public static synchronized void release() {
        if (instance != null) {
            // Requests left in the stopped queue are not moved to the queue a later getInstance
            // creates.
            instance.queue.stop();
            instance = null;
        }
    }

    public void get(String url, Listener<JSONObject> listener, ErrorListener errorListener) {
        Request<JSONObject> request = newRequest(Request.Method.GET, url, null, listener, errorListener);
        request.setTag(LOAD_TAG);
        // Caching is off, so every load reaches the server.
        request.setShouldCache(false);
        add(request);
    }

    public void post(String url, JSONObject body, Listener<JSONObject> listener, ErrorListener errorListener) {
        Request<JSONObject> request = newRequest(Request.Method.POST, url, body, listener, errorListener);
        request.setShouldCache(false);
        add(request);
    }

    /**
     * Cancels the pending loads (news, banners, search); their callbacks are not called.
     */
    public void cancelRequests() {
        queue.cancelAll(LOAD_TAG);
    }

    /**
     * Stops the dispatchers; queued requests wait until the next request starts them again.
     */
    public synchronized void stopQueue() {
        queue.stop();
        stopped = true;
    }

    private synchronized void add(Request<JSONObject> request) {
        // Any new request restarts a queue stopped by stopQueue.
        if (stopped) {
            queue.start();
            stopped = false;
        }
        queue.add(request);
    }

    private static Request<JSONObject> newRequest(int method, String url, JSONObject body,
            final Listener<JSONObject> listener, final ErrorListener errorListener) {
        // Volley gets null listeners; delivery goes through the overrides below.
        return new JsonObjectRequest(method, url, body, null, null) {
            private int received;

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Counted from the raw bytes before parsing, for deliverResponse to add.
                received = response.data == null ? 0 : response.data.length;
                return super.parseNetworkResponse(response);
            }

            @Override
            protected void deliverResponse(JSONObject response) {
                // Traffic is counted only for delivered answers; failures add nothing.
                StatsCollector.getInstance().addFlowCount(received);
                listener.onResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                // Failures are keyed by the URL path without the query, so every load of one
                // endpoint shares an entry.
                StatsCollector.getInstance().recordFailedRequest(Uri.parse(getUrl()).getPath(), System.currentTimeMillis());
                int status = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
                // Without a message this falls back to the class name plus any HTTP status, for
                // example "TimeoutError" or "ServerError 500". The original error becomes the
                // cause.
                String message = error.getMessage() != null ? error.getMessage()
                        : error.getClass().getSimpleName() + (status != 0 ? " " + status : "");
                errorListener.onErrorResponse(new VolleyError(message, error));
            }
        };
    }
}
