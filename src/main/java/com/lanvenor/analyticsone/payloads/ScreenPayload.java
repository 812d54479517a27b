/*
 * Captures one page transition: the activity, the page name and whether the page resumed or
 * paused, stamped with its creation time by BasePayload. describe joins these fields for the debug
 * log.
 */
package com.lanvenor.analyticsone.payloads;

import android.app.Activity;

/**
 * Page tracking: the activity showing the page, the page's name and whether it resumed or paused.
 */
public class ScreenPayload extends BasePayload {

    private final Activity activity;
    private final String pageName;
    private final ScreenPayload$ScreenState state;

    public ScreenPayload(Activity activity, String pageName, ScreenPayload$ScreenState state) {
        this.activity = activity;
        this.pageName = pageName;
        this.state = state;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPageName() {
        return pageName;
    }

    public ScreenPayload$ScreenState getState() {
        return state;
    }

    @Override
    protected String describe() {
        // The activity must not be null, since its class name is read here; only that class name
        // is logged.
        return "page=" + pageName + ", state=" + state + ", activity=" + activity.getClass().getName();
    }
}
