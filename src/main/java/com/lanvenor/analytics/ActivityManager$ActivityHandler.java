/*
 * Turns queued page-lifecycle messages into tracked analytics events on the looper thread it is
 * built with. ActivityManager builds each message with a JSONObject that holds the activity and,
 * if given, a page name. handleMessage unpacks it, reads package and component names from the
 * activity, and passes a PAGE_RESUME or PAGE_PAUSE event at low priority to the manager's tracker.
 */
package com.lanvenor.analytics;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityManager$ActivityHandler extends Handler {

    /**
     * The owner: its context is used for error logging, and its tracker receives every event built
     * here.
     */
    final ActivityManager manager;

    public ActivityManager$ActivityHandler(ActivityManager manager, Looper looper){
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = null;
        String pagename = null;
        // The object comes from ActivityManager.buildPageInfo; when the page name was null,
        // org.json's put removed that key, so has("pagename") is false and pagename stays null.
        JSONObject obj = (JSONObject) msg.obj;
        try{
            activity = (Activity)obj.get("activity");
            if(obj.has("pagename")) {
                pagename = (String)obj.get("pagename");
            }
        } catch (JSONException e) {
            InternalLog.logError(manager.context, "DotAnalytics.ActvtyMgr", "Fetch json error for activityManager handler.", e);
        }

        // These codes match ActivityManager, 0 for onResume and 1 for onPause; any other what
        // value is ignored.
        switch (msg.what) {
            case 0: {
                try {
                    JSONObject data = new JSONObject();
                    data.put("packageName", activity.getPackageName());
                    data.put("componentName", activity.getComponentName().toShortString());
                    // getCallingActivity is null unless the activity was started for a result, and
                    // putting a null value drops the key rather than storing it.
                    data.put("callingActivity", activity.getCallingActivity());
                    if (pagename != null) {
                        data.put("pagename", pagename);
                    }
                    manager.tracker.trackEvent("PAGE_RESUME", data, EventPriority.EVENT_PRIOR_LOW);
                } catch (JSONException e) {
                    InternalLog.logError(manager.context, "DotAnalytics.ActvtyMgr", "Exception tracking activityOnResume", e);
                }
                break;
            }
            case 1: {
                try {
                    JSONObject data = new JSONObject();
                    data.put("packageName", activity.getPackageName());
                    data.put("componentName", activity.getComponentName().toShortString());
                    data.put("callingActivity", activity.getCallingActivity());
                    if (pagename != null) {
                        data.put("pagename", pagename);
                    }
                    manager.tracker.trackEvent("PAGE_PAUSE", data, EventPriority.EVENT_PRIOR_LOW);
                } catch (JSONException e) {
                    InternalLog.logError(manager.context, "DotAnalytics.ActvtyMgr", "Exception tracking activityOnPause", e);
                }
                break;
            }
        }
    }
}
