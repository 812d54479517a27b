/*
 * Public entry point for the news-flow library: it wires the FlowManager, BannerManager,
 * StatisticsUploader and StatsCollector singletons together and forwards host calls to them after
 * checking arguments. Activity lifecycle calls feed timing into the collector, click and browse
 * calls become statistics handed to the uploader, and getFlows and getBannerNews start loads whose
 * results arrive on the passed DownloadCallback. onDestroy uploads the collected statistics,
 * cancels the pending flow callback and then releases the managers, while the static destroy() is
 * run from NContext.release.
 */
package com.alnedex.se;

import android.app.Activity;
import android.content.Context;

import com.alnedex.se.biz.BannerManager;
import com.alnedex.se.biz.CacheManager;
import com.alnedex.se.biz.FlowManager;
import com.alnedex.se.biz.NetworkMonitor;
import com.alnedex.se.biz.SearchBiz;
import com.alnedex.se.biz.StatisticsUploader;
import com.alnedex.se.biz.StatsCollector;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.ReportResult;
import com.alnedex.se.http.RequestManager;
import com.alnedex.se.model.BannerNews;
import com.alnedex.se.model.FlowNews;
import com.alnedex.se.model.MediaRecord;
import com.alnedex.se.model.up.FeatureUsage;
import com.alnedex.se.model.up.SlideStat;
import com.alnedex.se.tools.LogUtil;
import com.alnedex.se.tools.StringTools;

import java.util.List;

/**
 * @description:外部接口
 */

public class PiflowInfoManager {

    private Context context;
    private FlowManager flowManager;
    private StatisticsUploader reportManager;
    private BannerManager bannerManager;
    private StatsCollector collector;

    /**
     * Every field points at a shared singleton, so several PiflowInfoManager objects share state;
     * after release() nulls the FlowManager and StatsCollector instances, a newly built manager
     * gets fresh ones while this object keeps the old references.
     */
    public PiflowInfoManager(Context context) {

        this.context = context;
        flowManager = FlowManager.getInstance(context);
        reportManager = StatisticsUploader.getInstance(context);
        collector = StatsCollector.getInstance();
        bannerManager = BannerManager.getInstance(context);
    }

    /**
     * Resets the static singletons of the listed classes; unlike release() it does not touch this
     * object's fields.
     */
    public static void destroy() {
        NetworkMonitor.destroy();
        FlowManager.destroy();
        StatisticsUploader.destroyInstance();
        StatsCollector.reset();
        SearchBiz.destroy();
        CacheManager.destroy();
    }

    public void onCreate(Activity activity) {
        collector.markCreated(activity);
    }

    /**
     * The collector stores only the first call per activity class name, so later focus changes,
     * gained or lost, record nothing.
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        collector.recordFirstFocus(activity);
    }

    public void onDestroy() {

        // Upload comes before release(), which shuts the uploader down and clears the collector's
        // maps.
        reportManager.uploadCollectedStats();
        // Sends onFailure with "CANCEL" to the callback of the most recent getFlows call, if there
        // was one.
        flowManager.cancelCallback();
        release();
    }

    /**
     * FlowManager.release stops the request queue and collector.clear empties the maps; both also
     * null their singletons.
     */
    public void release() {
        flowManager.release();
        reportManager.shutdown();
        collector.clear();
        cancelAllRequest();
    }

    public void cancelAllRequest() {
        RequestManager.getInstance(context).cancelRequests();
    }

    /**
     * The timestamp is taken as given, unlike updateFlowRead and clickFunction, which stamp the
     * current time.
     */
    public void updateIntoPiflowScreenFun(int type, long timestamp) {
        SlideStat slideStat = new SlideStat();
        slideStat.setType(type);
        slideStat.setTime(timestamp);
        reportManager.addSlideStat(slideStat);
    }

    public void updateFlowRead(String id, int pos) {
        reportManager.uploadResourceClick(id, pos, 0, System.currentTimeMillis());
    }

    /**
     * 更新详情页面持续浏览时间
     */
    public void updateDetailDuration(List<MediaRecord> details) {
        // A null or empty list throws a RuntimeException.
        if (details == null || details.size() <= 0) {
            throw new RuntimeException("detailDurations can not be null");
        }
        reportManager.uploadBrowseDurations(details);
    }

    /**
     * 反馈
     */
    public void updateReport(String id, int pos, String reportType, int reason, DownloadCallback<ReportResult> callback) {
        // id and reportType must both be non-empty or a RuntimeException is thrown; after the
        // checks the callback's onSuccess runs synchronously on the calling thread.
        if (StringTools.isEmpty(id)) {
            throw new RuntimeException("id can not be null");
        }
        if (StringTools.isEmpty(reportType)) {
            throw new RuntimeException("commId can not be null");
        }
        callback.onSuccess(new ReportResult());
    }

    /**
     * 点击功能
     *
     * @param click 点击信息
     * @param fid   点击项标示
     */
    public void clickFunction(ClickInfo click, String fid) {
        // A null click or empty fid throws; otherwise the usage is stamped with the current
        // wall-clock time and added to the uploader.
        if (StringTools.isEmpty(fid) || click == null) {
            throw new RuntimeException("your click data has errors");
        }
        FeatureUsage usage = new FeatureUsage();
        usage.setFeatureId(fid);
        usage.setClickInfo(click);
        usage.setTime(System.currentTimeMillis());
        reportManager.addFeatureUsage(usage);
    }

