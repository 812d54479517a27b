package com.lanvenor.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Future;

import unnamed.PreferencesWrapper;
import unnamed.SharedPreferencesLoader;

/**
 * <h1>StoredPreferencesUtils</h1>
 *
 * The StoredPreferencesUtils gives access to the shared preferences that store global attributes of DotAnalytics sdk.
 */
public class StoredPreferencesUtils {

    private static final SharedPreferencesLoader preferencesLoader = new SharedPreferencesLoader();
    private static PreferencesWrapper preferences = null;

    /**
     * <h1>getPreferences</h1>
     *
     * <p>Uses {@link SharedPreferencesLoader}
     * to load the sharedPreferences in file system.</p>
     */
    public static PreferencesWrapper getPreferences(Context context) {
        // The loader is asked on every call, but only the first returned Future is wrapped. The
        // cached wrapper is kept for all later contexts.
        Future<SharedPreferences> prefs = StoredPreferencesUtils.preferencesLoader.loadPreferences(context, "com.lanvenor.analytics.DotAnalytics_storedPreferences", null);
        if (preferences == null) {
            preferences = new PreferencesWrapper(context, prefs);
        }
        return preferences;
    }


}
