/*
 * Singleton that starts news-flow loads through its own ApiRequester. Every load records the
 * callback it was given, so getCallback and cancelCallback see the latest one. Two of the
 * overloads first ask the NetworkMonitor, created with a UidRequestCallback around this manager,
 * whether the network is up, and otherwise hand over to its no-network handling.
 */
package com.alnedex.se.biz;

import android.content.Context;

import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.http.ApiRequester;
import com.alnedex.se.model.FlowNews;
import com.android.volley.Response.ErrorListener;

import unnamed.NewsListErrorListener;
import unnamed.UidRequestCallback;

/**
 * @description:负责加载流量相关业务
 */

public class FlowManager {
    private static FlowManager instance;

    private ApiRequester requester;

    private DownloadCallback<FlowNews> callback;

    /**
     * Static access to the private callback field; it returns the callback of the last loadFlows
     * call, or null before any call.
     */
    public static DownloadCallback getCallback(FlowManager manager) {
        return manager.callback;
    }

    private ErrorListener listener;
    private NetworkMonitor networkMonitor;

    private FlowManager(Context context) {
        requester = new ApiRequester(context);
        networkMonitor = NetworkMonitor.getInstance(context, new UidRequestCallback(this));
        listener = new NewsListErrorListener(this);
    }

    public static synchronized FlowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlowManager(context);
        }
        return instance;
    }

    /**
     * 加载指定类型数据
     */
    public void loadFlows(DownloadCallback<FlowNews> callback, int count, int page, boolean refresh) {
        this.callback = callback;
        if (networkMonitor.isNetworkAvailable()) {
            requester.loadFlowNews(callback, listener, count, page, refresh);
        } else {
            networkMonitor.handleNoNetwork();
        }
    }

    /**
     * This overload skips the NetworkMonitor check and always passes the request on to the
     * requester.
     */
    public void loadFlows(DownloadCallback<FlowNews> callback, int count, int page, boolean refresh, String cookie) {
        this.callback = callback;
        requester.loadFlowNewsForUser(callback, listener, count, page, refresh, cookie);
    }

    public void loadFlows(DownloadCallback<FlowNews> callback, int count, int page, boolean refresh, String u2, String cookie, String lat, String lon, String city) {
        this.callback = callback;
        if (networkMonitor.isNetworkAvailable()) {
            requester.loadFlowNewsByLocation(callback, listener, count, page, refresh, u2, cookie, lat, lon, city);
        } else {
            networkMonitor.handleNoNetwork();
        }
    }

    /**
     * Stops the requester's queue and drops the singleton, so the next getInstance builds a new
     * manager with a new requester; destroy() only drops the reference.
     */
    public void release() {
        requester.getRequestManager().stopQueue();
        instance = null;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /**
     * Does nothing when no load has been started.
     */
    public void cancelCallback() {
        if (callback != null) {
            callback.onFailure("CANCEL");
        }
    }
}
