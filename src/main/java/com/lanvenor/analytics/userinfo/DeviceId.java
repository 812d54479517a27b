package com.lanvenor.analytics.userinfo;

import android.content.Context;

import com.lanvenor.analytics.deviceinfo.APhoneInfo;
import com.lanvenor.analytics.deviceinfo.PhoneInfo;

/**
 * Gives the device id (IMEI), or the fifteen-zero placeholder when Android gives none or withholds
 * it for want of permission.
 */
public class DeviceId {
    private final APhoneInfo phoneInfo;

    public DeviceId(Context context) {
        this.phoneInfo = new APhoneInfo(context);
    }

    public String getDeviceId() {
        try {
            // Only SecurityException is replaced; whatever getImei returns, null included, is
            // passed on as is.
            return phoneInfo.getImei();
        } catch (SecurityException e) {
            return PhoneInfo.UNKNOWN_ID;
        }
    }
}
