/*
 * Singleton that starts banner-news loads through one ApiRequester, sharing a BannerErrorListener
 * built around this manager. Every load stores its callback so getCallback can return the most
 * recent one.
 */
package com.alnedex.se.biz;

import android.content.Context;

import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.http.ApiRequester;
import com.alnedex.se.model.BannerNews;
import com.android.volley.Response.ErrorListener;

import unnamed.BannerErrorListener;

public class BannerManager {
    private static BannerManager instance;

    private ApiRequester requester;
    private DownloadCallback<BannerNews> bannerCallback;
    private ErrorListener listener;

    /**
     * Static accessor for the private callback field; it returns whatever the last loadBanners
     * call stored, or null before any call.
     */
    public static DownloadCallback getCallback(BannerManager manager) {
        return manager.bannerCallback;
    }

    private BannerManager(Context context) {
        requester = new ApiRequester(context);
        listener = new BannerErrorListener(this);
    }

    public static synchronized BannerManager getInstance(Context context) {
        if (instance == null) {
            instance = new BannerManager(context);
        }
        return instance;
    }

    public void loadBanners(DownloadCallback<BannerNews> callback, int count, String u2) {
        // A count of zero or less becomes 1; location and cookie are passed as null.
        int num = count <= 0 ? 1 : count;
         bannerCallback = callback;
        loadBanners(callback, num, u2, null, null, null, null);
    }

    public void loadBanners(DownloadCallback<BannerNews> callback, int count, String u2, String lat, String lon, String city, String cookie) {
        bannerCallback = callback;
        requester.loadBanners(callback, listener, count, u2, lat, lon, city, cookie);
    }
}
