/*
 * Holds one feed news item parsed from server JSON and carried between Android components as a
 * Parcelable. fromJson reads the required keys and returns null for audio or video types that lack
 * a usable link. It derives the link and open URLs, takes the first image as the cover along with
 * its width-to-height ratio, and copies optional keys when they are present. The private Parcel
 * constructor and writeToParcel must list the fields in the same order, and CREATOR reaches that
 * constructor through the public overload. The time getters format the stored timestamp anew on
 * each call.
 */
package com.alnedex.se.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.config.JsonKeys;
import com.alnedex.se.model.multimedia.HadInfo;
import com.alnedex.se.model.multimedia.HadSegment;
import com.alnedex.se.model.multimedia.Imgs;
import com.alnedex.se.tools.LogUtil;
import com.alnedex.se.tools.StringTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FlowNewsinfoCreator;

/**
 * 信息流新闻信息
 */
public class FlowNewsinfo implements Parcelable {

    // 新闻唯一标示
    private String id;
    // 新闻标题
    private String title;
    // 新闻来源
    private String src;
    // 新闻时间
    private String time;
    // 新闻时间戳
    private long tm;

    // 类型
    private int type;
    // 收藏状态
    private int favorite;
    // 详情图片数
    private int detailImgNum;
    // 用于分享
    private int share;
    // 首张图片
    private Imgs imgs;
    // 链接地址
    private String linkUrl;
    // 打开地址
    private String openUrl;
    // 二三级页面类型
    private int action;
    // 图片url
    private String imgurl;
    // 标签
    private String label;
    // 二三级页面UA
    private String ua;
    // 二三级页面rf
    private String rf;
    // 二三级页面 bp
    private int bp;
    // 二三级页面 opw
    private String opw;
    // 渠道标签
    private String channel;
    /**
     * Copied from the optional PK key and parcelled; stays null when the key is absent.
     */
    private String pk;
    // apk下载链接
    private String apkurl;
    // 图片集合
    private ArrayList<Imgs> images;
    // 是否已读 （只做本地标记使用）
    private boolean readed;
    // 是否已收藏
    private boolean collected;
    // 收藏时间
    private long collectTime;
    /**
     * Built from the optional HAD object; it travels through writeSerializable and
     * readSerializable, so HadInfo has to be Serializable for the round trip.
     */
    private HadInfo had;
    /**
     * Set from the optional PNUM key; stays 0 otherwise.
     */
    private int pnum;
    // 时长
    private String duration;

    // 该条新闻对应的原始json数据
    private String orignalStr;
    /**
     * Changed only through setValue. Like readed, duration and icon, it is not written to the
     * parcel, so an unparcelled copy has the default value.
     */
    private int value;

    /**
     * Leaves every field at its default; fromJson fills them in.
     */
    public FlowNewsinfo() {

    }

    /**
     * Field order must match writeToParcel; openUrl follows images, then the banner, snippet,
     * source JSON, had, pnum, ratio and collect state.
     */
    private FlowNewsinfo(Parcel source) {
        id = source.readString();
        title = source.readString();
        src = source.readString();
        time = source.readString();
        tm = source.readLong();
        type = source.readInt();
        favorite = source.readInt();
        detailImgNum = source.readInt();
        share = source.readInt();
        // The class loader lets readParcelable rebuild the Imgs instance from the class name
        // written with it.
        imgs = source.readParcelable(Imgs.class.getClassLoader());
        linkUrl = source.readString();
        action = source.readInt();
        imgurl = source.readString();
        label = source.readString();
        ua = source.readString();
        rf = source.readString();
        bp = source.readInt();
        opw = source.readString();
        channel = source.readString();
        pk = source.readString();
        apkurl = source.readString();
        // readArrayList needs the Imgs loader to rebuild each element written by writeList.
        images = source.readArrayList(Imgs.class.getClassLoader());
        openUrl = source.readString();
        banner = source.readInt();
        snippet = source.readString();
        orignalStr = source.readString();
        // The cast relies on writeToParcel having put a HadInfo or null at this position.
        had = (HadInfo) source.readSerializable();
        pnum = source.readInt();
        ratio = source.readFloat();
        // collected travels as an int, 1 meaning true.
        collected = source.readInt() == 1;
        collectTime = source.readLong();
    }

    // 供 Creator 调用
    public FlowNewsinfo(Parcel source, FlowNewsinfoCreator creator) {
        this(source);
    }

