/*
 * Builds JSON bodies that share the header from newBody and posts them through RequestManager to
 * the ServerConfig report paths. Each post overwrites lastUrl. Feature uses and screen entries
 * gather in two pending lists. uploadFunctions sends all of them and snapshots what it sent;
 * resetFeatures removes exactly that snapshot, so entries added while a request is in flight stay
 * pending. The static accessors let code outside the class that holds an instance reach its
 * private state.
 */
package com.alnedex.se.biz;

import android.content.Context;

import com.alnedex.se.AdInfo;
import com.alnedex.se.ClickExtra;
import com.alnedex.se.ClickInfo;
import com.alnedex.se.config.AppConfig2;
import com.alnedex.se.config.JsonKeys;
import com.alnedex.se.config.ServerConfig;
import com.alnedex.se.http.RequestManager;
import com.alnedex.se.model.AppConstants;
import com.alnedex.se.model.MediaRecord;
import com.alnedex.se.model.up.FeatureUsage;
import com.alnedex.se.model.up.SlideStat;
import com.alnedex.se.tools.LogUtil;
import com.alnedex.se.tools.UrlUtil;
import com.android.volley.Response.Listener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.TaskState;
import unnamed.UploadAdListener;
import unnamed.UploadFunctionListener;
import unnamed.UploadPerformanceListener;
import unnamed.UploadWebTimeListener;

/**
 * Posts the SDK's statistics to the server as JSON ({app, pkg, ver, time, ...}). Feature uses and
 * screen entries stay pending until an upload of them is answered with code 200; so do the
 * collector's figures.
 */
public class StatisticsUploader {
    private static StatisticsUploader instance;

    private final Context context;
    /**
     * Pending entries in the order they were added; each function upload sends the whole list, so
     * an entry can go out in several posts until a reset removes it.
     */
    private final ArrayList<FeatureUsage> features = new ArrayList<>();
    private final ArrayList<SlideStat> slides = new ArrayList<>();
    // what the last function upload carried, dropped from the pending lists on its code 200
    private final ArrayList<FeatureUsage> sentFeatures = new ArrayList<>();
    private final ArrayList<SlideStat> sentSlides = new ArrayList<>();
    /**
     * Re-read from StatsCollector.getInstance before each performance upload, so a replaced
     * collector instance is picked up.
     */
    private StatsCollector collector;
    /**
     * Full URL of the most recent post of any kind; with several uploads in flight it need not
     * match the answer being handled.
     */
    private String lastUrl;

    private StatisticsUploader(Context context) {
        this.context = context.getApplicationContext();
        collector = StatsCollector.getInstance();
    }

    public static synchronized StatisticsUploader getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsUploader(context);
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    /**
     * Example: pending [a, b] is sent and snapshotted, then c is added, giving pending [a, b, c];
     * the reset leaves [c]. Clearing the snapshot afterwards makes a second call remove nothing
     * more.
     */
    public static void resetFeatures(StatisticsUploader uploader) {
        uploader.features.removeAll(uploader.sentFeatures);
        uploader.slides.removeAll(uploader.sentSlides);
        uploader.sentFeatures.clear();
        uploader.sentSlides.clear();
    }

    public static String getLastUrl(StatisticsUploader uploader) {
        return uploader.lastUrl;
    }

    public static StatsCollector getDataCollector(StatisticsUploader uploader) {
        return uploader.collector;
    }

    /**
     * Only queues the entry; it goes out with the next function upload.
     */
    public void addSlideStat(SlideStat slideStat) {
        slides.add(slideStat);
    }

    /**
     * Sends the new feature use at once, together with all still pending.
     */
    public void addFeatureUsage(FeatureUsage usage) {
        features.add(usage);
        // Each new feature use triggers a post carrying every pending feature use and screen
        // entry.
        uploadFunctions();
    }

    /**
     * Sends pending feature uses and screen entries, then the collector's figures (activity
     * times, traffic, failed requests) as the last upload.
     */
    public void uploadCollectedStats() {
        // The function upload is skipped when both lists are empty, but the performance upload
        // below is always attempted.
        if (!features.isEmpty() || !slides.isEmpty()) {
            uploadFunctions();
        }
        collector = StatsCollector.getInstance();
        try {
            JSONObject body = newBody();
            body.put(JsonKeys.UP_ACTIVITIES, toJson(collector.getActivityTimes()));
            body.put(JsonKeys.UP_FLOWS, toJson(collector.getFlowCounts()));
            JSONArray failures = new JSONArray();
            // A null map of failed requests still sends an empty "failures" array.
            if (collector.getFailedRequests() != null) {
                for (TaskState state : collector.getFailedRequests().values()) {
                    JSONObject f = new JSONObject();
                    f.put(JsonKeys.UP_LABEL, state.label);
                    f.put(JsonKeys.UP_FAIL_COUNT, state.count);
                    f.put(JsonKeys.UP_START, state.startTime);
                    f.put(JsonKeys.UP_END, state.endTime);
                    failures.put(f);
                }
            }
            body.put(JsonKeys.UP_FAILURES, failures);
            post(ServerConfig.UPLOAD_PERFORMANCE, body, new UploadPerformanceListener(this));
        } catch (JSONException e) {
            LogUtil.error("performance data: " + e);
        }
    }

