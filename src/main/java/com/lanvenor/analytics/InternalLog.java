/*
 * Static logging helpers that write to Android's Log only while PolicyParser's DEBUG flag is on.
 * Depending on separate flags, they also report each message to EventTracker as a low-priority
 * INTERNAL_ERROR event. Every method is static synchronized, so calls from different threads run
 * one at a time.
 */
package com.lanvenor.analytics;

import android.content.Context;
import android.util.Log;

public class InternalLog {

    // Make sure this class cannot be instantiated.
    private InternalLog() {
    }

    /**
     * Debug messages are forwarded to tracking under TRACK_DEBUG_LOG, not TRACK_INTER_ERROR, and
     * are recorded with the same INTERNAL_ERROR name as real errors.
     */
    public static synchronized void logDebug( final Context context, final String tag, final String message ) {
        try {
            if (PolicyParser.getInstance(context).DEBUG==true) {
                Log.d(tag, "["+context.getPackageName()+"] - "+message);
            }

            if (PolicyParser.getInstance(context).TRACK_DEBUG_LOG==true) {
                EventTracker.createTracker(context).trackError(InnerEvent.INNER_EVENT_INNER_ERROR, message, null, EventPriority.EVENT_PRIOR_LOW);
            }
        } catch(Exception systemEx) {
            if (PolicyParser.getInstance(context).DEBUG==true) {
                Log.e("DotAnalytics.InterLog", InnerEvent.INNER_EVENT_SYSTEM_ERROR, systemEx);
            }
        }
    }

    public static synchronized void logError(final Context context, final String tag, final String message) {
        try{
            if (PolicyParser.getInstance(context).DEBUG==true) {
                Log.e(tag, "["+context.getPackageName()+"] - "+message);
            }

            if (PolicyParser.getInstance(context).TRACK_INTER_ERROR==true) {
                EventTracker.createTracker(context).trackError(InnerEvent.INNER_EVENT_INNER_ERROR, message, null, EventPriority.EVENT_PRIOR_LOW);
            }
        } catch(Exception systemEx) {
            if (PolicyParser.getInstance(context).DEBUG==true) {
                Log.e("DotAnalytics.InterLog", InnerEvent.INNER_EVENT_SYSTEM_ERROR, systemEx);
            }
        }
    }

    /**
     * Same as the two-argument logError, except the exception is passed both to Log.e for its
     * stack trace and to trackError.
     */
    public static synchronized void logError(final Context context, final String tag, final String message, final Exception exception) {
        try {
            if (PolicyParser.getInstance(context).DEBUG==true) {
                Log.e(tag, "["+context.getPackageName()+"] - "+message, exception);
            }

            if (PolicyParser.getInstance(context).TRACK_INTER_ERROR==true) {
                EventTracker.createTracker(context).trackError(InnerEvent.INNER_EVENT_INNER_ERROR, message, exception, EventPriority.EVENT_PRIOR_LOW);
            }
        } catch(Exception systemEx) {
            if (PolicyParser.getInstance(context).DEBUG==true) {
                Log.e("DotAnalytics.InterLog", InnerEvent.INNER_EVENT_SYSTEM_ERROR, systemEx);
            }
        }
    }
}
