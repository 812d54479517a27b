/*
 * Gathers Android device facts from system services, the Build constants, the default Locale and
 * TimeZone, and a native call for the eMMC id, and turns missing values into the string "NULL" or
 * UNKNOWN_ID so callers get a string. Every getter queries the platform again through the Context
 * given at construction, and no result is cached. getIpAddress chooses getWifiIpAddress or
 * getMobileIpAddress from the active network's type. getPhoneInfo bundles the OS, build and screen
 * values into one JSONObject.
 */
package com.lanvenor.analytics.deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lanvenor.analytics.utils.JSONUtils;
import com.lanvenor.analytics.utils.Jni;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class APhoneInfo extends PhoneInfo {
	private final Context context;

	public APhoneInfo(Context context) {
		this.context = context;
	}

	public String getOs() {
		return "Android";
	}

	public String getOsVersion() {
		return android.os.Build.VERSION.RELEASE == null ? "NULL"
				: android.os.Build.VERSION.RELEASE;
	}

	/**
	 * A null or empty subscriber id becomes UNKNOWN_ID, so callers never see null or an empty
	 * string; getImei below applies the same rule.
	 */
	public String getImsi() {
		TelephonyManager tm = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		return imsi == null || imsi.equals("") ? UNKNOWN_ID : imsi;
    }

    public String getImei() {
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        return imei == null || imei.equals("") ? UNKNOWN_ID : imei;
    }

    /**
     * The id comes from native code through the Jni singleton, and a null or empty result falls
     * back to UNKNOWN_ID like the telephony ids.
     */
    public String getMmci() {
        String emmcId = Jni.getInstance().getEmmcId();
        return emmcId == null || emmcId.equals("") ? UNKNOWN_ID : emmcId;
    }

	public String getBrand() {
		return android.os.Build.BRAND == null ? "NULL" : android.os.Build.BRAND;
	}

	public String getModel() {
		return android.os.Build.MODEL == null ? "NULL" : android.os.Build.MODEL;
	}

	public String getManufacturer() {
		return android.os.Build.MANUFACTURER == null ? "NULL" : android.os.Build.MANUFACTURER;
	}

	public DisplayMetrics getMetrics() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}

	public String getCarrier() {
		TelephonyManager tm = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE));
		// There are two fallbacks: a missing TelephonyManager gives "NULL" directly, and a null or
		// empty operator name is also mapped to "NULL".
		String carrier = tm != null ? tm.getNetworkOperatorName() : "NULL";
		return carrier == null || carrier.length() == 0 ? "NULL" : carrier;
	}

	public String getLocale() {
		Locale locale = Locale.getDefault();
		// Joins language and country with an underscore, so en and US give en_US, and a locale
		// with no country gives en_.
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	public String getTimeZone() {
		return TimeZone.getDefault().getID();
	}

	public String getNetworkType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// With no active network the result is "NULL"; otherwise it is the type name, such as
			// WIFI or MOBILE.
			String netType = (activeNetInfo != null ? activeNetInfo.getTypeName()
					: "NULL");
			return netType == null || netType.length() == 0 ? "NULL"
					: netType;
		}
		return "NULL";
	}

	public String getIpAddress() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				// Only Wi-Fi and mobile are resolved; any other active type falls through to the
				// final return of "NULL".
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return getWifiIpAddress();
				} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return getMobileIpAddress();
				}
			} else {
				return "NULL";
			}
		}
		return "NULL";
	}

	public String int2ip(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	public String getWifiIpAddress() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = int2ip(ipAddress);
		return ip == null || ip.length() == 0 ? "NULL" : ip;
	}

	public String getMobileIpAddress() {
		String ipaddress = null;
		try {
			// Returns the first non-loopback address of the first interface that has one, in
			// enumeration order. It may be IPv6 and need not belong to the mobile interface. If
			// there is no match or a SocketException is thrown, the method returns null, not
			// "NULL".
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ipaddress = inetAddress.getHostAddress().toString();
						return ipaddress;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("DotAnalytics.PhoneInfo", "getMobileIpAddress IpAddress" + ex.toString());
		}
		return ipaddress;
	}

	public JSONObject getPhoneInfo() {
		JSONObject jsonObject = new JSONObject();
		// Keys and values alternate in the argument list. getMetrics runs three times, and each
		// call builds fresh DisplayMetrics from the default display. Identifiers, carrier and
		// network values are not part of this object.
		JSONUtils.fillJSONIfValuesNotEmpty(jsonObject, "Os", getOs(), "OsVersion", getOsVersion(), "Brand", getBrand(), "Model", getModel(), "Manufacture", getManufacturer(), "ScreenDpi", String.valueOf(getMetrics().densityDpi), "ScreenHeight", String.valueOf(getMetrics().heightPixels), "ScreenWidth", String.valueOf(getMetrics().widthPixels));
		return jsonObject;
	}
}
