/*
 * Turns one media playback record into a JSON object with five keys.
 */
package com.alnedex.se.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaRecord {

	// 类型
	private int type;

	// 唯一标识
	private String id;

	// 当前播放的时长
	private long duration;

	// 来源
	private int src;

	// 观看次数
	private int count;

	/**
	 * id is omitted when null, because JSONObject.put removes the key for a null value; a null
	 * record throws NullPointerException.
	 */
	public static JSONObject toJson(MediaRecord mediaRecord) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("type", mediaRecord.type);
        jsonObject.put("id", mediaRecord.id);
        jsonObject.put("duration", mediaRecord.duration);
        jsonObject.put("src", mediaRecord.src);
        jsonObject.put("count",mediaRecord.count);
		return jsonObject;
	}

    public long getDuration() {
        return duration;
    }

}
