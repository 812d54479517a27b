package com.alnedex.se.tools;

/**
 * The key the collected traffic is counted under: the type of the network in use, as
 * NetworkMonitor last saw it.
 */
public class FlowKeys {
    public static final String WIFI = "wifi";
    public static final String MOBILE = "mobile";

    /**
     * Mobile is assumed until a network type has been seen.
     */
    public static String currentKey = MOBILE;
}
