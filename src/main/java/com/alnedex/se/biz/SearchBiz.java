/*
 * Singleton that sends news searches through its own ApiRequester; destroy() drops the instance so
 * the next getInstance builds a new one.
 */
package com.alnedex.se.biz;

import android.content.Context;

import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.http.ApiRequester;
import com.alnedex.se.model.search.SearchResult;

public class SearchBiz {
    private ApiRequester requester;
    private static SearchBiz instance;

    private SearchBiz(Context context) {
        requester = new ApiRequester(context);
    }

    public static synchronized SearchBiz getInstance(Context context) {
        if (instance == null) {
            instance = new SearchBiz(context);
        }
        return instance;
    }
    public void loadHotLabels(DownloadCallback<Object> callback) {
        // 空实现
    }

    /**
     * Forwards key, page and callback unchanged to ApiRequester.searchNews.
     */
    public void search(String key, int page, DownloadCallback<SearchResult> callback) {
        requester.searchNews(key, page, callback);
    }
    public static synchronized void destroy() {
        instance = null;
    }
}
