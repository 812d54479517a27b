/*
 * Builds a result page from a JSON object by turning each entry of its items array into a news
 * item through FlowNewsinfo.fromJson. It never throws and never returns null, and a missing items
 * array yields an empty page.
 */
package com.alnedex.se.model.search;

import com.alnedex.se.config.JsonKeys;
import com.alnedex.se.model.FlowNewsinfo;
import com.alnedex.se.tools.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of search results: {code, count, items:[item...]}, items as in the news list (filtered
 * the same way).
 */
public class SearchResult {
    private final ArrayList<FlowNewsinfo> newsinfos = new ArrayList<FlowNewsinfo>();

    public static SearchResult fromJson(JSONObject json) {
        SearchResult result = new SearchResult();
        try {
            JSONArray items = json.optJSONArray(JsonKeys.ITEMS);
            for (int i = 0; items != null && i < items.length(); i++) {
                FlowNewsinfo info = FlowNewsinfo.fromJson(items.getJSONObject(i));
                // Entries for which fromJson gives null are left out of the page.
                if (info != null) {
                    result.newsinfos.add(info);
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops parsing here, and the entries parsed before it stay in the
            // page.
            LogUtil.error("解析搜索结果报错：" + e);
        }
        return result;
    }

    public ArrayList<FlowNewsinfo> getNewsinfos() {
        return newsinfos;
    }
}
