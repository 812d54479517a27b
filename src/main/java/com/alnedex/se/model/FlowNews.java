package com.alnedex.se.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.config.JsonKeys;
import com.alnedex.se.tools.LogUtil;
import com.alnedex.se.tools.StringTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FlowNewsCreator;

/**
 * 信息流数据
 */
public class FlowNews implements Parcelable{
	// 一级页面新闻
	private ArrayList<FlowNewsinfo> newsinfos;
	// 一级页面新闻数量
	private int size;

	// 一级页面新闻快照
	private long snum;

	// 信息流数据json源数据
	private String originalJson;

	/**
	 * The FlowNewsinfo class loader is needed by readArrayList to rebuild the list
	 * elements.
	 */
	public FlowNews(){
		newsinfos = new ArrayList<FlowNewsinfo>();
	}
	/**
	 * Read order must match writeToParcel exactly: size, snum, originalJson, then the list.
	 */
	public FlowNews(Parcel source){
		size = source.readInt();
		snum = source.readLong();
		originalJson = source.readString();
		newsinfos = source.readArrayList(FlowNewsinfo.class.getClassLoader());
	}

	/**
	 * 将第一级页面的信息流数据json转换成FlowNews数据模型
	 * @param jsObj
	 *            瀑布流页面数据json
	 * @return 返回FlowNews数据模型
	 */
	public static FlowNews fromJson(JSONObject jsObj) {
		FlowNews flowNews = new FlowNews();
		flowNews.setOrignalJson(jsObj.toString());
		FlowNewsinfo flow;
		FlowNewsinfo textNews = null;
		FlowNewsinfo bestNews = null;
		boolean bestNewsSetup = false;
		// Only images wider than 1.4 times their height can become the default lead item, e.g.
		// 840x500 gives 1.68.
		float ratio = 1.4f;
		try {

			JSONArray itemJsArray = jsObj.getJSONArray(JsonKeys.ITEMS);
			for (int i = 0; i < itemJsArray.length(); i++) {
				flow = FlowNewsinfo.fromJson(itemJsArray.getJSONObject(i));

				if (flow == null){
					continue;
				}

				// An item flagged as banner always wins the lead slot; later items can no longer
				// replace it, though a later banner item still overrides.
				if (flow.getBanner() == 1){
					bestNews = flow;
					ratio = flow.ratio;
					bestNewsSetup = true;
					flowNews.setNewsinfo(flow);
					continue;
				}

				// getImgs() is never null here: FlowNewsinfo.fromJson sets either the first image
				// or an empty 0x0 Imgs.
				if (flow.ratio > ratio && flow.getImgs().getWd()>=600 && !bestNewsSetup){
					ratio = flow.ratio;
					bestNews = flow;
				}

				// Only the last item without an image is kept as textNews; earlier ones of that
				// kind are dropped from the list.
				if (StringTools.isEmpty(flow.getImgurl())){
					textNews = flow;
				}else {
					flowNews.setNewsinfo(flow);
				}

			}

			if (textNews != null){
				// textNews is placed at index 2 only if the list already has at least 3 items;
				// otherwise it is dropped.
				flowNews.insertNewsinfo(textNews, 2);
			}

			if (bestNews != null){
				bestNews.setBanner(1);
				// Removing first avoids a duplicate entry, because bestNews was already added to
				// the list during the loop.
				flowNews.getNewsinfos().remove(bestNews);
				// Added at 0 directly: insertNewsinfo needs a non-empty list, and after the remove a
				// single-item list is empty.
				flowNews.getNewsinfos().add(0, bestNews);
			}


		} catch (JSONException e) {
			LogUtil.error("解析一级页面信息数组报错：" + e);
		}

		return flowNews;
	}

	/**
	 * 头条页面新闻集合插入位置
	 */
	public void insertNewsinfo(FlowNewsinfo flowNewsinfo,int index){
		if (newsinfos.size()>=index+1){
			newsinfos.add(index, flowNewsinfo);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ArrayList<FlowNewsinfo> getNewsinfos() {
		return newsinfos;
	}

	public int getSize() {
		return size;
	}

	public long getSnum() {
		return snum;
	}

	public void setNewsinfo(FlowNewsinfo flowNewsinfo) {
		this.newsinfos.add(flowNewsinfo);
	}

	public void setOrignalJson(String orignalJson) {
		this.originalJson = orignalJson;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setSnum(long snum) {
		this.snum = snum;
	}

	@Override
	public String toString() {
		return originalJson;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(size);
		dest.writeLong(snum);
		dest.writeString(originalJson);
		dest.writeList(newsinfos);
	}
	
	public static final Parcelable.Creator<FlowNews> CREATOR = new FlowNewsCreator();

}
