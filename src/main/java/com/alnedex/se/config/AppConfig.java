package com.alnedex.se.config;

/**
 * The SDK's built-in settings, copied by AppConstants. The host the app sets through
 * NContext.initConfig (AppConfig2.host) takes precedence over serverUrl.
 */
public class AppConfig {
    public static final String appId = "idohome";
    public static final boolean debug = false;
    public static final String serverUrl = "https://open.alnedex.com/";
    /**
     * Subdirectory name under the app's cache directory, used by CacheManager.
     */
    public static final String cacheDir = "piflow";
}
