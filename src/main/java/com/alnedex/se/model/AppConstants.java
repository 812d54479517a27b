/*
 * Exposes application settings from AppConfig as static fields, set when the class loads; appId
 * alone stays reassignable, and FlowNewsinfo reads it when building detail URLs.
 */
package com.alnedex.se.model;

import com.alnedex.se.config.AppConfig;

public class AppConstants {

	/** appId （每个应用的唯一标示） */
	public static String appId = AppConfig.appId;
	public static final boolean debug = AppConfig.debug;
	public static final String appKey = AppConfig.appId;
	public static final String serverUrl = AppConfig.serverUrl;
	public static final String cacheDir = AppConfig.cacheDir;
}
