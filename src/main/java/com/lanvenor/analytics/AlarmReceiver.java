package com.lanvenor.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The BroadcastReceiver used by {@link DotAnalytics} to trigger different flush actions.
 * The {@link Intent} should have the following extras for triggering the alarm actions:<br/>
 * <b>#packageName</b> of {@link String} type: Must be exactly equal to SDK applicationContext's packageName.<br/>
 * <b>#requestCode</b> of {@link Integer} type: Indicates triggered mode of SDK and the priority of the data to flush.
 *
 * @see AlarmReceiver#FLUSH_TRIGGER
 * @see AlarmReceiver#REQUEST_CODE_VARIABLE_P0
 * @see AlarmReceiver#REQUEST_CODE_VARIABLE_P1
 * @see AlarmReceiver#REQUEST_CODE_VARIABLE_P2
 * @see AlarmReceiver#REQUEST_CODE_FIXED
 * @see AlarmReceiver#REQUEST_CODE_POLICY
 * @see AlarmReceiver#REQUEST_CODE_ALIVE
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String FLUSH_TRIGGER = "ACTION_FLUSH_TRIGGER";

    /** Flush data by priority: {@link EventPriority#EVENT_PRIOR_HIGH}. */
    public static final int REQUEST_CODE_VARIABLE_P0 = 0;
    /** Flush data by priority: {@link EventPriority#EVENT_PRIOR_MID}. */
    public static final int REQUEST_CODE_VARIABLE_P1 = 1;
    /** Flush data by priority: {@link EventPriority#EVENT_PRIOR_LOW}. */
    public static final int REQUEST_CODE_VARIABLE_P2 = 2;
    /** Flush the fixed data. */
    public static final int REQUEST_CODE_FIXED = 3;
    /** Update the policy. */
    public static final int REQUEST_CODE_POLICY = 4;
    /** Send an alive report. */
    public static final int REQUEST_CODE_ALIVE = 5;

    /**
     * Extras are read before the checks, and the log line runs for every broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if(context != null){
            Context applicationContext = context.getApplicationContext();
            // Built from the application context so the receiver works without DotAnalytics having
            // been set up in this process.
            EventTracker tracker = EventTracker.createTracker(applicationContext);
            // -1 stands for a missing requestCode and is reported as invalid below.
            int requestCode = intent.getIntExtra("requestCode", -1);
            String packageName = intent.getStringExtra("packageName");
            InternalLog.logDebug(applicationContext, "DotAnalytics.Alarm", "Got an alarm signal, Action: "+intent.getAction()+" requestCode: "+requestCode+" packageName: "+packageName);
            // Broadcasts for another package are ignored, so a shared action string cannot set off
            // this app's flush. A null action throws here.
            if (intent.getAction().equals(FLUSH_TRIGGER) && packageName != null && packageName.equals(applicationContext.getPackageName())) {
                if (requestCode == REQUEST_CODE_FIXED) {
                    InternalLog.logDebug(applicationContext, "DotAnalytics.Alarm", "Got an alarm signal given to REQUEST_CODE_FIXED");
                    // A delay of 0 asks for the action now, since the alarm has already fired.
                    tracker.flushFixedData(0L);
                }else if (requestCode == REQUEST_CODE_POLICY) {
                    InternalLog.logDebug(applicationContext, "DotAnalytics.Alarm", "Got an alarm signal given to REQUEST_CODE_POLICY");
                    tracker.updatePolicy(0L);
                } else if (requestCode == REQUEST_CODE_ALIVE) {
                    InternalLog.logDebug(applicationContext, "DotAnalytics.Alarm", "Got an alarm signal given to REQUEST_CODE_ALIVE");
                    tracker.aliveReport();
                } else if (requestCode != -1) {
                    InternalLog.logDebug(applicationContext, "DotAnalytics.Alarm", "Got an alarm signal given to REQUEST_CODE_VARIABLE_P" + requestCode);
                    tracker.flushVariableData(requestCode, 0L);
                } else {
                    InternalLog.logError(applicationContext, "DotAnalytics.Alarm", "Got an alarm signal given to invalid requestCode.");
                }
            }
        }
    }

}
