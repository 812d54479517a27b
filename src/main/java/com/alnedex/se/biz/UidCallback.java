package com.alnedex.se.biz;

/**
 * Told by NetworkMonitor when a load that found no network can go on (onSuccess) or has failed
 * (onError).
 */
public interface UidCallback {
    /**
     * The network is back, and the load should be started again.
     */
    void onSuccess();

    void onError();
}
