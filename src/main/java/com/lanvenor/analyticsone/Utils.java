package com.lanvenor.analyticsone;

import android.util.Log;

/**
 * Small helpers of AnalyticsOne.
 */
public final class Utils {

    static final String TAG = "AnalyticsOne";

    private Utils() {
    }

    /** Writes a debug line; with arguments the message is a {@link String#format} pattern. */
    public static void debug(String message, Object... args) {
        // Without arguments the message is logged as is, so a '%' in it cannot throw.
        Log.d(TAG, args.length == 0 ? message : String.format(message, args));
    }

    public static boolean isNullOrEmpty(String text) {
        // Unlike StringTools.isEmpty, whitespace counts as content here.
        return text == null || text.length() == 0;
    }
}
