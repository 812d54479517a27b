/*
 * Captures one session state change, the activity that resumed or paused, stamped with its
 * creation time by BasePayload.
 */
package com.lanvenor.analyticsone.payloads;

import android.app.Activity;

/**
 * Session tracking: the activity that resumed or paused.
 */
public class SessionPayload extends BasePayload {

    private final Activity activity;
    private final SessionPayload$SessionState state;

    public SessionPayload(Activity activity, SessionPayload$SessionState state) {
        this.activity = activity;
        this.state = state;
    }

    public Activity getActivity() {
        return activity;
    }

    public SessionPayload$SessionState getState() {
        return state;
    }

    @Override
    protected String describe() {
        // describe reads the activity's class, so a null activity makes toString throw.
        return "state=" + state + ", activity=" + activity.getClass().getName();
    }
}
