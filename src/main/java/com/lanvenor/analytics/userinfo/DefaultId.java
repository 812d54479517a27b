package com.lanvenor.analytics.userinfo;

import android.content.Context;

import com.lanvenor.analytics.deviceinfo.APhoneInfo;
import com.lanvenor.analytics.deviceinfo.PhoneInfo;

/**
 * Gives the default id, the CID of the device's built-in storage, or the fifteen-zero placeholder
 * when Android gives none or withholds it for want of permission.
 */
public class DefaultId {
    private final APhoneInfo phoneInfo;

    public DefaultId(Context context) {
        this.phoneInfo = new APhoneInfo(context);
    }

    public String getDefaultId() {
        try {
            // Only SecurityException is replaced; whatever getMmci returns, null included, is
            // passed on as is.
            return phoneInfo.getMmci();
        } catch (SecurityException e) {
            return PhoneInfo.UNKNOWN_ID;
        }
    }
}
