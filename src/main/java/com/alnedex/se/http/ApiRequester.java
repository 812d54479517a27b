/*
 * Each load starts from url(), which joins the path to the host through UrlUtil.getUrl and adds
 * app, plus pkg and ver when set. Optional parameters go into the query only when
 * StringTools.isNotEmpty accepts them, so null values are simply left out. All requests go through
 * the shared RequestManager's get, which tags them so cancelRequests can drop them. The answer is
 * parsed inside the success listener by the model's fromJson. Flows and banners hand errors to the
 * caller's ErrorListener; search turns the error into onFailure with its text.
 */
package com.alnedex.se.http;

import android.content.Context;
import android.net.Uri;

import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.AppConfig2;
import com.alnedex.se.config.ServerConfig;
import com.alnedex.se.model.AppConstants;
import com.alnedex.se.model.BannerNews;
import com.alnedex.se.model.FlowNews;
import com.alnedex.se.model.search.SearchResult;
import com.alnedex.se.tools.StringTools;
import com.alnedex.se.tools.UrlUtil;
import com.android.volley.Response.ErrorListener;

/**
 * Builds the SDK's GET requests (ServerConfig) and hands the parsed answers to the callbacks.
 */
public class ApiRequester {
    private final Context context;

    public ApiRequester(Context context) {
        // Only the application context is kept, so the caller's context is not held.
        this.context = context.getApplicationContext();
    }

    /**
     * Fetched on each call, so after RequestManager.release the next request uses a new queue.
     */
    public RequestManager getRequestManager() {
        return RequestManager.getInstance(context);
    }

    public void loadFlowNews(DownloadCallback<FlowNews> callback, ErrorListener errorListener, int count, int page, boolean refresh) {
        // The shortcuts pass null for u2, cookie and location, which leaves those parameters out
        // of the query.
        loadFlowNewsByLocation(callback, errorListener, count, page, refresh, null, null, null, null, null);
    }

    public void loadFlowNewsForUser(DownloadCallback<FlowNews> callback, ErrorListener errorListener, int count, int page, boolean refresh, String cookie) {
        loadFlowNewsByLocation(callback, errorListener, count, page, refresh, null, cookie, null, null, null);
    }

    public void loadFlowNewsByLocation(final DownloadCallback<FlowNews> callback, ErrorListener errorListener, int count, int page,
            boolean refresh, String u2, String cookie, String lat, String lon, String city) {
        Uri.Builder builder = url(ServerConfig.FLOWS);
        builder.appendQueryParameter(ServerConfig.PARAM_NUM, String.valueOf(count));
        builder.appendQueryParameter(ServerConfig.PARAM_PAGE, String.valueOf(page));
        // Example: count 20, page 2, refresh true gives num=20&page=2&refresh=1 after app, pkg and
        // ver.
        builder.appendQueryParameter(ServerConfig.PARAM_REFRESH, refresh ? "1" : "0");
        param(builder, ServerConfig.PARAM_U2, u2);
        param(builder, ServerConfig.PARAM_COOKIE, cookie);
        location(builder, lat, lon, city);
        // Errors reach the caller's listener as RequestManager's delivery passes them on.
        getRequestManager().get(builder.toString(), response -> callback.onSuccess(FlowNews.fromJson(response)), errorListener);
    }

    /**
     * Unlike loadFlowNewsByLocation, cookie comes last here; callers must keep that order of
     * string arguments.
     */
    public void loadBanners(final DownloadCallback<BannerNews> callback, ErrorListener errorListener, int count, String u2,
            String lat, String lon, String city, String cookie) {
        Uri.Builder builder = url(ServerConfig.BANNERS);
        builder.appendQueryParameter(ServerConfig.PARAM_NUM, String.valueOf(count));
        param(builder, ServerConfig.PARAM_U2, u2);
        param(builder, ServerConfig.PARAM_COOKIE, cookie);
        location(builder, lat, lon, city);
        getRequestManager().get(builder.toString(), response -> callback.onSuccess(BannerNews.fromJson(response)), errorListener);
    }

    public void searchNews(String key, int page, final DownloadCallback<SearchResult> callback) {
        Uri.Builder builder = url(ServerConfig.SEARCH);
        // An empty key is left out, so the request goes without a key parameter.
        param(builder, ServerConfig.PARAM_KEY, key);
        builder.appendQueryParameter(ServerConfig.PARAM_PAGE, String.valueOf(page));
        // Every search page asks for SEARCH_PAGE_SIZE results, 10, whatever page is requested.
        builder.appendQueryParameter(ServerConfig.PARAM_NUM, String.valueOf(ServerConfig.SEARCH_PAGE_SIZE));
        getRequestManager().get(builder.toString(), response -> callback.onSuccess(SearchResult.fromJson(response)),
                error -> callback.onFailure(error.toString()));
    }

    private static Uri.Builder url(String path) {
        // buildUpon keeps any query already in the URL that getUrl returns, and
        // appendQueryParameter encodes each value.
        Uri.Builder builder = Uri.parse(UrlUtil.getUrl(path)).buildUpon();
        builder.appendQueryParameter(ServerConfig.PARAM_APP, AppConstants.appId);
        param(builder, ServerConfig.PARAM_PACKAGE, AppConfig2.packageName);
        param(builder, ServerConfig.PARAM_VERSION, AppConfig2.versionName);
        return builder;
    }

    private static void location(Uri.Builder builder, String lat, String lon, String city) {
        param(builder, ServerConfig.PARAM_LAT, lat);
        param(builder, ServerConfig.PARAM_LON, lon);
        param(builder, ServerConfig.PARAM_CITY, city);
    }

    private static void param(Uri.Builder builder, String name, String value) {
        // Values that StringTools.isNotEmpty rejects are left out rather than sent as an empty
        // parameter.
        if (StringTools.isNotEmpty(value)) {
            builder.appendQueryParameter(name, value);
        }
    }
}