    /**
     * 点击广告
     *
     * @param click   点击信息
     * @param adClick 广告信息
     */
    public void clickAd(String id, ClickInfo click, AdInfo adClick) {
        // Same as the four-argument form with a null second id.
        reportManager.reportAd(id, null, click, adClick);
    }

    /**
     * 点击广告
     *
     * @param click   点击信息
     * @param adClick 广告信息
     */
    public void clickAd(String id, String id2, ClickInfo click, AdInfo adClick) {
        reportManager.reportAd(id, id2, click, adClick);
    }


    /**
     * 点击广告
     *
     * @param click      点击信息
     * @param adClick    广告信息
     */
    public void clickAd(String id, String id2, ClickInfo click, AdInfo adClick, int advUrlType, long duration, int playTime, int position, ClickExtra clickExtra) {
        // Unlike the shorter forms, this passes playback and position details on to
        // reportAdDetailed.
        reportManager.reportAdDetailed(id, id2, click, adClick, advUrlType, duration, playTime, position, clickExtra);
    }
    /**
     * 点击广告
     *
     * @param click      点击信息
     * @param adClick    广告信息
     */
    public void clickAd(String id, String id2, ClickInfo click, AdInfo adClick,ClickExtra clickExtra) {
        // Routes to reportAdWithType instead of reportAd, carrying the ClickExtra.
        reportManager.reportAdWithType(id, id2, click, adClick,clickExtra);
    }

    /**
     * @param pageSize 一页的新闻个数
     * @param page     页码
     * @param callback 新闻列表数据回调
     */
    @Deprecated
    public void getFlows(DownloadCallback<FlowNews> callback, int pageSize, int page) {
        // pageSize must lie in 1..30 inclusive: 30 passes, while 0 or 31 throw; every getFlows
        // overload repeats this check.
        if (pageSize < 1 || pageSize > 30) {
            throw new RuntimeException("num is too large!only between 1 to 30");
        }

        // Logs the request time in whole seconds (milliseconds divided by 1000) before the
        // network-checked load.
        LogUtil.log("getflows", "request time:" + System.currentTimeMillis() / 1000);
        flowManager.loadFlows(callback, pageSize, page, false);
    }

    /**
     * @param pageSize 一页的新闻个数
     * @param page     页码
     * @param uid      用户标示
     * @param callback 新闻列表数据回调
     */
    public void getFlows(DownloadCallback<FlowNews> callback, int pageSize, int page, String uid) {
        if (pageSize < 1 || pageSize > 30) {
            throw new RuntimeException("num is too large!only between 1 to 30");
        }

        // uid is required here and goes in as the fifth argument of FlowManager.loadFlows, which
        // sends it to loadFlowNewsForUser without a network check.
        if (StringTools.isEmpty(uid)) {
            throw new RuntimeException("Uid can not be null !!!");
        }

        flowManager.loadFlows(callback, pageSize, page, false, uid);
    }

    /**
     * @param pageSize 一页的新闻个数
     * @param page     页码
     * @param callback 新闻列表数据回调
     * @param u2       uid
     */
    public void getFlows(DownloadCallback<FlowNews> callback, int pageSize, int page, String u2, String lat, String lon, String city) {
        if (pageSize < 1 || pageSize > 30) {
            throw new RuntimeException("num is too large!only between 1 to 30");
        }
        flowManager.loadFlows(callback, pageSize, page, false, null, u2, lat, lon, city);
    }

    /**
     * @param pageSize 一页的新闻个数
     * @param page     页码
     * @param callback 新闻列表数据回调
     */
    public void getFlows(DownloadCallback<FlowNews> callback, int pageSize, int page, String u2, String cookie, String lat, String lon, String city) {
        if (pageSize < 1 || pageSize > 30) {
            throw new RuntimeException("num is too large!only between 1 to 30");
        }
        // u2 must be non-empty; this overload uses FlowManager's network-checked location load.
        if (StringTools.isEmpty(u2)) {
            throw new RuntimeException("Uid can not be null !!!");
        }
        flowManager.loadFlows(callback, pageSize, page, false, u2, cookie, lat, lon, city);
    }

    /**
     * 获取banner新闻
     *
     * @param num      新闻个数
     * @param u2       uid
     * @param lat      纬度
     * @param lon      经度
     * @param city     城市
     */
    public void getBannerNews(DownloadCallback<BannerNews> callback, int num, String u2, String lat, String lon, String city, String cookie) {
        // num must lie in 1..5: 1 and 5 pass, while 0 and 6 throw.
        if (num <= 0 | num > 5) {
            throw new RuntimeException(" num must >=0 and <=5");
        }
        bannerManager.loadBanners(callback, num, u2, lat, lon, city, cookie);
    }

    /**
     * 获取banner新闻
     *
     * @param num      新闻个数
     * @param u2       uid
     */
    public void getBannerNews(DownloadCallback<BannerNews> callback, int num, String u2) {
        // Same 1..5 bound; BannerManager's three-argument load then passes location and cookie as
        // null.
        if (num <= 0 | num > 5) {
            throw new RuntimeException(" num must >=0 and <=5");
        }
        bannerManager.loadBanners(callback, num, u2);
    }

}
