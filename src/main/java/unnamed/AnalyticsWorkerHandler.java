/*
 * Runs the analytics upload worker on a background looper: numbered messages from EventPoster arm
 * the alarm schedule, flush stored user info, flush per-priority gzip log files or download the
 * policy file, and code 10 shuts the worker down. Each request code owns one broadcast
 * PendingIntent and one next-fire time kept as JSON in preferences. scheduleNextAlarm reads that
 * time, replaces it when it is zero or already past, stores it and arms a one-shot AlarmManager
 * alarm. flushRequestCode checks the tracking switch, connectivity and Wi-Fi wait counts before
 * sending, and after a failure either re-arms the alarm or gives up once a policy limit is
 * reached. The per-code counters and server backoff deadlines live in arrays on this handler and
 * are only read and updated inside handleMessage.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.lanvenor.analytics.AlarmReceiver;
import com.lanvenor.analytics.InternalLog;
import com.lanvenor.analytics.PolicyParser;
import com.lanvenor.analytics.net.RemoteService;
import com.lanvenor.analytics.net.RemoteService$ServiceUnavailableException;
import com.lanvenor.analytics.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.Future;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound to the worker HandlerThread's looper, so every message is handled one at a time there and
 * a slow upload delays the messages behind it.
 */
class AnalyticsWorkerHandler extends Handler {
    /**
     * Gives access to the poster's context, policy values and preferences, and holds the
     * AlarmManager, PendingIntent map and lock that this handler shares with WorkerQueue.
     */
    final WorkerQueue queue;
    /**
     * Per-request-code backoff deadlines on the SystemClock.elapsedRealtime() scale; a flush for a
     * code is skipped until its deadline passes, and 0 means no wait. They are held in memory
     * only.
     */
    private long[] nextAllowedTimes = new long[]{0, 0, 0, 0, 0};
    /**
     * Consecutive flushes per code that found no network, compared with waitOnlineTimesLimit and
     * reset to 0 once online or after giving up.
     */
    private int[] onlineRetryCounts = new int[]{0, 0, 0, 0, 0};
    /**
     * Consecutive flushes per code that were put off because only a non-Wi-Fi connection was up,
     * bounded by waitWifiTimesLimit.
     */
    private int[] wifiRetryCounts = new int[]{0, 0, 0, 0, 0};
    /**
     * Consecutive failed sends per code, bounded by failRetryTimesLimit and reset on success or
     * when retrying is given up.
     */
    private int[] failRetryCounts = new int[]{0, 0, 0, 0, 0};

    /**
     * Runs on the thread that creates the worker, not on the worker thread, so alarmManager and
     * every PendingIntent are in place before the first message is handled. It needs
     * queue.poster.context set and queue.pendingIntents created beforehand.
     */
    public AnalyticsWorkerHandler(WorkerQueue queue, Looper looper) {
        super(looper);
        this.queue = queue;
        queue.alarmManager = (AlarmManager) queue.poster.context.getSystemService(Context.ALARM_SERVICE);
        // Every code gets its alarm intent: 0 to 2 for variable data retries, 3 to 5 scheduled.
        registerPendingIntent(AlarmReceiver.REQUEST_CODE_VARIABLE_P0);
        registerPendingIntent(AlarmReceiver.REQUEST_CODE_VARIABLE_P1);
        registerPendingIntent(AlarmReceiver.REQUEST_CODE_VARIABLE_P2);
        registerPendingIntent(AlarmReceiver.REQUEST_CODE_FIXED);
        registerPendingIntent(AlarmReceiver.REQUEST_CODE_POLICY);
        registerPendingIntent(AlarmReceiver.REQUEST_CODE_ALIVE);
    }

    /**
     * Returns a jitter in [0, range) milliseconds. The range is cut down to an int, and a range of
     * zero or less makes nextInt throw IllegalArgumentException; that reaches the RuntimeException
     * catch in handleMessage and stops the worker. For example, a range of 240000 gives 0 to
     * 239999.
     */
    public Long randomDelay(Long range) {
        return (long) (new Random(System.currentTimeMillis()).nextInt(range.intValue()));
    }

