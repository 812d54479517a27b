/*
 * Sets up app-wide state when the process starts: it keeps the application context in a static
 * field, creates the shared AnalyticsOne instance that activities read, and passes a config bundle
 * from FactoryMgr to NContext. Static helpers built on that context report network state, the
 * current locale string and two timestamps kept in the init_settings preferences. They depend on
 * onCreate having run first, since context and analytics start out null.
 */
package com.ralrotro.idohome;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.ralrotro.idohome.config.FactoryMgr;
import com.alnedex.se.NContext;

public class MyApplication extends Application {

    public static AnalyticsOne analytics;
    public static boolean NEED_SECOND_TAB_BAR = false;
    public MyApplication() {
    }

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        analytics = AnalyticsOne.getInstance(this);
        Bundle bundle = FactoryMgr.getFactory().getAppConfigFactory().getAppConfig().getConfigBundle();
        NContext.getInstance().initConfig(bundle);
    }

    public static String getAnalyticsDeviceId(){
        return analytics.getDeviceId();
    }
    public static Context getAppContext() {
        return MyApplication.context;
    }

    public static boolean hasNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network yields false; otherwise isAvailable decides.
        if (netInfo != null) {
            return netInfo.isAvailable();
        } else{
            return false;
        }
    }

    public static boolean isWifiNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if(netInfo != null) {
            // True only when the active network is Wi-Fi; false for any other network type or for
            // no network.
            return netInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }

    public static String getLanguageInfo() {
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * Reads init_settings and returns 0 when tabUpdated was never stored; getI18nUpdated below
     * does the same for i18nUpdated.
     */
    public static long getTabUpdated() {
        SharedPreferences prefs = context.getSharedPreferences("init_settings",
                Context.MODE_PRIVATE);
        return prefs.getLong("tabUpdated", 0);
    }
    public static long getI18nUpdated() {
        SharedPreferences prefs = context.getSharedPreferences("init_settings",
                Context.MODE_PRIVATE);
        return prefs.getLong("i18nUpdated", 0);
    }
}
