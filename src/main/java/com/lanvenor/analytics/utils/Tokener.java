package com.lanvenor.analytics.utils;

/**
 * The separators of the log line format: each record starts with the corner mark, fields are split
 * by tabs, an absent field is the NULL token and a record ends with a line feed.
 */
public class Tokener {

    private Tokener() {
    }

    /**
     * Each of these methods always returns the same fixed text.
     */
    public static String CORNOR() {
        return "^";
    }

    public static String SPACE() {
        return " ";
    }

    public static String MINUS() {
        return "-";
    }

    public static String TAB() {
        return "\t";
    }

    /**
     * The same "NULL" text that APackageInfo returns for an unknown value.
     */
    public static String NULL() {
        return "NULL";
    }

    public static String LF() {
        return "\n";
    }
}