    /**
     * 作用： 将json转换成FlowNewsinfo数据模型
     *
     * @param jsonObject
     *            源数据json对象
     * @return 返回FlowNewsinfo数据模型，被过滤时返回null
     * @throws JSONException
     */
    public static FlowNewsinfo fromJson(JSONObject jsonObject) throws JSONException {
        // A null object fails with an unchecked exception rather than a JSONException, so callers
        // that catch only JSONException, such as BannerNews, do not stop it.
        if (jsonObject == null) {
            throw new RuntimeException("jsonObject don't be null");
        }
        FlowNewsinfo flowNewsinfo = new FlowNewsinfo();
        int type = 0;
        int action = 0;
        String src = "";
        String link = null;

        // TYPE, ACTION and SRC are required: getInt and getString throw JSONException when a key
        // is missing, and the item is lost to the caller.
        type = jsonObject.getInt(JsonKeys.TYPE);
        action = jsonObject.getInt(JsonKeys.ACTION);
        src = jsonObject.getString(JsonKeys.SRC);
        if (jsonObject.has(JsonKeys.LINK)){
            link = jsonObject.getString(JsonKeys.LINK);
        }

        // 类型1、2、3只有在action为1且链接为有效http地址时才保留
        if (type == 1 || type == 2 || type == 3) {
            LogUtil.debug("sort","出现音频视频信息type：" + type+" action:" +action);

            // Callers skip a null result, and BannerNews also lowers its count; e.g. type 2 with
            // action 0 is dropped even when its link is valid.
            if (action != 1 || StringTools.isEmpty(link) || !StringTools.httpJudge(link)) {
                LogUtil.debug("sort","屏蔽了一条数据type：" + type+" action:" +action+" src:"+src+" link:"+link);
                return null;
            }

        }

        // linkUrl keeps the raw link, or DEFAULT_URL when LINK is missing or empty.
        if (StringTools.isNotEmpty(link)) {
            flowNewsinfo.setLinkUrl(link);
        } else {
            flowNewsinfo.setLinkUrl(JsonKeys.DEFAULT_URL);
        }
        // TITLE, ID, TM, BANNER, FAVORITE and DETAIL_IMG_NUM are also required. A missing one
        // throws JSONException partway through, after some fields are already set.
        flowNewsinfo.setTitle(jsonObject.getString(JsonKeys.TITLE));
        LogUtil.debug("flownews", "news type:" + type + " news action:" + action + " title:" + jsonObject.getString(JsonKeys.TITLE) + " link : " + link);
        flowNewsinfo.setSrc(src);
        // ID is read as a long and stored as its decimal string, e.g. 123456 becomes "123456"; the
        // detail URL below uses that string.
        flowNewsinfo.setId(String.valueOf(jsonObject.getLong(JsonKeys.ID)));
        flowNewsinfo.setTm(jsonObject.getLong(JsonKeys.TM));
        // The item's type is read from the local value: setType runs only further down.
        if (action==0){
            // With id 42 and type 0 this gives DETAIL_URL_PREFIX followed by
            // app=<appId>&id=42&type=0; appId is read from AppConstants at call time.
            link = JsonKeys.DETAIL_URL_PREFIX + "app=" + AppConstants.appId + "&id=" + flowNewsinfo.getId() + "&type=" + type;
        } else if (StringTools.isNotEmpty(link)){

        } else {
            // Reached only when action is non-zero and LINK is missing or empty. Types 1 to 3
            // never get here, since the filter above lets them through only with action 1 and a
            // valid link.
            if (jsonObject.has(JsonKeys.OPEN_URL)) {
                link = jsonObject.getString(JsonKeys.OPEN_URL);
            } else {
                link = JsonKeys.DEFAULT_URL;
            }
        }
        // For action 0, linkUrl and openUrl differ: linkUrl holds the raw link or the default,
        // while openUrl holds the built detail address.
        flowNewsinfo.setOpenUrl(link);

        if (jsonObject.has(JsonKeys.CHANNEL)) {
            flowNewsinfo.setChannel(jsonObject.getString(JsonKeys.CHANNEL));
        }

        if (jsonObject.has(JsonKeys.LABEL)) {
            flowNewsinfo.setLable(jsonObject.getString(JsonKeys.LABEL));
        }
        // BANNER is required; FlowNews treats a value of 1 as a banner item and moves it to the
        // front of its list.
        flowNewsinfo.setBanner(jsonObject.getInt(JsonKeys.BANNER));
        if (jsonObject.has(JsonKeys.APK_URL)) {
            flowNewsinfo.setApkurl(jsonObject.getString(JsonKeys.APK_URL));
        }
        if (jsonObject.has(JsonKeys.PK)) {
            flowNewsinfo.setPk(jsonObject.getString(JsonKeys.PK));
        }
        // type and action are stored only after the filter and URL steps, which used the local
        // copies.
        flowNewsinfo.setType(type);
        flowNewsinfo.setAction(action);
        flowNewsinfo.setFavorite(jsonObject.getInt(JsonKeys.FAVORITE));
        flowNewsinfo.setDetailImgNum(jsonObject.getInt(JsonKeys.DETAIL_IMG_NUM));
        if (jsonObject.has(JsonKeys.SHARE)) {
            flowNewsinfo.setShare(jsonObject.getInt(JsonKeys.SHARE));
        }

        if (jsonObject.has(JsonKeys.PNUM)) {
            LogUtil.debug("newsimg","jsonObject.getInt(JsonString.PNUM_KEY):"+jsonObject.getInt(JsonKeys.PNUM));
            flowNewsinfo.setPnum(jsonObject.getInt(JsonKeys.PNUM));
        }

        // The full source JSON is stored before images are parsed; toString returns it, and it is
        // parcelled.
        flowNewsinfo.setOrignalStr(jsonObject.toString());

        if (jsonObject.has(JsonKeys.IMAGES)) {
            // Imgs.fromJsonArray builds the full list. When the result is null or empty, imgs and
            // imgurl stay null and ratio stays 0.
            flowNewsinfo.setImages(Imgs.fromJsonArray(jsonObject.getJSONArray(JsonKeys.IMAGES)));
            if (flowNewsinfo.getImages()!=null &&flowNewsinfo.getImages().size()>0){
                LogUtil.debug("newsimg",flowNewsinfo.getTitle()+"   images size:"+flowNewsinfo.getImages().size());
                Imgs firstImage = flowNewsinfo.getImages().get(0);
                flowNewsinfo.setImgs(firstImage);
                flowNewsinfo.setImgurl(firstImage.getUrl());
                // Multiplying by 1.0f makes the division floating point; e.g. a first image 800
                // wide and 400 high gives 2.0, which FlowNews compares when picking its lead item.
                flowNewsinfo.ratio = 1.0f*firstImage.getWd() / flowNewsinfo.getImgs().getHg();
            }

        } else {

            // Without an IMAGES key the item gets a zero-sized placeholder, so getImgs() is
            // non-null, and SNIPPET text is read instead; imgurl stays null.
            flowNewsinfo.setImgs(new Imgs("",0,0,""));

            if (jsonObject.has(JsonKeys.SNIPPET)) {
                flowNewsinfo.setSnippet(jsonObject.getString(JsonKeys.SNIPPET));
            }
        }

        // Inside HAD the begin, end and segments keys are required; begin and end are read as
        // ints, and each segment's bounds as longs.
        if (jsonObject.has(JsonKeys.HAD)){
            HadInfo hadInfo = new HadInfo();
            JSONObject hadJson = jsonObject.getJSONObject(JsonKeys.HAD);
            hadInfo.setBegin(hadJson.getInt(JsonKeys.HAD_BEGIN));
            hadInfo.setEnd(hadJson.getInt(JsonKeys.HAD_END));
            ArrayList<HadSegment> segments = new ArrayList<HadSegment>();
            JSONArray segArray = hadJson.getJSONArray(JsonKeys.HAD_SEGMENTS);
            for (int i = 0;i<segArray.length();i++){
                HadSegment segment = new HadSegment();
                segment.setBegin(segArray.getJSONObject(i).getLong(JsonKeys.SEGMENT_BEGIN));
                segment.setEnd(segArray.getJSONObject(i).getLong(JsonKeys.SEGMENT_END));
                segments.add(segment);
            }
            hadInfo.setSegments(segments);
            flowNewsinfo.setHad(hadInfo);
        }

        // UA, RF, BP and OPW are optional and keep their defaults, null or 0, when absent.
        if (jsonObject.has(JsonKeys.UA)) {
            flowNewsinfo.setUa(jsonObject.getString(JsonKeys.UA));
        }

        if (jsonObject.has(JsonKeys.RF)) {
            flowNewsinfo.setRf(jsonObject.getString(JsonKeys.RF));
        }

        if (jsonObject.has(JsonKeys.BP)) {
            flowNewsinfo.setBp(jsonObject.getInt(JsonKeys.BP));
        }

        if (jsonObject.has(JsonKeys.OPW)) {
            flowNewsinfo.setOpw(jsonObject.getString(JsonKeys.OPW));
        }

        return flowNewsinfo;
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getAction() {
        return action;
    }

    public String getApkurl() {
        return apkurl;
    }

    public int getBanner() {
        return banner;
    }

    public int getBp() {
        return bp;
    }

    public String getChannel() {
        return channel;
    }

    public long getCollectTime() {
        return collectTime;
    }
    public int getDetailImgNum() {
        return detailImgNum;
    }

    public String getDuration() {
        return duration;
    }

    public int getFavorite() {
        return favorite;
    }

    public HadInfo getHad() {
        return had;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public ArrayList<Imgs> getImages() {
        return images;
    }

    public Imgs getImgs() {
        return imgs;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getLable() {
        return label;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getOpw() {
        return opw;
    }

    public String getOrignalStr() {
        return orignalStr;
    }

    public String getPk() {
        return pk;
    }

    public int getPnum() {
        return pnum;
    }

    public String getRf() {
        return rf;
    }

    /**
     * 作用: 新闻发布时间
     *
     * @return 新闻发布时间
     */
    public String getRssTime() {
        // Formats tm on each call through StringTools.waterwallRssTime; nothing is cached.
        return StringTools.waterwallRssTime(tm);
    }

    public int getShare() {
        return share;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getSrc() {
        return src;
    }

    /**
     * 作用：新闻时间，为空时返回渠道标签
     */
    public String getTime() {
        // Recomputes time from tm on every call and stores it in the field. writeToParcel sends
        // that stored value, so the parcelled time is null until getTime has run once.
        time = StringTools.waterwallTime(tm);

        // When formatting yields nothing, the channel label is returned; with neither, an empty
        // string.
        return StringTools.isNotEmpty(time)?time:StringTools.isNotEmpty(channel)?channel:"";
    }

    public String getTitle() {
        return title;
    }

    public long getTm() {
        return tm;
    }

    public int getType() {
        return type;
    }

    public String getUa() {
        return ua;
    }

    public int getValue() {
        return value;
    }

    /**
     * 作用： 新闻发布时间
     *
     * @return 新闻发布时间
     */
    public String getYyTime() {
        // Uses StringTools.formatTime on the same tm, a different format from getTime and
        // getRssTime.
        return StringTools.formatTime(tm);
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    public void setBp(int bp) {
        this.bp = bp;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    /**
     * Parcelled as 1 or 0 together with collectTime.
     */
    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setDetailImgNum(int detailImgNum) {
        this.detailImgNum = detailImgNum;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setHad(HadInfo had) {
        this.had = had;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(ArrayList<Imgs> images) {
        this.images = images;
    }

    public void setImgs(Imgs imgs) {
        this.imgs = imgs;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setLable(String label) {
        this.label = label;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setOpw(String opw) {
        this.opw = opw;
    }

    public void setOrignalStr(String orignalStr) {
        this.orignalStr = orignalStr;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setPnum(int pnum) {
        this.pnum = pnum;
    }

    /**
     * A local read mark only; it is not parcelled.
     */
    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public void setRf(String rf) {
        this.rf = rf;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return orignalStr;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(src);
        dest.writeString(time);
        dest.writeLong(tm);
        dest.writeInt(type);
        dest.writeInt(favorite);
        dest.writeInt(detailImgNum);
        dest.writeInt(share);
        // writeParcelable also writes the class name, so readParcelable can rebuild the Imgs
        // instance.
        dest.writeParcelable(imgs, flags);
        dest.writeString(linkUrl);
        dest.writeInt(action);
        dest.writeString(imgurl);
        dest.writeString(label);
        dest.writeString(ua);
        dest.writeString(rf);
        dest.writeInt(bp);
        dest.writeString(opw);
        dest.writeString(channel);
        dest.writeString(pk);
        dest.writeString(apkurl);
        // writeList writes each Imgs element with its type so readArrayList can restore it; a null
        // list comes back null.
        dest.writeList(images);
        dest.writeString(openUrl);
        dest.writeInt(banner);
        dest.writeString(snippet);
        dest.writeString(orignalStr);
        dest.writeSerializable(had);
        dest.writeInt(pnum);
        dest.writeFloat(ratio);
        dest.writeInt(collected ? 1 : 0);
        dest.writeLong(collectTime);
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling FlowNewsinfo objects,
     * including the list elements that FlowNews writes.
     */
    public static final Parcelable.Creator<FlowNewsinfo> CREATOR = new FlowNewsinfoCreator();

    /**
     * Filled only when IMAGES is absent.
     */
    private String snippet;

    /**
     * Defaults to 0; fromJson copies BANNER, and FlowNews sets it to 1 on the item it moves to the
     * front.
     */
    private int banner;

    private String icon;

    /**
     * Public so FlowNews can read it directly; it stays 0 unless a first image sets it.
     */
    public float ratio;

}
