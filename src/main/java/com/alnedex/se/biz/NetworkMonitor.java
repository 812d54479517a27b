/*
 * A process-wide instance checks connectivity through ConnectivityManager. When a load finds no
 * network, handleNoNetwork registers a receiver for connectivity broadcasts. The first broadcast
 * that finds a connected network unregisters it and calls onSuccess on whichever callback the
 * latest getInstance set. isNetworkAvailable also records in FlowKeys.currentKey whether the
 * connection is Wi-Fi or mobile. destroy unregisters any waiting receiver before dropping the
 * instance.
 */
package com.alnedex.se.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alnedex.se.tools.FlowKeys;
import com.alnedex.se.tools.LogUtil;

/**
 * Checks the network before a load. A load without network reports the failure to the callback
 * at once and waits for the network: when it comes back the callback's onSuccess runs the load
 * again.
 */
public class NetworkMonitor {
    private static NetworkMonitor instance;

    private final Context context;
    private UidCallback callback;
    private BroadcastReceiver receiver;

    private NetworkMonitor(Context context) {
        // The application context both registers and unregisters the receiver, and the singleton
        // does not hold on to the caller's context.
        this.context = context.getApplicationContext();
    }

    /**
     * The callback of the latest caller replaces the earlier one.
     */
    public static synchronized NetworkMonitor getInstance(Context context, UidCallback callback) {
        if (instance == null) {
            instance = new NetworkMonitor(context);
        }
        instance.callback = callback;
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopWaiting();
            instance = null;
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Any connected type other than Wi-Fi counts as mobile; a failed check leaves the previous
        // key untouched.
        FlowKeys.currentKey = info.getType() == ConnectivityManager.TYPE_WIFI ? FlowKeys.WIFI : FlowKeys.MOBILE;
        return true;
    }

    public void handleNoNetwork() {
        LogUtil.logDebug("no network, waiting for it");
        // A second call while already waiting keeps the single receiver, so onSuccess fires once
        // when the network returns, while onError still runs on every call.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (isNetworkAvailable()) {
                        // The receiver is dropped before the callback runs, so a later
                        // connectivity broadcast does not start the load again.
                        stopWaiting();
                        callback.onSuccess();
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        callback.onError();
    }

    private void stopWaiting() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
