package com.lanvenor.analytics.deviceinfo;

/**
 * Base of the phone info implementations; the fifteen-zero id stands for an id the device does
 * not give.
 */
public abstract class PhoneInfo implements IPhoneInfo {

    /**
     * Fifteen digits, the length of an IMEI.
     */
    public static final String UNKNOWN_ID = "000000000000000";
}
