/*
 * Holds one set of analytics policy settings per application context and fills it from an XML
 * policy file. loadPolicys reads policy.xml from the app's files directory, or from the bundled
 * assets if that file is missing or fails to parse. parsePolicyXml writes each recognised tag's
 * text into the matching public field, and fields with no tag keep their defaults. After loading,
 * the uncaught-error tracker may be enabled and the settings dumped to the debug log.
 * broadcastCustomedIntents later sends two broadcasts built from the loaded intent settings.
 */
package com.lanvenor.analytics;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PolicyParser {
    public static final String POLICY_NAME = "policy.xml";

    public static final String SDK_VERSION = "1.3.4" == null ? "1.0.0" : "1.3.4";
    public static final String LOG_VERSION = "1.0.1" == null ? "1.0.0" : "1.0.1";
    /**
     * Static and not final, so a PolicyVersion tag parsed by any instance changes the value every
     * instance reports.
     */
    public static String POLICY_VERSION = "1.0.0";

    /**
     * Static, so it is shared by every instance: each construction replaces it, and loadPolicys,
     * enableUncaughtErrorTracking and broadcastCustomedIntents all read this field, not a
     * per-instance context.
     */
    private static Context appContext = null;

    /**
     * Keyed by the application context that getInstance derives, so callers passing different
     * Activity contexts of one app share a single entry.
     */
    private static final Map<Context, PolicyParser> instances = new HashMap<Context, PolicyParser>();

    /**
     * Read at the end of loadPolicys after parsing, so an EnableDebugLogging tag decides whether
     * the configuration dump is written.
     */
    public boolean DEBUG = true;
    public boolean TRACK_DEBUG_LOG = false;
    public boolean TRACK_INTER_ERROR = true;
    public boolean TRACK_EXTER_ERROR = true;
    public boolean TRACK_UNCAUGHT_ERROR = true;
    /**
     * This and the fields below are defaults that stay in place until parsePolicyXml meets the
     * matching tag, and every one stays public and writable by callers after loading.
     */
    public boolean enableTracking = true;
    public Long bulkUploadLimitP0 = 204800L;
    public Long bulkUploadLimitP1 = 204800L;
    public Long bulkUploadLimitP2 = 204800L;
    /**
     * Stays a boxed Double, and the CompressionRatio tag goes through Double.valueOf, so text such
     * as "abc" throws NumberFormatException, which loadPolicys catches.
     */
    public Double compressionRatio = 0.04;
    public boolean idSuperCorrection = true;
    public boolean alarmWakeup = false;
    public Long flushVariableInterval = 86400000L;
    public Long flushVariableSince = 0L;
    public Long flushVariableUntil = 3600000L;
    public Long flushFixedSince = 1800000L;
    public Long flushFixedUntil = 3600000L;
    public Long loadIntervalSince = 14400000L;
    public Long loadIntervalUntil = 21600000L;
    public boolean effectImmediately = false;
    public Long failRetrySince = 3600000L;
    public Long failRetryUntil = 7200000L;
    public int failRetryTimesLimit = 3;
    public Long dataExpiration = 604800000L;
    public Long sessionExpiredLimit = 30000L;
    /**
     * The three endpoint defaults are replaced verbatim by the text of the FixedDataEndpoint,
     * VariableDataEndpoint and PolicyEndpoint tags, with no format check here.
     */
    public String fixedDataEndpoint = "https://info.analytics.example:9467/putDataHttp";
    public String variableDataEndpoint = "https://log.analytics.example:9467/putDataHttp";
    public String policyEndpoint = "https://info.analytics.example:9460/config/policy";
    /**
     * Only stored and logged here: parsePolicyXml decodes the policy file as UTF-8 whatever an
     * Encode tag sets this to.
     */
    public String characterEncode = "UTF-8";
    public int transmitPolicy = 1;
    public int waitOnlineTimesLimit = 3;
    public int waitWifiTimesLimit = 16;
    public Long aliveReportInterval = 86400000L;
    /**
     * 30 * 1000 is 30000, and an HttpConnectTimeout tag replaces it through Integer.parseInt.
     */
    public int httpConnectTimeout = 30 * 1000;
    public int httpReadingTimeout = 30 * 1000;
    public boolean watchPackage = false;
    public boolean broadcastIntent = false;
    /**
     * Read by broadcastCustomedIntents: the two actions name the two broadcasts, and the two
     * extras become the values under the fixed keys "extra1" and "extra2".
     */
    public String intentAction1 = "com.lanvenor.analytics.ACTION1";
    public String intentAction2 = "com.lanvenor.analytics.ACTION2";
    public String intentExtra1 = "com.lanvenor.analytics.EXTRA1";
    public String intentExtra2 = "com.lanvenor.analytics.EXTRA2";

    /**
     * Declared as Object, but the defaults and the ReversedPolicy tags only ever give it a String.
     */
    public Object reversedPolicy1 = "A Policy Object1";
    public Object reversedPolicy2 = "A Policy Object2";


    /**
     * Stores the context in the static field rather than in the instance, so the newest instance's
     * context is the one every instance uses.
     */
    private PolicyParser(Context context) { appContext = context; }

    /**
     * The static synchronized method and the block on instances both serialise callers. A null
     * context is logged and returns null, so callers must check. The first call for an app builds
     * an instance holding only the defaults and later calls return that same object. Nothing here
     * parses a policy: loadPolicys must be called before the fields reflect the XML.
     */
    public static synchronized PolicyParser getInstance(final Context context) {
        if (null == context) {
            Log.e("DotAnalytics.Policy", "PolicyParser.getInstance got a null context object!");
            return null;
        }
        synchronized (instances) {
            // Normalising to the application context gives one entry per app, whichever
            // component's context was passed.
            final Context appContext = context.getApplicationContext();
            PolicyParser instance;
            if (!instances.containsKey(appContext)) {
                instance = new PolicyParser(appContext);
                instances.put(appContext, instance);
            } else {
                instance = instances.get(appContext);
            }
            return instance;
        }
    }

    /**
     * No exception escapes this method: each parse failure, including NumberFormatException from a
     * bad number, is caught and logged. A failed parse can leave fields already set by tags read
     * before the error, and the asset fallback overwrites only the tags it contains. If the remote
     * file contains a valid BulkUploadLimitP0 and then BulkUploadLimitP1 with text "x", the P0
     * value stays unless the asset file also sets it.
     */
    public void loadPolicys() {
        final String policyPath = appContext.getFilesDir() + "/" + POLICY_NAME;
        final File policyFile = new File(policyPath);
        // A missing downloaded file sends the load straight to the bundled asset of the same name.
        if(!policyFile.exists()) {
            // try-with-resources closes the asset stream even if parsing throws.
            try (final InputStream in = appContext.getAssets().open(POLICY_NAME)) {
                InternalLog.logDebug(appContext, "DotAnalytics.Policy", "Parse the default policy ...");
                parsePolicyXml(in);
            } catch (Exception e) {
                InternalLog.logError(appContext, "DotAnalytics.Policy", "Parsing default policy error: ", e);
            }
        } else {
            try (final FileInputStream in = new FileInputStream(policyFile)) {
                InternalLog.logDebug(appContext, "DotAnalytics.Policy", "Parse the remote policy ...");
                parsePolicyXml(in);
            } catch (Exception e) {
                InternalLog.logError(appContext, "DotAnalytics.Policy", "Parsing remote policy error: ", e);
                InternalLog.logDebug(appContext, "DotAnalytics.Policy", "Attempt parsing default policy...");
                // Fallback after the downloaded file fails to open or parse: the bundled asset is
                // parsed over whatever the failed attempt already set.
                try (final InputStream in = appContext.getAssets().open(POLICY_NAME)) {
                    parsePolicyXml(in);
                } catch (Exception ex) {
                    InternalLog.logError(appContext, "DotAnalytics.Policy","Parsing default policy error: ", ex);
                }
            }
        }
        // Runs after parsing whatever the outcome, so it sees TRACK_UNCAUGHT_ERROR as the XML left
        // it, or the default true if nothing parsed.
        enableUncaughtErrorTracking();
        if (DEBUG){
            InternalLog.logDebug(appContext, "DotAnalytics.Policy",
                    "DotAnalytics configured with:\n"
                    + "    SDK_VERSION -> " + SDK_VERSION + "\n"
                    + "    LOG_VERSION -> " + LOG_VERSION + "\n"
                    + "    POLICY_VERSION -> " + POLICY_VERSION + "\n"

                    + "    DEBUG -> " + DEBUG + "\n"
                    + "    TRACK_DEBUG_LOG -> " + TRACK_DEBUG_LOG + "\n"
                    + "    TRACK_INTER_ERROR -> " + TRACK_INTER_ERROR + "\n"
                    + "    TRACK_EXTER_ERROR -> " + TRACK_EXTER_ERROR + "\n"
                    + "    TRACK_UNCAUGHT_ERROR -> " + TRACK_UNCAUGHT_ERROR + "\n"

                    + "    enableTracking -> " + enableTracking + "\n"
                    + "    bulkUploadLimitP0 -> " + bulkUploadLimitP0 + "\n"
                    + "    bulkUploadLimitP1 -> " + bulkUploadLimitP1 + "\n"
                    + "    bulkUploadLimitP2 -> " + bulkUploadLimitP2 + "\n"
                    + "    compressionRatio -> " + compressionRatio + "\n"

                    + "    idSuperCorrection -> " + idSuperCorrection + "\n"
                    + "    alarmWakeup -> " + alarmWakeup + "\n"
                    + "    flushVariableInterval -> " + flushVariableInterval + "\n"
                    + "    flushVariableSince -> " + flushVariableSince + "\n"
                    + "    flushVariableUntil -> " + flushVariableUntil + "\n"
                    + "    flushFixedSince -> " + flushFixedSince + "\n"
                    + "    flushFixedUntil -> " + flushFixedUntil + "\n"
                    + "    loadIntervalSince -> " + loadIntervalSince + "\n"
                    + "    loadIntervalUntil -> " + loadIntervalUntil + "\n"

                    + "    effectImmediately -> " + effectImmediately + "\n"
                    + "    failRetrySince -> " + failRetrySince + "\n"
                    + "    failRetryUntil -> " + failRetryUntil + "\n"
                    + "    failRetryTimesLimit -> " + failRetryTimesLimit + "\n"
                    + "    dataExpiration -> " + dataExpiration + "\n"
                    + "    sessionExpiredLimit -> " + sessionExpiredLimit + "\n"

                    + "    fixedDataEndpoint -> " + fixedDataEndpoint + "\n"
                    + "    variableDataEndpoint -> " + variableDataEndpoint + "\n"
                    + "    policyEndpoint -> " + policyEndpoint + "\n"
                    + "    characterEncode -> " + characterEncode + "\n"
                    + "    transmitPolicy -> " + transmitPolicy + "\n"
                    + "    waitOnlineTimesLimit -> " + waitOnlineTimesLimit + "\n"
                    + "    waitWifiTimesLimit -> " + waitWifiTimesLimit + "\n"
                    + "    aliveReportInterval -> " + aliveReportInterval + "\n"
                    + "    httpConnectTimeout -> " + httpConnectTimeout + "\n"
                    + "    httpReadingTimeout -> " + httpReadingTimeout + "\n"

                    + "    watchPackage -> " + watchPackage + "\n"
                    + "    broadcastIntent -> " + broadcastIntent + "\n"
                    + "    intentAction1 -> " + intentAction1 + "\n"
                    + "    intentAction2 -> " + intentAction2 + "\n"
                    + "    intentExtra1 -> " + intentExtra1 + "\n"
                    + "    intentExtra2 -> " + intentExtra2 + "\n"
                    + "    reversedPolicy1 -> " + reversedPolicy1 + "\n"
                    + "    reversedPolicy2 -> " + reversedPolicy2 + "\n");
        }
    }

    /**
     * Walks the document once with a pull parser and matches start tags by exact, case-sensitive
     * name wherever they sit in the tree; unknown tags are skipped. Boolean tags become true only
     * for "true" in any letter case, so "yes" or "1" gives false. Number tags throw
     * NumberFormatException on empty or non-numeric text, or on int tags past the int range, and
     * that ends parsing with earlier fields already set. When a tag repeats, its last value wins.
     */
    private void parsePolicyXml(InputStream in)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // The stream is always decoded as UTF-8.
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Each matched branch breaks out of the switch directly, so the later checks
                    // are skipped once a name has matched.
                    if ("PolicyVersion".equals(parser.getName())) {
                        POLICY_VERSION = parser.nextText();
                        break;
                    } else if ("EnableTracking".equals(parser.getName())) {
                        enableTracking = Boolean.valueOf(parser.nextText());
                        break;
                    } else if ("EnableDebugLogging".equals(parser.getName())) {
                        DEBUG = Boolean.valueOf(parser.nextText());
                        break;
                    } else if ("EnableTrackDebug".equals(parser.getName())) {
                        TRACK_DEBUG_LOG = Boolean.valueOf(parser.nextText());
                        break;
                    } else if ("EnableTrackInterError".equals(parser.getName())) {
                        TRACK_INTER_ERROR = Boolean.valueOf(parser.nextText());
                        break;
                    } else if ("EnableTrackExterError".equals(parser.getName())) {
                        TRACK_EXTER_ERROR = Boolean.valueOf(parser.nextText());
                        break;
                    } else if ("EnableTrackUncaughtError".equals(parser.getName())) {
                        TRACK_UNCAUGHT_ERROR = Boolean.valueOf(parser.nextText());
                        break;
                    } else if ("FixedDataEndpoint".equals(parser.getName())) {
                        fixedDataEndpoint = parser.nextText();
                        break;
                    } else if ("VariableDataEndpoint".equals(parser.getName())) {
                        variableDataEndpoint = parser.nextText();
                        break;
                    } else if ("PolicyEndpoint".equals(parser.getName())) {
                        policyEndpoint = parser.nextText();
                        break;
                    } else if ("BulkUploadLimitP0".equals(parser.getName())) {
                        bulkUploadLimitP0 = Long.valueOf(parser.nextText());
                        break;
                    } else if ("BulkUploadLimitP1".equals(parser.getName())) {
                        bulkUploadLimitP1 = Long.valueOf(parser.nextText());
                        break;
                    } else if ("BulkUploadLimitP2".equals(parser.getName())) {
                        bulkUploadLimitP2 = Long.valueOf(parser.nextText());
                        break;
                    } else if ("CompressionRatio".equals(parser.getName())) {
                        compressionRatio = Double.valueOf(parser.nextText());
                        break;
                    } else if ("IDSuperCorrection".equals(parser.getName())) {
                        idSuperCorrection = Boolean.valueOf(parser.nextText());
                        break;
                    } else if ("AlarmWakeup".equals(parser.getName())) {
                        alarmWakeup = Boolean.valueOf(parser.nextText());
                        break;
                    } else if ("FlushVariableInterval".equals(parser.getName())) {
                        flushVariableInterval = Long.valueOf(parser.nextText());
                        break;
                    } else if ("FlushVariableSince".equals(parser.getName())) {
                        flushVariableSince = Long.valueOf(parser.nextText());
                        break;
                    } else if ("FlushVariableUntil".equals(parser.getName())) {
                        flushVariableUntil = Long.valueOf(parser.nextText());
                        break;
                    } else if ("FlushFixedSince".equals(parser.getName())) {
                        flushFixedSince = Long.valueOf(parser.nextText());
                        break;
                    } else if ("FlushFixedUntil".equals(parser.getName())) {
                        flushFixedUntil = Long.valueOf(parser.nextText());
                        break;
                    } else if ("LoadIntervalSince".equals(parser.getName())) {
                        loadIntervalSince = Long.valueOf(parser.nextText());
                        break;
                    } else if ("LoadIntervalUntil".equals(parser.getName())) {
                        loadIntervalUntil = Long.valueOf(parser.nextText());
                        break;
                    } else if ("EffectImmediately".equals(parser.getName())) {
                        effectImmediately = Boolean.valueOf(parser.nextText());
                        break;
                    } else if ("FailRetrySince".equals(parser.getName())) {
                        failRetrySince = Long.valueOf(parser.nextText());
                        break;
                    } else if ("FailRetryUntil".equals(parser.getName())) {
                        failRetryUntil = Long.valueOf(parser.nextText());
                        break;
                    } else if ("FailRetryTimesLimit".equals(parser.getName())) {
                        // Integer.parseInt yields a primitive and throws for text such as "3.0" or
                        // "4000000000", which are not valid int values.
                        failRetryTimesLimit = Integer.parseInt(parser.nextText());
                        break;
                    } else if ("DataExpiration".equals(parser.getName())) {
                        dataExpiration = Long.valueOf(parser.nextText());
                        break;
                    } else if ("SessionExpiredLimit".equals(parser.getName())) {
                        sessionExpiredLimit = Long.valueOf(parser.nextText());
                        break;
                    } else if ("Encode".equals(parser.getName())) {
                        characterEncode = parser.nextText();
                        break;
                    } else if ("TransmitPolicy".equals(parser.getName())) {
                        // Parsed as a plain int with no range check, so any integer text is
                        // accepted as the transmit mode.
                        transmitPolicy = Integer.parseInt(parser.nextText());
                        break;
                    } else if ("WaitOnlineTimesLimit".equals(parser.getName())) {
                        waitOnlineTimesLimit = Integer.parseInt(parser.nextText());
                        break;
                    } else if ("WaitWifiTimesLimit".equals(parser.getName())) {
                        waitWifiTimesLimit = Integer.parseInt(parser.nextText());
                        break;
                    } else if ("AliveReportInterval".equals(parser.getName())) {
                        aliveReportInterval = Long.valueOf(parser.nextText());
                        break;
                    } else if ("HttpConnectTimeout".equals(parser.getName())) {
                        httpConnectTimeout = Integer.parseInt(parser.nextText());
                        break;
                    } else if ("HttpReadingTimeout".equals(parser.getName())) {
                        httpReadingTimeout = Integer.parseInt(parser.nextText());
                        break;
                    } else if ("WatchPackage".equals(parser.getName())) {
                        watchPackage = Boolean.valueOf(parser.nextText());
                        break;
                    } else if ("BroadcastIntent".equals(parser.getName())) {
                        broadcastIntent = Boolean.valueOf(parser.nextText());
                        break;
                    } else if ("IntentAction1".equals(parser.getName())) {
                        intentAction1 = parser.nextText();
                        break;
                    } else if ("IntentAction2".equals(parser.getName())) {
                        intentAction2 = parser.nextText();
                        break;
                    } else if ("IntentExtra1".equals(parser.getName())) {
                        intentExtra1 = parser.nextText();
                        break;
                    } else if ("IntentExtra2".equals(parser.getName())) {
                        intentExtra2 = parser.nextText();
                        break;
                    } else if ("ReversedPolicy1".equals(parser.getName())) {
                        reversedPolicy1 = parser.nextText();
                        break;
                    } else if ("ReversedPolicy2".equals(parser.getName())) {
                        reversedPolicy2 = parser.nextText();
                        break;
                    }
                    // Reached only by start tags whose name matched none of the branches above;
                    // they are ignored.
                    break;
                default:
                    break;
            }
            // After nextText the parser sits on the matched element's END_TAG, so this call moves
            // past it; for other events it simply advances to the next one.
            eventType = parser.next();
        }
    }

    /**
     * Acts only when the flag is true: a false value does not call the tracker at all, so it
     * leaves nothing switched off here.
     */
    private void enableUncaughtErrorTracking() {
        if (TRACK_UNCAUGHT_ERROR)
            EventTracker.createTracker(appContext).enableUncaughtExceptionHandler();
    }

    /**
     * Does nothing unless BroadcastIntent was parsed as true, and it starts out false. Otherwise
     * it sends two broadcasts with identical extras, the first with intentAction1 and then a copy
     * with intentAction2. Neither intent names a package or component.
     */
    public void broadcastCustomedIntents() {
        if (broadcastIntent) {
            Intent intent = new Intent();
            intent.setAction(intentAction1);
            intent.putExtra("extra1", intentExtra1);
            intent.putExtra("extra2", intentExtra2);
            appContext.sendBroadcast(intent);
            // The copy constructor keeps the extras already put on the first intent, so only the
            // action differs between the two broadcasts.
            appContext.sendBroadcast(new Intent(intent).setAction(intentAction2));
        }
    }
}
