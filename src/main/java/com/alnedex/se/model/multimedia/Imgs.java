/*
 * Image record for a news item, built from a JSON array or rebuilt from an Android Parcel;
 * writeToParcel and CREATOR must keep one field order, url, width, height, description, so a
 * parcelled image returns unchanged.
 */
package com.alnedex.se.model.multimedia;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.config.JsonKeys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image of a news item: address, width, height and description.
 */
public class Imgs implements Parcelable {
    private String url;
    private int wd;
    private int hg;
    private String desc;

    public Imgs(String url, int wd, int hg, String desc) {
        this.url = url;
        this.wd = wd;
        this.hg = hg;
        this.desc = desc;
    }

    /**
     * [{url, wd, hg, desc}]; url is required, the rest default to 0 and "".
     */
    public static ArrayList<Imgs> fromJsonArray(JSONArray array) throws JSONException {
        ArrayList<Imgs> list = new ArrayList<Imgs>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // getString throws when the url key is absent, which ends the loop and propagates to
            // the caller, so one bad element loses the whole list; width and height default to 0
            // and the description to an empty string.
            list.add(new Imgs(json.getString(JsonKeys.IMG_URL), json.optInt(JsonKeys.IMG_WD),
                    json.optInt(JsonKeys.IMG_HG), json.optString(JsonKeys.IMG_DESC)));
        }
        return list;
    }

    public String getUrl() {
        return url;
    }

    public int getWd() {
        return wd;
    }

    public int getHg() {
        return hg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(wd);
        dest.writeInt(hg);
        dest.writeString(desc);
    }

    public static final Parcelable.Creator<Imgs> CREATOR = new Parcelable.Creator<Imgs>() {
        @Override
        public Imgs createFromParcel(Parcel source) {
            // Java evaluates these arguments left to right, so the reads follow the order in which
            // writeToParcel wrote the fields.
            return new Imgs(source.readString(), source.readInt(), source.readInt(), source.readString());
        }

        @Override
        public Imgs[] newArray(int size) {
            return new Imgs[size];
        }
    };
}