    /**
     * Sends what is pending and the last function upload did not carry (that one's answer decides
     * on the rest), and drops the instance; the next getInstance starts afresh.
     */
    public void shutdown() {
        // Uploads only if something pending is missing from the last snapshot. Example: snapshot
        // [a], pending [a, b]: containsAll is false, so [a, b] is sent.
        if (!sentFeatures.containsAll(features) || !sentSlides.containsAll(slides)) {
            uploadFunctions();
        }
        // Clears the field only if it still points here, so an instance created after
        // destroyInstance is not dropped.
        synchronized (StatisticsUploader.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void uploadResourceClick(String id, int pos, int type, long time) {
        try {
            JSONObject body = newBody();
            body.put(JsonKeys.ID, id);
            body.put(JsonKeys.UP_POS, pos);
            body.put(JsonKeys.TYPE, type);
            // Replaces the send time newBody put under the same key with the caller's time.
            body.put(JsonKeys.UP_TIME, time);
            post(ServerConfig.UPLOAD_READ, body, new UploadWebTimeListener(this));
        } catch (JSONException e) {
            LogUtil.error("read data: " + e);
        }
    }

    public void uploadBrowseDurations(List<MediaRecord> details) {
        try {
            JSONObject body = newBody();
            JSONArray array = new JSONArray();
            // details must not be null; an empty list sends an empty array.
            for (MediaRecord record : details) {
                array.put(MediaRecord.toJson(record));
            }
            body.put(JsonKeys.UP_DETAILS, array);
            post(ServerConfig.UPLOAD_WEB_TIME, body, new UploadWebTimeListener(this));
        } catch (JSONException e) {
            LogUtil.error("browse durations: " + e);
        }
    }

    public void reportAd(String id, String id2, ClickInfo click, AdInfo ad) {
        // With extra null, adBody leaves the "extra" key out, since org.json's put with a null
        // value removes the key.
        uploadAd(adBody(id, id2, click, ad, null));
    }

    public void reportAdWithType(String id, String id2, ClickInfo click, AdInfo ad, ClickExtra extra) {
        uploadAd(adBody(id, id2, click, ad, extra));
    }

    public void reportAdDetailed(String id, String id2, ClickInfo click, AdInfo ad, int urlType, long duration,
            int playTime, int position, ClickExtra extra) {
        JSONObject body = adBody(id, id2, click, ad, extra);
        try {
            // A null body means adBody already failed and logged; uploadAd then sends nothing.
            if (body != null) {
                body.put(JsonKeys.UP_URL_TYPE, urlType);
                body.put(JsonKeys.UP_DURATION, duration);
                body.put(JsonKeys.UP_PLAY_TIME, playTime);
                body.put(JsonKeys.UP_POS, position);
            }
        } catch (JSONException e) {
            LogUtil.error("ad data: " + e);
        }
        uploadAd(body);
    }

    private JSONObject adBody(String id, String id2, ClickInfo click, AdInfo ad, ClickExtra extra) {
        try {
            JSONObject body = newBody();
            body.put(JsonKeys.ID, id);
            body.put(JsonKeys.UP_ID2, id2);
            // Null click, ad or extra leaves its key out of the body rather than sending a JSON
            // null.
            body.put(JsonKeys.UP_CLICK, click == null ? null : click.toJson());
            body.put(JsonKeys.UP_AD, ad == null ? null : ad.toJson());
            body.put(JsonKeys.UP_EXTRA, extra == null ? null : extra.toJson());
            return body;
        } catch (JSONException e) {
            LogUtil.error("ad data: " + e);
            return null;
        }
    }

    private void uploadAd(JSONObject body) {
        if (body != null) {
            post(ServerConfig.UPLOAD_AD, body, new UploadAdListener(this));
        }
    }

    private void uploadFunctions() {
        try {
            JSONObject body = newBody();
            JSONArray array = new JSONArray();
            for (FeatureUsage usage : features) {
                array.put(usage.toJson());
            }
            body.put(JsonKeys.UP_FEATURES, array);
            array = new JSONArray();
            for (SlideStat slide : slides) {
                array.put(slide.toJson());
            }
            body.put(JsonKeys.UP_SLIDES, array);
            // The snapshot is replaced only after the whole body has been built, so a
            // JSONException keeps the previous snapshot and the pending lists unchanged.
            sentFeatures.clear();
            sentFeatures.addAll(features);
            sentSlides.clear();
            sentSlides.addAll(slides);
            post(ServerConfig.UPLOAD_FUNCTION, body, new UploadFunctionListener(this));
        } catch (JSONException e) {
            LogUtil.error("function data: " + e);
        }
    }

    private JSONObject newBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put(JsonKeys.UP_APP, AppConstants.appId);
        body.put(JsonKeys.UP_PACKAGE, AppConfig2.packageName);
        body.put(JsonKeys.UP_VERSION, AppConfig2.versionName);
        // The time in milliseconds when the body is built, not when the request is sent.
        body.put(JsonKeys.UP_TIME, System.currentTimeMillis());
        return body;
    }

    /**
     * Numbers are copied as they stand; a null map gives an empty object.
     */
    private static JSONObject toJson(HashMap<String, ? extends Number> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ? extends Number> e : map.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        }
        return json;
    }

    /**
     * A failed post is only logged; the pending lists and the snapshot are left as they were, so
     * function data stays for the next upload.
     */
    private void post(String path, JSONObject body, Listener<JSONObject> listener) {
        lastUrl = UrlUtil.getUrl(path);
        RequestManager.getInstance(context).post(lastUrl, body,
                listener, error -> LogUtil.error("upload " + path + " failed, kept: " + error));
    }
}
