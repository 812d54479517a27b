// Stands in for Umeng's feedback agent (com.umeng.fb.FeedbackAgent). There is no feedback service here,
// so startFeedbackActivity() opens no conversation screen: the agent keeps the request (how many it was
// given) and logs it.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
    private final Context context;
    private int requests;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        requests++;
        Log.i("FeedbackAgent", "feedback request " + requests + " from " + context.getPackageName()
                + " kept: no feedback service here");
    }
}
