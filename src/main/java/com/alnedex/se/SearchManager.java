/*
 * Singleton front end for search: network search and hot labels go through SearchBiz, history is
 * kept as one delimited string in preferences, and suggestions come from a local counter.
 */
package com.alnedex.se;

import android.content.Context;

import com.alnedex.se.biz.SearchBiz;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.model.search.SearchResult;
import com.alnedex.se.tools.LogUtil;
import com.alnedex.se.tools.PreferenceUtil;
import com.alnedex.se.tools.StringTools;

import java.util.ArrayList;
import java.util.List;

public class SearchManager {
    /**
     * Never reset, so successive getOnlineResult calls return the fixed prefix followed by 0, then
     * 1, then 2.
     */
    int resultIndex = 0;
    private static SearchManager instance;

    /**
     * Static but assigned in the constructor, so it is set once, when the first getInstance call
     * builds the singleton.
     */
    private static SearchBiz searchBiz;

    private SearchManager(Context context) {
        searchBiz = SearchBiz.getInstance(context);
    }

    public static synchronized SearchManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchManager(context);
        }
        return instance;
    }

    public void getHotLabel(DownloadCallback<Object> callback) {
        searchBiz.loadHotLabels(callback);
    }

    public void saveHistory(Context context, List<String> histories) {
        // Every entry is followed by "|", so ["a","b"] is saved as "a|b|"; entries must not
        // contain "|" or they split apart when read back.
        StringBuffer buffer = new StringBuffer();
        for (String s : histories) {
            buffer.append(s + "|");
        }
        PreferenceUtil.putString("history", buffer.toString(), context);
    }

    public ArrayList<String> getHistory(Context context) {
        ArrayList<String> lists = new ArrayList<>(10);
        String strs = PreferenceUtil.getString("history", "", context);
        if (StringTools.isNotEmpty(strs)) {
            // The bar is escaped because split takes a regex; split also drops trailing empty
            // strings, so "a|b|" yields ["a","b"].
            String[] arr = strs.split("\\|");
            for (String aResult : arr) {
                lists.add(aResult);
            }
        }

        return lists;
    }

    /**
     * 创建联想搜索词列表（占位数据，每次返回一条带递增序号的词）
     */
    public ArrayList<String> getOnlineResult(String phrase) {
        ArrayList<String> result = new ArrayList<>();
        result.add("高级编程" + (resultIndex++));

        return result;
    }

    public void getSearchResult(String key, int page, DownloadCallback<SearchResult> callback) {
        searchBiz.search(key, page, callback);
    }

    public void release() {
        LogUtil.log("release", "searchmanager release");
    }
}
