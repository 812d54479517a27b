package com.alnedex.se.tools;

import android.util.Log;

import com.alnedex.se.config.AppConfig2;
import com.alnedex.se.model.AppConstants;

/**
 * The SDK's log: errors always, the rest only in debug mode (the app's DEBUG_MODE or the SDK's
 * own debug setting).
 */
public class LogUtil {
    private static final String TAG = "piflow";

    private static boolean enabled() {
        // Read on every call, so changing either flag takes effect at once.
        return AppConfig2.debugMode || AppConstants.debug;
    }

    public static void log(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled()) {
            Log.d(tag, msg);
        }
    }

    public static void logDebug(String msg) {
        debug(TAG, msg);
    }

    public static void error(String msg) {
        // Not gated by enabled(), so errors are logged even with debug off.
        Log.e(TAG, msg);
    }
}
