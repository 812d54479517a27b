package com.alnedex.se.config;

/**
 * The settings the app hands over through NContext.initConfig.
 */
public class AppConfig2 {
    /**
     * All empty until initConfig. Empty pkg and ver are left out of GET queries but still sent in
     * upload bodies.
     */
    public static String packageName = "";
    public static String versionName = "";
    public static String appName = "";
    public static String versionBuildNumber = "";
    public static String host = "";
    public static boolean debugMode = false;
}
