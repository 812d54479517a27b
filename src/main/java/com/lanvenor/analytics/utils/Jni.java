package com.lanvenor.analytics.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device ids read below the Android API.
 */
public class Jni {

    private static final String EMMC_CID = "/sys/block/mmcblk0/device/cid";
    private static Jni instance;

    private Jni() {
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized Jni getInstance() {
        if (instance == null) {
            instance = new Jni();
        }
        return instance;
    }

    /**
     * The CID of the built-in eMMC storage, or null where the device exposes none.
     */
    public String getEmmcId() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(EMMC_CID));
            try {
                String line = reader.readLine();
                // Only the first line is read, trimmed of surrounding whitespace.
                return line == null ? null : line.trim();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
