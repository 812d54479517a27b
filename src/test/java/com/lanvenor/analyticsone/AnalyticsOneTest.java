/*
 * Checks that AnalyticsOne sends each call to two backends under Robolectric. DotAnalytics is
 * checked through the event log and session file it writes under the app's files directory.
 * Umeng's MobclickAgent is checked through the calls it records as strings in a static list.
 * Assertions poll with a 20-second deadline until the expected Umeng entry or log line appears,
 * rather than checking once. setUp plants the sticky battery state and notes how many Umeng calls
 * already exist, so each test sees only its own. Other tests cover auto-tracking, the crash
 * handler chain, the device id shared with the application and the web chrome agent's forwarding.
 */
package com.lanvenor.analyticsone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvenor.analytics.DotAnalytics;
import com.ralrotro.idohome.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** AnalyticsOne fanning its calls out to DotAnalytics and the Umeng stand-in, as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsOneTest {

    /**
     * Empty activity whose simple class name labels Umeng's lifecycle entries, as in "onResume
     * TrackedActivity", giving the page and session tests a real activity to drive.
     */
    public static class TrackedActivity extends Activity {
    }

    private Application app;
    private AnalyticsOne analytics;
    /** Umeng calls made before this test, which the static stand-in still holds. */
    private int umengBefore;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A device always holds the sticky battery state that DotAnalytics' error events report.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        // MobclickAgent's call list is static and keeps entries from earlier tests, so its length
        // here marks where this test's calls begin; umengSince slices from this index.
        umengBefore = MobclickAgent.getCalls().size();
        analytics = AnalyticsOne.getInstance(app);
    }

    @Test
    public void captureReachesDotAnalyticsAndUmeng() throws Exception {
        // Umeng's entry shows the JSON properties as a map, so {"from":"settings"} is expected as
        // {from=settings}; the DotAnalytics log line is only checked for the value.
        analytics.capture("restore_defaults", new JSONObject().put("from", "settings"));

        awaitUmeng("onEvent restore_defaults, {from=settings}");
        assertTrue(awaitDotLog("restore_defaults").contains("settings"));
    }

    @Test
    public void emptyIdThrowsAndDispatchesNothing() throws Exception {
        // Both rejected calls must throw at once on the calling thread, and the final assertion
        // shows they leave no entry in Umeng's list.
        try {
            analytics.identify("");
            fail("identify with an empty id must throw");
        } catch (IllegalArgumentException expected) {
        }
        try {
            analytics.capture(null);
            fail("capture with a null id must throw");
        } catch (IllegalArgumentException expected) {
        }
        // Payloads are delivered in order, so once this one arrived an earlier one would have too.
        analytics.capture("after_empty");
        awaitUmeng("onEvent after_empty");
        // Exactly one entry since setUp: had either rejected call been forwarded, its onEvent or
        // onProfileSignIn entry would come before this one.
        assertEquals(Collections.singletonList("onEvent after_empty"), umengSince());
    }

    @Test
    public void pageAndSessionCallsReachBothBackends() throws Exception {
        // create() only, so the activity never resumes by itself and every Umeng entry below comes
        // from the four manual calls.
        Activity activity = Robolectric.buildActivity(TrackedActivity.class).create().get();
        analytics.pageResume(activity, "SettingActivity");
        analytics.sessionResume(activity);
        analytics.pagePause(activity, "SettingActivity");
        analytics.sessionPause(activity);

        // The last of the four calls is awaited; the exact list then shows the order is kept and
        // that page entries carry the given page name while session entries carry the class name.
        awaitUmeng("onPause TrackedActivity");
        assertEquals(List.of("onPageStart SettingActivity", "onResume TrackedActivity",
                "onPageEnd SettingActivity", "onPause TrackedActivity"), umengSince());
        assertTrue(awaitDotLog("PAGE_PAUSE").contains("SettingActivity"));
        // DotAnalytics keeps the session it paused, with its end time, in its sessions file.
        File sessions = new File(app.getFilesDir(), "userSessions");
        // Polled like the logs, every 50 ms for up to 20 s, until the sessions file exists and
        // records an end time.
        long deadline = System.currentTimeMillis() + 20000;
        while (!(sessions.exists() && Files.readString(sessions.toPath()).contains("endTime"))) {
            if (System.currentTimeMillis() > deadline) fail("no paused session in DotAnalytics");
            Thread.sleep(50);
        }
    }

    @Test
    public void autoTrackingTracksTheLifecycleAndSkipsManualCalls() throws Exception {
        // Turned on before the activity is built, so its create, start and resume already go
        // through the lifecycle tracking.
        analytics.enableAutoTracking(true);
        ActivityController<TrackedActivity> controller = Robolectric.buildActivity(TrackedActivity.class).setup();
        // With auto-tracking on, these manual calls must add nothing: the expected list has no
        // "Manual" entry and only one onResume.
        analytics.pageResume(controller.get(), "Manual");
        analytics.sessionResume(controller.get());
        // Pausing through the controller yields onPageEnd and onPause from the lifecycle, both
        // labelled with the activity's class name.
        controller.pause();
        awaitUmeng("onPause TrackedActivity");
        assertEquals(List.of("onPageStart TrackedActivity", "onResume TrackedActivity",
                "onPageEnd TrackedActivity", "onPause TrackedActivity"), umengSince());
        assertTrue(awaitDotLog("PAGE_PAUSE").contains("TrackedActivity"));

        // Switched off, the lifecycle is no longer tracked and the manual calls go through.
        analytics.enableAutoTracking(false);
        // Resuming now adds nothing, and the manual pageResume takes the count from four to five;
        // a tracked resume would have added two more entries.
        controller.resume();
        analytics.pageResume(controller.get(), "Manual");
        awaitUmeng("onPageStart Manual");
        assertEquals(5, umengSince().size());
    }

    @Test
    public void googleHandlerForwardsNothing() throws Exception {
        analytics.identify("user-7");
        // Awaited before reading ShadowLog, which only holds the messages logged so far.
        awaitUmeng("onProfileSignIn user-7");
        boolean dot = false;
        // Every message under the AnalyticsOne tag is scanned: at least one must report an
        // IdentifyPayload delivered to Dot Analytics, and none may name the second handler's
        // backend.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsOne")) {
            dot |= item.msg.startsWith("Delivering IdentifyPayload") && item.msg.endsWith("to Dot Analytics.");
            assertFalse(item.msg, item.msg.contains("Google Analytics"));
        }
        assertTrue(dot);
    }

    @Test
    public void deviceIdIsDotAnalyticsDeviceId() {
        assertNotNull(analytics.getDeviceId());
        // The portal requests read it through the application.
        assertEquals(DotAnalytics.getInstance(app).getDeviceId(), MyApplication.getAnalyticsDeviceId());
        assertEquals(DotAnalytics.getInstance(app).getAppId(), analytics.getAppId());
    }

    @Test
    public void crashIsReportedAndHandedOn() {
        // The process-wide handler is saved and put back in finally, so later tests keep the
        // handler they started with.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        // A recording handler is installed first, so the test can see whether AnalyticsOne passes
        // the crash on to the handler it replaced.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            // Built directly rather than through getInstance, so its constructor runs now and
            // installs its handler over the recording one.
            AnalyticsOne fresh = new AnalyticsOne(app);
            assertNotNull(fresh);
            RuntimeException crash = new IllegalStateException("boom");
            // Calls whatever handler is now the default, as the runtime would for an uncaught
            // exception, without throwing on the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), handedOn);
            // The entry uses the throwable's toString, here "reportError
            // java.lang.IllegalStateException: boom"; the list equality above shows the same
            // throwable reached the previous handler.
            assertTrue(umengSince().contains("reportError " + crash));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }

    @Test
    public void chromeAgentHandsTheAppsOtherCallbacksOn() {
        final List<String> calls = new ArrayList<>();
        WebChromeClient client = new WebChromeClient() {
            @Override public boolean onConsoleMessage(ConsoleMessage message) { calls.add("console " + message.message()); return true; }
            @Override public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) { calls.add("chooser"); return true; }
            @Override public void onPermissionRequest(PermissionRequest request) { calls.add("permission"); }
            @Override public void onShowCustomView(View view, CustomViewCallback callback) { calls.add("full screen"); }
            @Override public void onHideCustomView() { calls.add("full screen off"); }
        };
        // The agent wraps the app's own client; each overridden callback below must reach it, and
        // the two boolean callbacks must return its true.
        WebChromeClient agent = new JsIntercepterInterface$WebChromeClientAgent(new JsIntercepterInterface(), client);
        assertTrue(agent.onConsoleMessage(new ConsoleMessage("hi", "page.html", 3, ConsoleMessage.MessageLevel.LOG)));
        // Null view, params and request are enough, because the wrapped client here ignores them.
        assertTrue(agent.onShowFileChooser(null, uris -> { }, null));
        agent.onPermissionRequest(null);
        agent.onShowCustomView(null, () -> { });
        agent.onHideCustomView();
        assertEquals(List.of("console hi", "chooser", "permission", "full screen", "full screen off"), calls);
    }

    /**
     * Returns the calls from index umengBefore on, leaving out entries from earlier tests; an
     * empty list means nothing has been recorded for this test yet.
     */
    private List<String> umengSince() {
        List<String> calls = MobclickAgent.getCalls();
        return calls.subList(umengBefore, calls.size());
    }

    /**
     * Polls every 20 ms for up to 20 s; on timeout the failure message lists the entries that did
     * arrive.
     */
    private void awaitUmeng(String call) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!umengSince().contains(call)) {
            if (System.currentTimeMillis() > deadline) fail(call + " not in " + umengSince());
            Thread.sleep(20);
        }
    }

    /** The first line of DotAnalytics' event log that holds the text, waited for. */
    private String awaitDotLog(String text) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            // Rescanned each round, because the directory or a log file may appear while the test
            // waits; listFiles gives null while the directory is missing, which is treated as no
            // files.
            File[] files = new File(app.getFilesDir(), "analytics-logs").listFiles();
            for (File file : files == null ? new File[0] : files) {
                // Only files with ".log" in their name are read, so other files in the directory
                // are skipped.
                if (!file.getName().contains(".log")) continue;
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (line.contains(text)) return line;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(text + " not in DotAnalytics' log");
    }
}
