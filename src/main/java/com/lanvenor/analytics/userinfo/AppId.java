package com.lanvenor.analytics.userinfo;

import android.content.Context;
import android.provider.Settings;

import com.lanvenor.analytics.deviceinfo.PhoneInfo;

/**
 * The id of this application on this device: the package name joined to the device's Android id.
 * Without an Android id it is the fifteen-zero placeholder, which does not hold the package name,
 * so the tracker keeps asking for it.
 */
public class AppId {
    private final Context context;

    public AppId(Context context) {
        this.context = context;
    }

    public String getAppId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty Android id is treated like a missing one.
        if (androidId == null || androidId.length() == 0) {
            return PhoneInfo.UNKNOWN_ID;
        }
        // Package "pkg" with Android id "abc" gives "pkg_abc".
        return context.getPackageName() + "_" + androidId;
    }
}
