package com.alnedex.se.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's in-process notification listeners, by name.
 */
public class NotificationCenter {
    private final HashMap<String, List<Runnable>> observers = new HashMap<>();

    /**
     * Drops every listener under every name at once.
     */
    public synchronized void clear() {
        observers.clear();
    }
}
