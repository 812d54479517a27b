/*
 * Declares the phone-specific getters, covering the OS, identifiers, screen, carrier, locale,
 * network and IP, plus getPhoneInfo for a JSON summary; APhoneInfo implements them for Android.
 */
package com.lanvenor.analytics.deviceinfo;

import android.util.DisplayMetrics;

import org.json.JSONObject;

public interface IPhoneInfo extends IDeviceInfo {

	String getOs();

    String getOsVersion();

    String getImsi();

    String getImei();

    String getMmci();

	DisplayMetrics getMetrics();

	String getCarrier();

	String getLocale();

	String getTimeZone();

	String getNetworkType();

	String getIpAddress();

	JSONObject getPhoneInfo();
}