    /**
     * Maps a request code to its constant name for log lines only; any other value gives Unknown.
     */
    public String requestCodeName(int requestCode) {
        String requestCodeName = "Unknown";
        switch (requestCode) {
            case AlarmReceiver.REQUEST_CODE_VARIABLE_P0:
                requestCodeName = "REQUEST_CODE_VARIABLE_P0";
                break;
            case AlarmReceiver.REQUEST_CODE_VARIABLE_P1:
                requestCodeName = "REQUEST_CODE_VARIABLE_P1";
                break;
            case AlarmReceiver.REQUEST_CODE_VARIABLE_P2:
                requestCodeName = "REQUEST_CODE_VARIABLE_P2";
                break;
            case AlarmReceiver.REQUEST_CODE_FIXED:
                requestCodeName = "REQUEST_CODE_FIXED";
                break;
            case AlarmReceiver.REQUEST_CODE_POLICY:
                requestCodeName = "REQUEST_CODE_POLICY";
                break;
            case AlarmReceiver.REQUEST_CODE_ALIVE:
                requestCodeName = "REQUEST_CODE_ALIVE";
                break;
        }
        return requestCodeName;
    }

    /**
     * Reads the stored next-fire time for one code from the AlarmInfo JSON string in preferences.
     * The key is the package name + "_flushTriggerTime" + code, so package p and code 3 give
     * p_flushTriggerTime3. It returns defaultTime when preferences are null, AlarmInfo is absent,
     * the key is missing or the JSON fails to parse.
     */
    public Long loadTriggerTime(int requestCode, Long defaultTime) {
        Long startTime = defaultTime;
        SharedPreferences preferences = queue.poster.preferences.getPreferences();
        if (preferences == null) {
            InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "AlarmInfo stored preferences is null!");
        } else {
            String alarmInfoString = preferences.getString("AlarmInfo", null);
            if (alarmInfoString != null) {
                try {
                    JSONObject alarmInfo = new JSONObject(alarmInfoString);
                    String key = queue.poster.context.getPackageName() + "_flushTriggerTime" + requestCode;
                    if (alarmInfo.has(key)) {
                        startTime = alarmInfo.getLong(key);
                    }
                } catch (JSONException e) {
                    InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "Get AlarmInfo error", e);
                }
            }
        }
        return startTime;
    }

    /**
     * Does a read-modify-write of the single AlarmInfo JSON string: it parses the existing object
     * or starts an empty one, replaces only this code's key and writes the whole string back, so
     * the other codes' times survive. Storing 0 marks the code as having no pending time. When
     * preferences are null or parsing fails, nothing is written.
     */
    public void storeTriggerTime(int requestCode, Long nextTriggerTime) {
        SharedPreferences preferences = queue.poster.preferences.getPreferences();
        if (preferences == null)
            InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "AlarmInfo stored preferences is null!");
        else {
            String alarmInfoString = preferences.getString("AlarmInfo", null);
            JSONObject alarmInfo = null;
            try {
                if (alarmInfoString == null)
                    alarmInfo = new JSONObject();
                else
                    alarmInfo = new JSONObject(alarmInfoString);
                String key = queue.poster.context.getPackageName() + "_flushTriggerTime" + requestCode;
                alarmInfo.put(key, nextTriggerTime);
                queue.poster.preferences.putString(preferences, "AlarmInfo", alarmInfo.toString());
            } catch (JSONException e) {
                InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "Store AlarmInfo error", e);
            }
        }
    }

    /**
     * Builds one broadcast PendingIntent per code and uses the code as the PendingIntent request
     * code, so each code's alarm is a separate intent and arming one never replaces another's.
     * Flags 0 return an existing matching PendingIntent unchanged. The map key is the code's
     * decimal string, and scheduleNextAlarm and cancelAlarm must look it up the same way.
     */
    public void registerPendingIntent(int requestCode) {

        Intent intent = new Intent(queue.poster.context.getApplicationContext(), AlarmReceiver.class);
        intent.setAction("ACTION_FLUSH_TRIGGER");
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("packageName", queue.poster.context.getApplicationContext().getPackageName());
        PendingIntent sender = PendingIntent.getBroadcast(queue.poster.context.getApplicationContext(), requestCode, intent, 0);
        queue.pendingIntents.put(String.valueOf(requestCode), sender);
    }

    /**
     * Arms the one-shot alarm for a code. With repeat false, the old alarm is cancelled and its
     * stored time zeroed first, which forces a fresh time. With repeat true, a stored time that is
     * still in the future is kept, so a retry never pushes an earlier alarm later.
     */
    public void scheduleNextAlarm(boolean repeat, int requestCode) {
        if (!repeat)
            cancelAlarm(requestCode);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A default of 0 makes a missing key behave the same as a cancelled code.
        Long triggerTime = loadTriggerTime(requestCode, 0L);
        InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "flushTriggerTime of requestCode " + requestCodeName(requestCode) + " from alarm info preferences: " + dateFormat.format(new Date(triggerTime)));
        // With no stored time, a time is picked from this code's policy window. Fixed and policy
        // codes add their since offset plus random jitter up to until minus since; for example,
        // since 60000 and until 300000 fire 1 to 5 minutes from now. The alive code fires exactly
        // aliveReportInterval later with no jitter, and every other code, including the variable
        // ones, uses the fail-retry window.
        if (triggerTime == 0) {
            if (requestCode == AlarmReceiver.REQUEST_CODE_FIXED) {
                Long until = queue.poster.policyParser.flushFixedUntil - queue.poster.policyParser.flushFixedSince;
                triggerTime = System.currentTimeMillis() + queue.poster.policyParser.flushFixedSince + randomDelay(until);
            } else if (requestCode == AlarmReceiver.REQUEST_CODE_POLICY) {
                Long until = queue.poster.policyParser.loadIntervalUntil - queue.poster.policyParser.loadIntervalSince;
                triggerTime = System.currentTimeMillis() + queue.poster.policyParser.loadIntervalSince + randomDelay(until);
            } else if (requestCode == AlarmReceiver.REQUEST_CODE_ALIVE) {
                triggerTime = System.currentTimeMillis() + queue.poster.policyParser.aliveReportInterval;
            } else {
                Long until = queue.poster.policyParser.failRetryUntil - queue.poster.policyParser.failRetrySince;
                triggerTime = System.currentTimeMillis() + queue.poster.policyParser.failRetrySince + randomDelay(until);
            }
        } else if (triggerTime < System.currentTimeMillis()) {
            Long until = queue.poster.policyParser.failRetryUntil - queue.poster.policyParser.failRetrySince;
            triggerTime = System.currentTimeMillis() + queue.poster.policyParser.failRetrySince + randomDelay(until);
        }
        // The time is stored before the alarm is armed, so the next call, or a later what 1
        // message, sees the same target time.
        storeTriggerTime(requestCode, triggerTime);
        InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "Start next alarm for requestCode: " + requestCodeName(requestCode) + " in " + dateFormat.format(new Date(triggerTime)));
        // AlarmManager.set replaces any alarm already set for the same PendingIntent. RTC_WAKEUP
        // wakes the device at the given time, while RTC waits until the device is next awake. Both
        // use wall-clock time, which matches the System.currentTimeMillis values above.
        if (queue.poster.policyParser.alarmWakeup)
            queue.alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, queue.pendingIntents.get(String.valueOf(requestCode)));
        else
            queue.alarmManager.set(AlarmManager.RTC, triggerTime, queue.pendingIntents.get(String.valueOf(requestCode)));
    }

    /**
     * Cancels the code's alarm and stores 0, which scheduleNextAlarm later reads as no time set.
     */
    public void cancelAlarm(int requestCode) {
        queue.alarmManager.cancel(queue.pendingIntents.get(String.valueOf(requestCode)));
        storeTriggerTime(requestCode, 0L);
    }

    /**
     * Dispatches on msg.what: 1 arms the fixed, policy and alive alarms while keeping stored
     * future times, 2 flushes fixed data, 3 flushes the variable code in arg1, 4 downloads the
     * policy, 5 restarts the alive interval from now, and 10 shuts down. A RuntimeException from
     * any of these paths is caught below and also shuts the worker down.
     */
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 1) {
                scheduleNextAlarm(true, AlarmReceiver.REQUEST_CODE_FIXED);
                scheduleNextAlarm(true, AlarmReceiver.REQUEST_CODE_POLICY);
                scheduleNextAlarm(true, AlarmReceiver.REQUEST_CODE_ALIVE);
            } else if (msg.what == 2) {
                InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "Flushing fixed data due to scheduled or forced flush");
                // The flush is skipped silently while a server retry-after is in force. The check
                // uses elapsedRealtime, so changes to the wall clock neither shorten nor extend
                // the wait.
                if (SystemClock.elapsedRealtime() >= nextAllowedTimes[AlarmReceiver.REQUEST_CODE_FIXED])
                    try {
                        flushRequestCode(AlarmReceiver.REQUEST_CODE_FIXED);
                    } catch (RemoteService$ServiceUnavailableException e) {
                        // getRetryAfter is taken as seconds, so a value of 120 blocks this code
                        // for 120000 ms.
                        nextAllowedTimes[AlarmReceiver.REQUEST_CODE_FIXED] = SystemClock.elapsedRealtime() + 1000 * e.getRetryAfter();
                        InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "send fixed data unavailable exception, retry after: " + nextAllowedTimes[AlarmReceiver.REQUEST_CODE_FIXED]);
                    } catch (IOException e) {
                        InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "send fixed data exception", e);
                    }
            } else if (msg.what == 3) {
                InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "Flushing variable data due to scheduled or forced flush");
                // arg1 indexes the per-code arrays directly, so a value outside their bounds
                // throws ArrayIndexOutOfBoundsException and takes the RuntimeException path.
                if (SystemClock.elapsedRealtime() >= nextAllowedTimes[msg.arg1])
                    try {
                        flushRequestCode(msg.arg1);
                    } catch (RemoteService$ServiceUnavailableException e) {
                        nextAllowedTimes[msg.arg1] = SystemClock.elapsedRealtime() + 1000 * e.getRetryAfter();
                        InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "send fixed data unavailable exception, retry after: " + nextAllowedTimes[msg.arg1]);
                    } catch (IOException e) {
                        InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "send viriable data exception", e);
                    }
            } else if (msg.what == 4) {
                InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "Loading latest policy file from remote");
                if (SystemClock.elapsedRealtime() >= nextAllowedTimes[AlarmReceiver.REQUEST_CODE_POLICY])
                    try {
                        flushRequestCode(AlarmReceiver.REQUEST_CODE_POLICY);
                    } catch (RemoteService$ServiceUnavailableException e) {
                        nextAllowedTimes[AlarmReceiver.REQUEST_CODE_POLICY] = SystemClock.elapsedRealtime() + 1000 * e.getRetryAfter();
                        InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "send fixed data unavailable exception, retry after: " + nextAllowedTimes[AlarmReceiver.REQUEST_CODE_POLICY]);
                    } catch (IOException e) {
                        InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "load policy data exception", e);
                    }
            } else if (msg.what == 5) {
                InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "Reset the alive ticking timer.");
                // Repeat false discards the stored alive time, so each tick message pushes the
                // next alive report a full interval away.
                scheduleNextAlarm(false, AlarmReceiver.REQUEST_CODE_ALIVE);
            } else if (msg.what == 10) {
                InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "Worker received a hard kill. Dumping all events and force-killing. Thread id " + Thread.currentThread().getId());
                // The lock is held so that WorkerQueue.sendDelayed sees the cleared workerHandler
                // and the quit together, and then drops later messages instead of posting them.
                synchronized (queue.lock) {
                    // Cancelling also zeroes each stored time, so a later start computes fresh
                    // times instead of reusing these.
                    cancelAlarm(AlarmReceiver.REQUEST_CODE_FIXED);
                    cancelAlarm(AlarmReceiver.REQUEST_CODE_POLICY);
                    cancelAlarm(AlarmReceiver.REQUEST_CODE_VARIABLE_P0);
                    cancelAlarm(AlarmReceiver.REQUEST_CODE_VARIABLE_P1);
                    cancelAlarm(AlarmReceiver.REQUEST_CODE_VARIABLE_P2);
                    queue.workerHandler = null;
                    // This runs on the worker thread, so myLooper is the worker's own looper; quit
                    // discards the messages still queued and ends the thread's loop once this
                    // message returns.
                    Looper.myLooper().quit();
                }
            } else
                InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "Unexpected message received by worker: " + msg);
        } catch (RuntimeException e) {
            // Performs the same shutdown as message 10, so the worker accepts no more messages
            // after any unchecked failure.
            InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "Worker threw an unhandled exception", e);
            synchronized (queue.lock) {
                cancelAlarm(AlarmReceiver.REQUEST_CODE_FIXED);
                cancelAlarm(AlarmReceiver.REQUEST_CODE_POLICY);
                cancelAlarm(AlarmReceiver.REQUEST_CODE_VARIABLE_P0);
                cancelAlarm(AlarmReceiver.REQUEST_CODE_VARIABLE_P1);
                cancelAlarm(AlarmReceiver.REQUEST_CODE_VARIABLE_P2);
                queue.workerHandler = null;
                // quit is guarded on its own, so a failure there is logged without escaping
                // handleMessage.
                try {
                    Looper.myLooper().quit();
                    InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "DotAnalytics will not process any more analytics messages", e);
                } catch (Exception tooLate) {
                    InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "Could not halt looper", tooLate);
                }
            }
        }
    }

    // Request codes 0-2 are the variable data priorities, 3 fixed data, 4 policy loading
    private void flushRequestCode(int requestCode) throws RemoteService$ServiceUnavailableException, IOException {
        // With tracking off, nothing is sent and no alarm is re-armed, so the code stays idle
        // until another message arrives.
        if (!queue.poster.policyParser.enableTracking) {
            InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "Tracking global swich is off, do not transmitting");
            return;
        }
        // On the online path, the offline count is reset, the Wi-Fi wait is applied and the data
        // is sent according to the code's kind; the offline path is at the bottom.
        RemoteService service = queue.poster.createRemoteService();
        if (service.isOnline()) {
            onlineRetryCounts[requestCode] = 0;
            // P0 skips the Wi-Fi wait and sends on any connection. For other codes, take
            // waitWifiTimesLimit 3 on mobile data: the first three calls raise the count to 1, 2
            // and 3 and re-arm. On the fourth call, transmitPolicy 0 resets the count and returns
            // without sending, while any other transmitPolicy falls through and sends over mobile.
            if (requestCode != AlarmReceiver.REQUEST_CODE_VARIABLE_P0) {
                if (!service.isWifiOnline() && wifiRetryCounts[requestCode] < queue.poster.policyParser.waitWifiTimesLimit) {
                    wifiRetryCounts[requestCode]++;
                    scheduleNextAlarm(true, requestCode);
                    return;
                } else if (wifiRetryCounts[requestCode] >= queue.poster.policyParser.waitWifiTimesLimit && queue.poster.policyParser.transmitPolicy == 0) {
                    // Gives up this wait, as the offline branch below does, so a later flush waits anew.
                    wifiRetryCounts[requestCode] = 0;
                    // Only codes above P2 are re-armed with a fresh window; variable codes are
                    // left with no alarm.
                    if (requestCode > AlarmReceiver.REQUEST_CODE_VARIABLE_P2)
                        scheduleNextAlarm(false, requestCode);
                    return;
                }
            }
            // This is reached only when sending goes ahead, so the next Wi-Fi wait starts from
            // zero.
            wifiRetryCounts[requestCode] = 0;
            InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "Sending records to remote: " + requestCode);
            switch (requestCode) {
                case AlarmReceiver.REQUEST_CODE_VARIABLE_P0:
                case AlarmReceiver.REQUEST_CODE_VARIABLE_P1:
                case AlarmReceiver.REQUEST_CODE_VARIABLE_P2: {
                    // Takes the first file in filesDir/analytics-logs whose name contains p, the
                    // code and .gz, for example p1.gz for code 1. Only that one file is sent per
                    // call, in the order getFiles returns them.
                    Collection<File> gzipFiles = FileUtils.getFiles(queue.poster.context.getFilesDir() + "/analytics-logs");
                    File logFile = null;
                    for (File file : gzipFiles) {
                        if (file.getName().indexOf("p" + requestCode + ".gz") >= 0) {
                            InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "Ready to transmit the gzip file: " + file.getName());
                            logFile = file;
                            break;
                        }
                    }
                    // No file, or a file of 20 bytes or fewer, ends the flush without re-arming;
                    // the fixed gzip header and trailer alone take 18 bytes.
                    if (logFile == null || logFile.length() <= 20)
                        break;
                    InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "variable data endpoint: " + queue.poster.policyParser.variableDataEndpoint);
                    // The file is deleted only after a 200 response, so a failed send leaves it in
                    // place for the next attempt.
                    if (postLogFile(logFile, new String[]{queue.poster.policyParser.variableDataEndpoint})) {
                        failRetryCounts[requestCode] = 0;
                        if (!logFile.delete())
                            InternalLog.logError(queue.poster.context, "DotAnalytics.Poster", "Delete file error: " + logFile.getAbsolutePath());
                    } else {
                        // Take failRetryTimesLimit 3: failures one to three re-arm with repeat
                        // true, and the fourth resets the count and stops re-arming, leaving the
                        // file on disk.
                        if (failRetryCounts[requestCode] < queue.poster.policyParser.failRetryTimesLimit) {
                            InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "send variable data error, retry later.");
                            scheduleNextAlarm(true, requestCode);
                            failRetryCounts[requestCode]++;
                        } else
                            failRetryCounts[requestCode] = 0;
                    }
                    break;
                }
                case AlarmReceiver.REQUEST_CODE_FIXED: {
                    // Opens the named stored-preferences file through a loader Future wrapped in
                    // PreferencesWrapper; postUserInfo reads the user info from it and clears
                    // flags in it.
                    SharedPreferencesLoader loader = new SharedPreferencesLoader();
                    Future<SharedPreferences> loadedPreferences = loader.loadPreferences(queue.poster.context, "com.lanvenor.analytics.DotAnalytics_storedPreferences", null);
                    PreferencesWrapper preferencesDelegate = new PreferencesWrapper(queue.poster.context, loadedPreferences);
                    InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "fixed data endpoint: " + queue.poster.policyParser.fixedDataEndpoint);
                    if (postUserInfo(preferencesDelegate, new String[]{queue.poster.policyParser.fixedDataEndpoint})) {
                        failRetryCounts[requestCode] = 0;
                        // Success cancels the fixed alarm and zeroes its stored time, while a
                        // failure at the limit re-arms with a fresh fixed window instead.
                        cancelAlarm(requestCode);
                    } else {
                        if (failRetryCounts[requestCode] < queue.poster.policyParser.failRetryTimesLimit) {
                            InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "send fixed data error, retry later.");
                            scheduleNextAlarm(true, requestCode);
                            failRetryCounts[requestCode]++;
                        } else {
                            failRetryCounts[requestCode] = 0;
                            scheduleNextAlarm(false, requestCode);
                        }
                    }
                    break;
                }
                case AlarmReceiver.REQUEST_CODE_POLICY: {
                    String filesDirs = queue.poster.context.getFilesDir().toString();
                    String configFileName = "policy.xml";
                    // Writes the download to filesDir/policy.xml, and on success re-arms with a
                    // fresh load-interval window.
                    if (downloadPolicyFile(filesDirs, configFileName, new String[]{queue.poster.policyParser.policyEndpoint})) {
                        failRetryCounts[requestCode] = 0;
                        scheduleNextAlarm(false, requestCode);
                    } else {
                        if (failRetryCounts[requestCode] < queue.poster.policyParser.failRetryTimesLimit) {
                            InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "load policy file error, retry later.");
                            scheduleNextAlarm(true, requestCode);
                            failRetryCounts[requestCode]++;
                        } else {
                            failRetryCounts[requestCode] = 0;
                            scheduleNextAlarm(false, requestCode);
                        }
                    }
                    break;
                }
            }
        } else {
            // Take waitOnlineTimesLimit 2: two offline calls re-arm with repeat true, and the
            // third resets the count. Only codes above P2 then get a fresh alarm, so variable
            // codes are left unarmed.
            InternalLog.logDebug(queue.poster.context, "DotAnalytics.Poster", "Not flushing data to remote because the device is not connected to the internet.");
            if (onlineRetryCounts[requestCode] < queue.poster.policyParser.waitOnlineTimesLimit) {
                onlineRetryCounts[requestCode]++;
                scheduleNextAlarm(true, requestCode);
            } else {
                onlineRetryCounts[requestCode] = 0;
                if (requestCode > AlarmReceiver.REQUEST_CODE_VARIABLE_P2)
                    scheduleNextAlarm(false, requestCode);
            }
        }
    }


    /**
     * Tries the endpoints in order and stops at the first 200 response; a non-200 status or an
     * IOException moves on to the next, and false means none succeeded. When effectImmediately is
     * set, the policy is reloaded and its custom intents are broadcast right after the download.
     */
    private boolean downloadPolicyFile(String policyPath, String fileName, String[] policyEndpoints) {
        RemoteService service = this.queue.poster.createRemoteService();
        for (String endpointURL : policyEndpoints) {

            try {
                int status = service.performRequest(endpointURL, policyPath, fileName, this.queue.poster.socketFactory);
                if (status == HttpStatus.SC_OK) {
                    if (this.queue.poster.policyParser.effectImmediately) {
                        PolicyParser instance = PolicyParser.getInstance(this.queue.poster.context);
                        instance.loadPolicys();
                        instance.broadcastCustomedIntents();
                    }

                    return true;
                }
            } catch (IOException requestError) {
                InternalLog.logError(this.queue.poster.context, "DotAnalytics.Poster", "Cannot post message to " + endpointURL + ".", requestError);
            }
        }

        return false;
    }

    /**
     * Sends at most one user-info string per call. A pending newly-changed value goes before the
     * regular one, and only the flag for what was sent is cleared, so when both are set the next
     * call sends the regular value. It returns true when preferences are null or nothing has
     * changed, and the caller treats that as success and cancels the fixed alarm.
     */
    private boolean postUserInfo(PreferencesWrapper storedPreferences, String[] endpoints) {
        RemoteService service = this.queue.poster.createRemoteService();
        SharedPreferences preferences = storedPreferences.getPreferences();
        if (preferences == null) {
            InternalLog.logError(this.queue.poster.context, "DotAnalytics.Poster", "UserInfo preferences is null");
            return true;
        } else {
            boolean userInfoChanged = preferences.getBoolean("userInfoChanged", false);
            boolean newlyChanged = preferences.getBoolean("userInfoNewlyChanged", false);
            String userInfo = null;
            boolean sent = false;
            if (newlyChanged) {
                userInfo = preferences.getString("userInfoNewly", null);
                InternalLog.logDebug(this.queue.poster.context, "DotAnalytics.Poster", "UserInfoNewly have not been transmit, do it first.");
            } else {
                if (!userInfoChanged) {
                    InternalLog.logDebug(this.queue.poster.context, "DotAnalytics.Poster", "UserInfo is not changed, no need transmit it.");
                    return true;
                }

                InternalLog.logDebug(this.queue.poster.context, "DotAnalytics.Poster", "UserInfo have not been transmit, do it.");
                userInfo = preferences.getString("userInfo", null);
            }

            // Endpoints are tried in order and the loop stops at the first 200, so sent ends true
            // only if some endpoint answered 200.
            for (String endpoint : endpoints) {

                try {
                    int status = service.performRequest(endpoint, userInfo, this.queue.poster.socketFactory);
                    if (status == HttpStatus.SC_OK) {
                        sent = true;
                        if (newlyChanged) {
                            storedPreferences.putBoolean(preferences, "userInfoNewlyChanged", false);
                            break;
                        } else {
                            storedPreferences.putBoolean(preferences, "userInfoChanged", false);
                            break;
                        }
                    }
                } catch (IOException requestError) {
                    sent = false;
                    InternalLog.logError(this.queue.poster.context, "DotAnalytics.Poster", "Cannot post message to " + endpoint + ".", requestError);
                }
            }

            return sent;
        }
    }

    /**
     * Posts the file to each endpoint in order until one returns 200, and returns false if every
     * endpoint failed or threw.
     */
    private boolean postLogFile(File dataFile, String[] endpoints) {
        boolean success = false;
        RemoteService service = this.queue.poster.createRemoteService();

        for (String endpoint : endpoints) {

            try {
                int status = service.performRequest(endpoint, dataFile, this.queue.poster.socketFactory);
                if (status == HttpStatus.SC_OK) {
                    success = true;
                    break;
                }
            } catch (IOException requestError) {
                success = false;
                InternalLog.logError(this.queue.poster.context, "DotAnalytics.Poster", "Cannot post message to " + endpoint + ".", requestError);
            }
        }

        return success;
    }
}
