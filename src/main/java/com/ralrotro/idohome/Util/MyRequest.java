package com.ralrotro.idohome.Util;

import com.ralrotro.idohome.MyApplication;

/**
 * Both constructors take userId from MyApplication.getAnalyticsDeviceId(); tabUpdated defaults
 * to 0 when the no-argument constructor is used.
 */
public class MyRequest {
    private long tabUpdated = 0;
    private String userId ;
    private long i18nUpdated;

    public MyRequest() {
        this.userId = MyApplication.getAnalyticsDeviceId();
    }

    public MyRequest(long tabUpdated, long i18nUpdated) {
        this.userId = MyApplication.getAnalyticsDeviceId();
        this.tabUpdated = tabUpdated;
        this.i18nUpdated = i18nUpdated;
    }
}
