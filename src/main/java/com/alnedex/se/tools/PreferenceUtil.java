/*
 * Stores strings in one private preferences file, opened by name on every call; putString applies
 * the change in the background and getString gives defValue for a missing key.
 */
package com.alnedex.se.tools;

import android.content.Context;

/**
 * The SDK's own preferences file.
 */
public class PreferenceUtil {
    private static final String NAME = "piflow_prefs";

    public static void putString(String key, String value, Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
