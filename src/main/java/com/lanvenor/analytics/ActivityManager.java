/*
 * Keeps one manager per application context and forwards activity resume and pause calls to a
 * dedicated background thread. Each call packs the activity and optional page name into a
 * JSONObject and posts it as a message whose what code is 0 for resume or 1 for pause.
 * ActivityManager$ActivityHandler later turns each message into a tracked event, and messages sent
 * from one thread are handled in the order they were sent.
 */
package com.lanvenor.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityManager {

    final Context context;
    private ActivityManager$ActivityHandler handler;
    EventTracker tracker;

    /**
     * Keyed by application context, so activity contexts from the same app share one manager and
     * one handler thread.
     */
    private static final Map<Context, ActivityManager> instances = new HashMap<Context, ActivityManager>();

    public static synchronized ActivityManager getInstance(final Context context, EventTracker tracker) {
        if (context == null) {
            Log.e("DotAnalytics.ActvtyMgr", "ActivityManager.getInstance got a null context object!");
            return null;
        }

        synchronized (instances) {
            // Normalising to the application context here means the map never holds an activity
            // context as a key.
            Context appContext = context.getApplicationContext();
            final ActivityManager instance;
            if (!instances.containsKey(appContext)) {
                instance = new ActivityManager(appContext, tracker);
                instances.put(appContext, instance);
            } else {
                instance = instances.get(appContext);
            }
            return instance;
        }
    }

    /**
     * Calling this directly bypasses the instances cache and starts another handler thread each
     * time.
     */
    public ActivityManager(Context context, EventTracker tracker){
        this.context = context;
        // The thread must be started first, because getLooper returns null for an unstarted thread
        // and otherwise waits until the looper is ready.
        HandlerThread thread = new HandlerThread(this.getClass().getCanonicalName());
        thread.start();
        handler = new ActivityManager$ActivityHandler(this, thread.getLooper());
        this.tracker = tracker;
    }

    public void onResume(Activity activity, String pagename) {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = buildPageInfo(activity, pagename);
        handler.sendMessage(msg);
    }

    public void onPause(Activity activity, String pagename) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = buildPageInfo(activity, pagename);
        handler.sendMessage(msg);
    }

    public void onResume(Activity activity){
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = buildPageInfo(activity, null);
        handler.sendMessage(msg);
    }

    public void onPause(Activity activity){
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = buildPageInfo(activity, null);
        handler.sendMessage(msg);
    }

    /**
     * A null pagename makes put remove the key, which the handler reads as no page name.
     */
    private Object buildPageInfo(Activity activity, String pagename){
        JSONObject object=null;
        try {
            object = new JSONObject();
            object.put("activity", activity);
            object.put("pagename", pagename);
        }catch (JSONException je){
            InternalLog.logError(context, "DotAnalytics.ActvtyMgr", "Json put error for activityManager resume.", je);
        }
        return object;
    }
}
