/*
 * Gathers device and process readings (CPU ABI, memory, storage, battery, uptime, orientation,
 * connectivity, ringer mode and an enabled flag) as strings, and getSystemInfo joins them in a
 * fixed order separated by Tokener.TAB(). Total memory is read once from /proc/meminfo and cached
 * in a static field. Uptime is measured from when this class was initialised. Several readers
 * return null when a value cannot be found, and StringBuilder appends that as the text "null".
 */
package com.lanvenor.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;

import com.lanvenor.analytics.utils.Tokener;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemInfo {

	private SystemInfo() {}

	/**
	 * Set once when the class is initialised, so getUptimeSeconds counts seconds since SystemInfo
	 * was first used, not since the device booted.
	 */
	private static long startTimeSeconds = System.currentTimeMillis() / 1000;
	private static boolean enabled = true;

	/**
	 * Zero means not yet read; an IOException leaves it at zero, so the next call tries the file
	 * again.
	 */
	private static long totalMemoryMb = 0;

	private static long getTotalMemoryMb() {
		if (totalMemoryMb == 0) {
			try {
				RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
				String load = reader.readLine();
				// The last run of digits on the first line is kept and treated as kilobytes; for
				// example "MemTotal: 3906048 kB" gives 3906048, which divided by 1024 yields 3814
				// MB.
				Matcher m = Pattern.compile("(\\d+)").matcher(load);
				String value = "";
				while (m.find()) {
					value = m.group(1);
				}

				reader.close();
				totalMemoryMb = Long.parseLong(value) / 1024;

			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return totalMemoryMb;
	}

	static String isEnabled() {
		return Boolean.toString(enabled);
	}

	static String getCpuAbi() {
		return android.os.Build.CPU_ABI;
	}

	static String getUsedMemoryMb(Context context) {

		ActivityManager.MemoryInfo am = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(am);
		// availMem is in bytes, so dividing by 1048576 (1024*1024) gives MB; for example 3814
		// total and 1572864000 bytes available (1500 MB) gives "2314".
		return Long.toString(getTotalMemoryMb() - ((am.availMem) / 1048576L));
	}

	static String getTotalMemory(Context context) {
		return Long.toString(getTotalMemoryMb());
	}

	static String getStorageUsedMb() {
		StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
		// The sizes are for the filesystem holding the system root directory; casting to long
		// before multiplying keeps large block counts from overflowing int.
		long bytesAvailable = (long) stat.getBlockCount() * (long) stat.getBlockSize();
		// The result is used bytes, not free bytes: total bytes minus free blocks times block
		// size, which the next line converts to MB.
		long megAvailableStart = bytesAvailable - ((long) stat.getAvailableBlocks() * stat.getBlockSize());
		return Long.toString(megAvailableStart / 1048576);
	}

	static String getStorageTotalMb() {
		StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
		long bytesAvailable = (long) stat.getBlockCount() * (long) stat.getBlockSize();
		return Long.toString(bytesAvailable / 1048576);
	}

	static String getBatteryLevel(Context context) {
		String percentStr = null;

		try {
			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Intent batteryStatus = context.registerReceiver(null, ifilter);

			// -1 marks a missing extra; level 45 with scale 100 gives "45.0", while a missing
			// level or a missing or zero scale leaves the result null.
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			if (level > -1 && scale > 0) {
				float percent = ((float) level / (float) scale) * 100;
				percentStr = Float.toString(percent);
			}
		} catch (Exception e) {
			InternalLog.logError(context, "DotAnalytics.SystemInfo", "Can't get batter level", e);
		}

		return percentStr;
	}

	static String getUptimeSeconds() {
		long currentTime = System.currentTimeMillis() / 1000;
		long seconds = currentTime - startTimeSeconds;
		return String.valueOf(seconds);
	}

	static String getOrientation(Context context) {
		String orientation = null;

		// Any orientation value outside these four cases leaves the result null.
		switch (context.getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				orientation = "Landscape";
				break;

			case Configuration.ORIENTATION_PORTRAIT:
				orientation = "Portrait";
				break;

			case Configuration.ORIENTATION_SQUARE:
				orientation = "Square";
				break;

			case Configuration.ORIENTATION_UNDEFINED:
				orientation = "Unknown";
				break;
		}

		return orientation;
	}

	static String getConnectivityState(Context context) {
		String connected = null;

		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Returns "true" only when an active network exists and is both available and
			// connected; a null manager gives "false", and an exception leaves null.
			if (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
				connected = "true";
			} else {
				connected = "false";
			}

		} catch (Exception e) {
			InternalLog.logError(context, "DotAnalytics.SystemInfo", "Got exception determining connectivity", e);
		}
		return connected;
	}

	static String isRingerOn(Context context) {
		String ringerState = "false";
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		int ringerMode = audioManager.getRingerMode();

		// Silent and vibrate modes both return "true"; only normal ringing returns "false".
		switch (ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:
				ringerState = "true";
				break;

			case AudioManager.RINGER_MODE_VIBRATE:
				ringerState = "true";
				break;

			default:
				ringerState = "false";
				break;
		}

		return ringerState;
	}

	static String getSystemInfo(Context context) {
		final StringBuilder sb = new StringBuilder();
		// Eleven fields in a fixed order; anything splitting this string on the tab must use the
		// same order.
		sb.append(getCpuAbi())
		.append(Tokener.TAB())
		.append(getUsedMemoryMb(context))
		.append(Tokener.TAB())
		.append(getTotalMemory(context))
		.append(Tokener.TAB())
		.append(getStorageUsedMb())
		.append(Tokener.TAB())
		.append(getStorageTotalMb())
		.append(Tokener.TAB())
		.append(getBatteryLevel(context))
		.append(Tokener.TAB())
		.append(getUptimeSeconds())
		.append(Tokener.TAB())
		.append(getOrientation(context))
		.append(Tokener.TAB())
		.append(getConnectivityState(context))
		.append(Tokener.TAB())
		.append(isRingerOn(context))
		.append(Tokener.TAB())
		.append(isEnabled());

		return sb.toString();
	}
}
