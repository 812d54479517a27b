/*
 * Holds one server reply: a status code, a list of Tab entries, their update time, and raw Gson
 * JsonObject values for i18n and tab. Fields have getters only; nothing in this class assigns
 * them.
 */
package com.ralrotro.idohome.Util;

import com.google.gson.JsonObject;

import java.util.List;

public class MyResult {
    private List<Tab> tabs;
    private JsonObject i18n;
    private JsonObject tab;
    private int status;
    private long tabsUpdated;

    public long getTabsUpdated() {
        return tabsUpdated;
    }

    public int getStatus() {
        return status;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public JsonObject getI18n() {
        return i18n;
    }

    public JsonObject getTab() {
        return tab;
    }
}
