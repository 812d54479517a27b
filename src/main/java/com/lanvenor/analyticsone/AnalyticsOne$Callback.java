package com.lanvenor.analyticsone;

/**
 * Single-method callback receiving an untyped result.
 */
public interface AnalyticsOne$Callback {
    /**
     * Called when the result is ready.
     *
     * @param response the result
     */
    void onReady(Object response);
}
