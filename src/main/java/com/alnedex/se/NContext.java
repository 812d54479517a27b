/*
 * Holds process-wide runtime objects behind a lazily created singleton: a Handler and a
 * NotificationCenter made on first request, plus one-time copying of launch settings from a Bundle
 * into AppConfig2's static fields. release() tears all of it down in one step and also resets the
 * PiflowInfoManager singletons and the RequestManager.
 */
package com.alnedex.se;

import android.os.Bundle;
import android.os.Handler;

import com.alnedex.se.config.AppConfig2;
import com.alnedex.se.event.NotificationCenter;
import com.alnedex.se.http.RequestManager;
import com.alnedex.se.tools.StringTools;

/**
 * @description:管理运行期全局对象
 */

public class NContext {
    private static NContext instance;
    private static Handler handler;
    private static NotificationCenter notificationCenter;

    /**
     * Set once initConfig has run; release() does not reset it, so any later initConfig call in
     * the same process is ignored.
     */
    private static boolean configInitialized = false;

    public static synchronized NContext getInstance() {
        if (instance == null) {
            instance = new NContext();
        }
        return instance;
    }

    public static synchronized void release() {

        if (null != notificationCenter) {
            notificationCenter.clear();

        }
        handler = null;
        notificationCenter = null;
        instance = null;
        PiflowInfoManager.destroy();
        RequestManager.release();
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the first call must come
     * from a thread that has one, usually the main thread.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    public NotificationCenter getNotificationCenter() {
        if (notificationCenter == null) {
            notificationCenter = new NotificationCenter();
        }
        return notificationCenter;
    }

    /**
     * bundle must be non-null. Package and version names replace the existing values only when
     * present and non-empty, while the other keys always overwrite, falling back to empty strings
     * or false.
     */
    public void initConfig(Bundle bundle) {
        if (!configInitialized) {

            String pkName = bundle.getString("CONTEXT_PK_NAME", "");
            if (StringTools.isNotEmpty(pkName)) {
                AppConfig2.packageName = pkName;
            }
            String vName = bundle.getString("VERSION_NAME", "");
            if (StringTools.isNotEmpty(vName)) {
                AppConfig2.versionName = vName;
            }

            AppConfig2.appName = bundle.getString("APP_NAME", "");
            AppConfig2.versionBuildNumber = bundle.getString("VERSION_BUILD_NUMBER", "");
            AppConfig2.host = bundle.getString("HOST", "");

            AppConfig2.debugMode = bundle.getBoolean("DEBUG_MODE", false);

            configInitialized = true;
        }
    }

}
