/*
 * Keeps one process-wide instance that names the SDK's subdirectory under the app's cache
 * directory; destroy drops it, so the next getInstance builds it again from whatever context it is
 * given.
 */
package com.alnedex.se.biz;

import android.content.Context;

import com.alnedex.se.model.AppConstants;

import java.io.File;

/**
 * The SDK's cache directory (AppConstants.cacheDir under the app's cache).
 */
public class CacheManager {
    private static CacheManager instance;
    private final File cacheDir;

    private CacheManager(Context context) {
        // Only the path is formed here; nothing is created on disk.
        cacheDir = new File(context.getCacheDir(), AppConstants.cacheDir);
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }
}
