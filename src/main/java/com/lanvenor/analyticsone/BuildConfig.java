package com.lanvenor.analyticsone;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvenor.analyticsone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String SDK_VERSION = "1.0.2";
  public static final String GOOGLE_ANALYTICS_ENABLED = "null";
  public static final String UMENG_ANALYTICS_ENABLED = "true";
  public static final String DOT_ANALYTICS_ENABLED = "true";
}
