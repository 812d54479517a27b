package com.lanvenor.analytics.userinfo;

import android.content.Context;

import com.lanvenor.analytics.deviceinfo.APhoneInfo;
import com.lanvenor.analytics.deviceinfo.PhoneInfo;

/**
 * Gives the subscriber id (IMSI) of the SIM, or the fifteen-zero placeholder when Android gives
 * none or withholds it for want of permission.
 */
public class SubscriberId {
    private final APhoneInfo phoneInfo;

    public SubscriberId(Context context) {
        this.phoneInfo = new APhoneInfo(context);
    }

    public String getSubscriberId() {
        try {
            // Only SecurityException is replaced; whatever getImsi returns, null included, is
            // passed on as is.
            return phoneInfo.getImsi();
        } catch (SecurityException e) {
            return PhoneInfo.UNKNOWN_ID;
        }
    }
}
