/*
 * Drives DotAnalytics under Robolectric against a MockWebServer. The server's dispatcher records
 * every request and answers /variable with status variableStatus, /policy with remotePolicy, and
 * every other path with "ok". start writes a policy.xml that points the fixed, variable and policy
 * endpoints at the server, then gets the DotAnalytics instance. Tests then watch outcomes that
 * appear on other threads through await: tab-separated lines in the per-priority logs under
 * analytics-logs, recorded requests, shared preferences, scheduled alarms and broadcast intents.
 * setUp resets the cached preferences wrapper by reflection, because each test runs with a new
 * application.
 */
package com.lanvenor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;


import com.lanvenor.analytics.net.HttpService;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DotAnalyticsTest {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private Application app;
    private MockWebServer server;
    /**
     * The dispatcher adds requests on the server's thread while the test thread reads them, so a
     * copy-on-write list is used.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<RecordedRequest>();
    /**
     * volatile because tests change the answers in mid-test and the dispatcher reads them on
     * another thread.
     */
    private volatile int variableStatus = 200;
    private volatile String remotePolicy = "<Policy/>";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The stored preferences wrapper is cached for the process; each test has its own app.
        Field cached = StoredPreferencesUtils.class.getDeclaredField("preferences");
        cached.setAccessible(true);
        // Setting the static field to null makes the wrapper be rebuilt against this test's
        // application instead of an earlier one.
        cached.set(null, null);
        // A device always holds the sticky battery state that error events report.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                if (request.getPath().equals("/variable")) {
                    // /variable answers with the status code only and no body.
                    return new MockResponse().setResponseCode(variableStatus);
                }
                return new MockResponse().setBody(request.getPath().equals("/policy") ? remotePolicy : "ok");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private String endpoint(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /** Starts DotAnalytics with a downloaded-policy file pointing every endpoint at the server. */
    private DotAnalytics start(String extraPolicy) throws Exception {
        // The base policy sets the wifi wait limit to 0 and turns off both kinds of error
        // tracking. extraPolicy is placed inside the root element after these, so a test can add
        // elements or repeat one, as the Wi-Fi test does with WaitWifiTimesLimit 1 and expects
        // that later value to apply.
        String policy = "<Policy><FixedDataEndpoint>" + endpoint("/fixed") + "</FixedDataEndpoint>"
                + "<VariableDataEndpoint>" + endpoint("/variable") + "</VariableDataEndpoint>"
                + "<PolicyEndpoint>" + endpoint("/policy") + "</PolicyEndpoint>"
                + "<WaitWifiTimesLimit>0</WaitWifiTimesLimit><EnableTrackUncaughtError>false</EnableTrackUncaughtError>"
                + "<EnableTrackInterError>false</EnableTrackInterError>"
                + extraPolicy + "</Policy>";
        // The file is written before getInstance is called, into the same files directory the
        // tests read back from.
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "policy.xml"));
        out.write(policy.getBytes(UTF8));
        out.close();
        return DotAnalytics.getInstance(app);
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 20 seconds. An exception thrown by the condition stops the
        // wait and fails the test.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    private File log(int priority) {
        // Priority numbers as these tests use them: EVENT_PRIOR_HIGH writes to p0, EVENT_PRIOR_MID
        // to p1, and session reports to p2.
        return new File(app.getFilesDir(), "analytics-logs/" + app.getPackageName() + ".p" + priority + ".log");
    }

    private List<String> linesOf(File file, String eventName) throws IOException {
        List<String> result = new ArrayList<String>();
        if (!file.exists()) {
            return result;
        }
        for (String line : new String(Files.readAllBytes(file.toPath()), UTF8).split("\n")) {
            // Only lines with more than 15 tab-separated fields are matched, with field 15 holding
            // the event name. A missing file yields an empty list.
            if (line.split("\t").length > 15 && line.split("\t")[15].equals(eventName)) {
                result.add(line);
            }
        }
        return result;
    }

    private List<RecordedRequest> requestsTo(String path) {
        List<RecordedRequest> result = new ArrayList<RecordedRequest>();
        for (RecordedRequest request : requests) {
            // Exact match against the whole path, so a path carrying a query string would not
            // match.
            if (request.getPath().equals(path)) {
                result.add(request);
            }
        }
        return result;
    }

    /** Unpacks a posted .gz: a gzip of a tar of the rolled log files; returns their text. */
    private static String untarGzip(byte[] gzip) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip));
        ByteArrayOutputStream tar = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            tar.write(buffer, 0, n);
        }
        byte[] bytes = tar.toByteArray();
        StringBuilder text = new StringBuilder();
        // Tar is made of 512-byte blocks. A header whose first byte is 0 marks the end. The size
        // is 11 octal digits at offset 124, and data is padded to a whole block: a 700-byte file
        // moves the offset by 512 + 1024 = 1536.
        for (int offset = 0; offset + 512 <= bytes.length && bytes[offset] != 0; ) {
            int size = Integer.parseInt(new String(bytes, offset + 124, 11, UTF8).trim(), 8);
            text.append(new String(bytes, offset + 512, size, UTF8));
            offset += 512 + (size + 511) / 512 * 512;
        }
        return text.toString();
    }

    @Test
    public void trackedEventIsLineOfItsPriorityLog() throws Exception {
        DotAnalytics analytics = start("");
        analytics.timeEvent("OPEN_NEWS");
        analytics.trackEvent("OPEN_NEWS", new JSONObject().put("id", 7), EventPriority.EVENT_PRIOR_MID);
        await("OPEN_NEWS line", () -> linesOf(log(1), "OPEN_NEWS").size() == 1);
        // The -1 limit keeps empty trailing fields, so the count of 20 includes them.
        String[] fields = linesOf(log(1), "OPEN_NEWS").get(0).split("\t", -1);
        assertEquals(20, fields.length);
        // The first field must have the form ^YYYY-MM-DD HH:MM:SS.mmm - UTF-8.
        assertTrue(fields[0], fields[0].matches("\\^\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} - UTF-8"));
        assertEquals(PolicyParser.LOG_VERSION, fields[1]);
        assertEquals(PolicyParser.SDK_VERSION, fields[2]);
        assertEquals(analytics.getAppId(), fields[3]);
        assertEquals("1", fields[9]);
        assertEquals("1", fields[11]);
        assertEquals("1", fields[12]);
        assertTrue(fields[14], Long.parseLong(fields[14]) >= 0);
        assertEquals("2", fields[16]);
        assertEquals(app.getPackageName(), new JSONObject(fields[17]).getString("PackageName"));
        // Field 17 is JSON holding the package name, field 18 is the literal NULL, and field 19 is
        // the tracked properties.
        assertEquals("NULL", fields[18]);
        assertEquals(7, new JSONObject(fields[19]).getInt("id"));
        // The first run's USER_INCREASE goes to the high-priority log, not this one.
        await("USER_INCREASE line", () -> linesOf(log(0), "USER_INCREASE").size() == 1);
        // The first start writes USER_INCREASE on its own, into p0 only.
        assertEquals(0, linesOf(log(1), "USER_INCREASE").size());
    }

    @Test
    public void userInfoIsPostedAndMarkedSent() throws Exception {
        DotAnalytics analytics = start("");
        SharedPreferences prefs = app.getSharedPreferences("com.lanvenor.analytics.DotAnalytics_storedPreferences", 0);
        // The flag is read with a default of true, so a missing flag still counts as not yet sent.
        await("user info sent", () -> requestsTo("/fixed").size() == 1 && !prefs.getBoolean("userInfoNewlyChanged", true));
        JSONObject posted = new JSONObject(requestsTo("/fixed").get(0).getUtf8Body());
        assertEquals(0, posted.getInt("purpose"));
        assertEquals(analytics.getAppId(), posted.getString("appId"));
        assertEquals(analytics.getDeviceId(), posted.getString("deviceId"));
        // The first subscriber entry is expected to be this fixed fifteen-digit value.
        assertEquals("000000000000000", posted.getJSONArray("subscriberList").getString(0));
        assertTrue(posted.getJSONObject("phoneInfo").has("Model"));
    }

    /**
     * Tracks READ_from, READ_from+1, ... each written before the next, until the high-priority log
     * is archived (a .p0.gz stands, or the server has had posts posts); returns the last number.
     * How many lines that takes rests on their length, which differs between machines.
     */
    private int trackUntilArchived(DotAnalytics analytics, int from, int posts) throws Exception {
        File dir = new File(app.getFilesDir(), "analytics-logs");
        for (int i = from; i < from + 100; i++) {
            String name = "READ_" + i;
            analytics.trackEvent(name, EventPriority.EVENT_PRIOR_HIGH);
            // Each line must be written before the next event is tracked, so the log keeps the
            // same order as the event numbers.
            await(name + " line", () -> linesOf(log(0), name).size() == 1);
            // Stops at whichever comes first: the posts count being reached, or a .p0.gz file
            // appearing. Line length differs between machines, so the number of events is not
            // fixed.
            if (requestsTo("/variable").size() == posts || dir.list((d, n) -> n.endsWith(".p0.gz")).length > 0) {
                return i;
            }
        }
        throw new AssertionError("no archive after 100 events");
    }

    private static void assertHoldsOnlyBefore(String archived, int from, int last) {
        for (int i = from; i < last; i++) {
            // The name is matched between tabs, so READ_1 does not also match READ_10.
            assertTrue("READ_" + i, archived.contains("\tREAD_" + i + "\t"));
        }
        assertFalse(archived.contains("\tREAD_" + last + "\t"));
    }

    @Test
    public void logOverCapIsArchivedPostedAndDeletedOn200KeptOnFailure() throws Exception {
        // A cap of 1500 bytes of raw log for the high priority.
        DotAnalytics analytics = start("<BulkUploadLimitP0>1500</BulkUploadLimitP0><CompressionRatio>1.0</CompressionRatio>");
        int last = trackUntilArchived(analytics, 1, 1);
        await("first archive posted", () -> requestsTo("/variable").size() == 1);
        RecordedRequest posted = requestsTo("/variable").get(0);
        assertEquals("application/gzip", posted.getHeader("Content-Type"));
        // The event that found the log over its cap is the first of the new log: those before it went.
        assertHoldsOnlyBefore(untarGzip(posted.getBody().readByteArray()), 1, last);
        File dir = new File(app.getFilesDir(), "analytics-logs");
        // A 200 answer is expected to delete the archive.
        await("archive deleted after 200", () -> dir.list((d, name) -> name.endsWith(".p0.gz")).length == 0);

        // From here every /variable post fails, so the second archive must stay on disk.
        variableStatus = 500;
        int second = trackUntilArchived(analytics, last + 1, 2);
        await("second archive posted", () -> requestsTo("/variable").size() == 2);
        // Gives the failure handling time to finish before the directory is listed.
        Thread.sleep(500);
        String[] kept = dir.list((d, name) -> name.endsWith(".p0.gz"));
        assertEquals(1, kept.length);
        assertHoldsOnlyBefore(untarGzip(Files.readAllBytes(new File(dir, kept[0]).toPath())), last + 1, second);
        // A retry alarm for the high priority is set.
        boolean retry = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Any scheduled alarm whose saved intent carries requestCode 0 counts as the
            // high-priority retry.
            retry |= shadowOf(alarm.operation).getSavedIntent().getIntExtra("requestCode", -1) == 0;
        }
        assertTrue(retry);
    }

    @Test
    public void alarmForOwnPackageLoadsPolicyOtherPackageIgnored() throws Exception {
        start("<EffectImmediately>true</EffectImmediately>");
        // Set after start, so the policy served by /policy differs from the written file only in
        // these two values.
        remotePolicy = "<Policy><BulkUploadLimitP1>12345</BulkUploadLimitP1><SessionExpiredLimit>5000</SessionExpiredLimit></Policy>";
        PolicyParser parser = PolicyParser.getInstance(app);
        await("policy loaded", () -> EventTracker.getPolicy(EventTracker.createTracker(app)) != null);
        Intent alarm = new Intent(AlarmReceiver.FLUSH_TRIGGER).putExtra("requestCode", AlarmReceiver.REQUEST_CODE_POLICY);
        // An alarm naming another package must not cause a download; the one naming this package
        // must.
        new AlarmReceiver().onReceive(app, new Intent(alarm).putExtra("packageName", "com.example.other"));
        new AlarmReceiver().onReceive(app, new Intent(alarm).putExtra("packageName", app.getPackageName()));
        await("downloaded policy in effect", () -> parser.bulkUploadLimitP1 == 12345L);
        assertEquals(Long.valueOf(5000), parser.sessionExpiredLimit);
        // The downloaded policy is written back to policy.xml as well as applied to the parser.
        assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "policy.xml").toPath()), UTF8).contains("12345"));
        Thread.sleep(300);
        // After a pause, exactly one /policy request has been made, so the other package's alarm
        // caused none.
        assertEquals(1, requestsTo("/policy").size());
    }

    @Test
    public void sessionPausedPastExpiryIsReportedOnce() throws Exception {
        DotAnalytics analytics = start("<SessionExpiredLimit>1000</SessionExpiredLimit>");
        await("policy loaded", () -> PolicyParser.getInstance(app).sessionExpiredLimit == 1000L);
        // Pausing and resuming within the 1000 ms limit keeps a single session, so only one report
        // is expected.
        analytics.sessionStart();
        analytics.sessionEnd();
        // Resumed before expiry: the same session goes on.
        analytics.sessionStart();
        analytics.sessionEnd();
        Thread.sleep(300);
        // The expiry is a delayed message: move the looper clock past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        await("session reported", () -> linesOf(log(2), "SESSION_EVENT").size() == 1);
        // A further 3000 ms of looper time must not produce a second report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Thread.sleep(300);
        List<String> reported = linesOf(log(2), "SESSION_EVENT");
        assertEquals(1, reported.size());
        JSONObject session = new JSONObject(reported.get(0).split("\t")[19]);
        // Field 19 of the report is JSON carrying the limit as expiredPeriod, with endTime not
        // earlier than startTime.
        assertEquals(1000, session.getLong("expiredPeriod"));
        assertTrue(session.getLong("endTime") >= session.getLong("startTime"));
    }

    @Test
    public void sessionExpiredBeforeItsExpireRanIsReportedAndNewSessionKept() throws Exception {
        DotAnalytics analytics = start("<SessionExpiredLimit>1000</SessionExpiredLimit>");
        await("policy loaded", () -> PolicyParser.getInstance(app).sessionExpiredLimit == 1000L);
        analytics.sessionStart();
        analytics.sessionEnd();
        // The clock passes the expiry while the looper stands still, as on a sleeping device.
        Thread.sleep(2000);
        analytics.sessionStart();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        await("old session reported", () -> linesOf(log(2), "SESSION_EVENT").size() == 1);
        Thread.sleep(300);
        assertEquals(1, linesOf(log(2), "SESSION_EVENT").size());
        String saved = new String(Files.readAllBytes(new File(app.getFilesDir(), "userSessions").toPath()), UTF8);
        // The saved sessions file must hold the new session, which is not empty and has no
        // endTime.
        assertFalse(saved.isEmpty() || saved.contains("endTime"));
    }

    @Test
    public void laterLaunchHeadsEventsWithStoredAppId() throws Exception {
        // The appId and deviceId are the same string; the empty list and object satisfy the stored
        // shape.
        JSONObject stored = new JSONObject().put("appId", "stored-app-id").put("deviceId", "stored-app-id")
                .put("subscriberList", new JSONArray()).put("deftIdList", new JSONObject());
        app.getSharedPreferences("com.lanvenor.analytics.DotAnalytics_storedPreferences", 0).edit()
                .putString("userInfo", stored.toString()).commit();
        DotAnalytics analytics = start("");
        analytics.trackEvent("OPEN_NEWS", EventPriority.EVENT_PRIOR_MID);
        await("OPEN_NEWS line", () -> linesOf(log(1), "OPEN_NEWS").size() == 1);
        // Field 3 of each line takes the stored appId instead of a newly derived one.
        assertEquals("stored-app-id", linesOf(log(1), "OPEN_NEWS").get(0).split("\t")[3]);
    }

    @Test
    public void idsCorrectedLaterSendUserInfoAgain() throws Exception {
        // An earlier install marked the device and default ids good; the Android id comes later.
        String pkg = app.getPackageName();
        Settings.System.putString(app.getContentResolver(), pkg + "_deviceIdOk", "TRUE");
        Settings.System.putString(app.getContentResolver(), pkg + "_000000000000000_defaultIdOk", "TRUE");
        // The FlushFixedSince and FlushFixedUntil elements set a window of 0 to 1.
        DotAnalytics analytics = start("<FlushFixedSince>0</FlushFixedSince><FlushFixedUntil>1</FlushFixedUntil>");
        await("first user info", () -> requestsTo("/fixed").size() == 1);
        // Setting ANDROID_ID after the first post changes the derived appId to package_a1b2, which
        // the next tracked event is expected to send in a second /fixed post.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        analytics.trackEvent("OPEN_NEWS", EventPriority.EVENT_PRIOR_MID);
        await("corrected user info", () -> requestsTo("/fixed").size() == 2);
        assertEquals(pkg + "_a1b2", new JSONObject(requestsTo("/fixed").get(1).getUtf8Body()).getString("appId"));
    }

    @Test
    public void wifiOnlyWaitEndsAtWifiLimitAndStartsAnew() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A mobile network that is connected but is not Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        start("<WaitWifiTimesLimit>1</WaitWifiTimesLimit><WaitOnlineTimesLimit>3</WaitOnlineTimesLimit><TransmitPolicy>0</TransmitPolicy>");
        SharedPreferences prefs = app.getSharedPreferences("com.lanvenor.analytics.DotAnalytics_storedPreferences", 0);
        // Here the flag is read with a default of false: the test waits until it is stored as
        // true, which means user info is pending.
        await("user info stored", () -> prefs.getBoolean("userInfoNewlyChanged", false));
        Intent alarm = new Intent(AlarmReceiver.FLUSH_TRIGGER).putExtra("requestCode", AlarmReceiver.REQUEST_CODE_FIXED)
                .putExtra("packageName", app.getPackageName());
        // The first run's flush waits once for Wi-Fi; the alarm's flush then gives up, sending nothing.
        new AlarmReceiver().onReceive(app, alarm);
        Thread.sleep(1000);
        // After one second nothing has been posted, because the flush is waiting for Wi-Fi.
        assertEquals(0, requestsTo("/fixed").size());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once Wi-Fi is the active network, the same alarm must post the user info.
        new AlarmReceiver().onReceive(app, alarm);
        await("user info sent on Wi-Fi", () -> requestsTo("/fixed").size() == 1);
    }

    /** Action and both extras of each custom intent PolicyParser has broadcast. */
    private List<String> customActions() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only intents whose action starts with the SDK's ACTION prefix are kept, so
            // broadcasts such as the battery one are left out.
            if (intent.getAction().startsWith("com.lanvenor.analytics.ACTION")) {
                actions.add(intent.getAction() + " " + intent.getStringExtra("extra1") + " " + intent.getStringExtra("extra2"));
            }
        }
        return actions;
    }

    @Test
    public void customIntentsAreBroadcastOnlyWhenThePolicyEnablesThem() throws Exception {
        start("");
        PolicyParser parser = PolicyParser.getInstance(app);
        await("policy loaded", () -> EventTracker.getPolicy(EventTracker.createTracker(app)) != null);
        parser.broadcastCustomedIntents();
        // Without broadcastIntent set, the call broadcasts nothing.
        assertEquals(0, customActions().size());
        parser.broadcastIntent = true;
        parser.broadcastCustomedIntents();
        String extras = " com.lanvenor.analytics.EXTRA1 com.lanvenor.analytics.EXTRA2";
        // Expects two actions, ACTION1 and ACTION2, each carrying the same two extras, in this
        // order.
        assertEquals("[com.lanvenor.analytics.ACTION1" + extras + ", com.lanvenor.analytics.ACTION2" + extras + "]", customActions().toString());
    }

    @Test
    public void bodilessAnswerGivesItsStatusAndOnlyA200ReplacesTheDownloadedPolicy() throws Exception {
        start("");
        await("policy loaded", () -> EventTracker.getPolicy(EventTracker.createTracker(app)) != null);
        HttpService service = new HttpService(app);
        SSLSocketFactory ssl = SSLSocketFactory.getSocketFactory();
        File policy = new File(app.getFilesDir(), "policy.xml");
        // Captured before any of the calls below, so the final check also covers the 204 answers.
        String downloaded = new String(Files.readAllBytes(policy.toPath()), UTF8);
        variableStatus = 204;
        // Each of the three performRequest forms (a string body, a file, and a directory plus file
        // name) returns the bodiless answer's status as it is.
        assertEquals(204, service.performRequest(endpoint("/variable"), "{}", ssl));
        assertEquals(204, service.performRequest(endpoint("/variable"), policy, ssl));
        assertEquals(204, service.performRequest(endpoint("/variable"), app.getFilesDir().getPath(), "policy.xml", ssl));
        variableStatus = 500;
        assertEquals(500, service.performRequest(endpoint("/variable"), app.getFilesDir().getPath(), "policy.xml", ssl));
        // Neither the 204 answers nor the 500 changed the downloaded policy file.
        assertEquals(downloaded, new String(Files.readAllBytes(policy.toPath()), UTF8));
    }
}
