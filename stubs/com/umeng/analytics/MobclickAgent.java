// Stand-in for Umeng's analytics entry point (com.umeng.analytics.MobclickAgent), which cannot be
// had here. It sends nothing: it keeps each call it is given, in order, as one line
// "method arg, arg", and getCalls() returns them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final List<String> calls = new ArrayList<String>();

    private static synchronized void keep(String call) {
        calls.add(call);
    }

    public static synchronized List<String> getCalls() {
        return new ArrayList<String>(calls);
    }

    public static void onEvent(Context context, String eventId) {
        keep("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        keep("onEvent " + eventId + ", " + attributes);
    }

    public static void onPageStart(String pageName) {
        keep("onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        keep("onPageEnd " + pageName);
    }

    public static void onResume(Context context) {
        keep("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        keep("onPause " + context.getClass().getSimpleName());
    }

    public static void onProfileSignIn(String userId) {
        keep("onProfileSignIn " + userId);
    }

    public static void reportError(Context context, Throwable error) {
        keep("reportError " + error);
    }
}
