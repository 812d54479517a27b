/*
 * Builds the banner list from a server response and keeps the raw JSON, which toString returns.
 * fromJson accepts the response only when CODE is 200 and COUNT is positive. It parses each item
 * through FlowNewsinfo.fromJson and skips the items that call filters out. Otherwise the list
 * stays empty and size stays 0.
 */
package com.alnedex.se.model;

import com.alnedex.se.config.JsonKeys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息流banner数据模型（与信息流数据模型不同）
 */
public class BannerNews {
    // banner
    private  ArrayList<FlowNewsinfo> newsinfos;
    // banner 数量
    private int size;
    // banner json源数据
    private String originalJson;

    public BannerNews() {
        newsinfos = new ArrayList<FlowNewsinfo>(3);
    }

    public static BannerNews fromJson(JSONObject jsObj) {

        BannerNews bannerNews = new BannerNews();
		bannerNews.setOrignalJson(jsObj.toString());

        // A JSONException from any item ends parsing: the items added so far stay, but setSize is
        // never reached, so size remains 0.
        try {
            if (jsObj.has(JsonKeys.CODE)
                    && jsObj.getInt(JsonKeys.CODE) == 200) {
                int size;
                size = jsObj.getInt(JsonKeys.COUNT);
                if (size > 0){
                    JSONArray itemJsArray = jsObj.getJSONArray(JsonKeys.ITEMS);
                    FlowNewsinfo flowNewsinfo;
                    for (int i = 0; i < itemJsArray.length(); i++) {
                        flowNewsinfo = FlowNewsinfo.fromJson(itemJsArray.getJSONObject(i));

                        if (flowNewsinfo == null){
                            // Each filtered item lowers the server count; e.g. COUNT 3 with one
                            // null item gives size 2.
                            size --;
                            continue;
                        }

                        bannerNews.setNewsinfos(flowNewsinfo);

                    }
                    bannerNews.setSize(size);
                }
            }
        } catch (JSONException e) {

        }

        return bannerNews;
    }

    public ArrayList<FlowNewsinfo> getNewsinfos() {
        return newsinfos;
    }

    public String getOrignalJson() {
        return originalJson;
    }

    public int getSize() {
        return size;
    }

    public void setNewsinfos(FlowNewsinfo newsinfo) {
        this.newsinfos.add(newsinfo);
    }

     public void setOrignalJson(String orignalJson) {
        this.originalJson = orignalJson;
    }

    public void setSize(int size) {
        this.size = size;
    }

	@Override
	public String toString() {
		return originalJson;
	}

}
