/*
 * Tests the start screen, the share intake and the nav-config HTTP helpers against a local
 * MockWebServer. setUp points the HttpUtils URLs at that server and clears its static result and
 * JSON, which would otherwise carry over between tests. Most tests start InitActivity through
 * start, which grants the three permissions first, and then read back the stored tabs, the saved
 * tabs.json file and what reached the server. The last two tests parse JSON directly and look for
 * a throwable logged under the GsonTool tag when parsing fails.
 */
package com.ralrotro.idohome.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.alnedex.se.config.AppConfig2;
import com.ralrotro.idohome.Activity.InitActivity;
import com.ralrotro.idohome.Activity.MainActivity;
import com.ralrotro.idohome.Activity.SendActionActivity;
import com.ralrotro.idohome.R;
import com.ralrotro.idohome.Database.TabDbHelper;
import com.ralrotro.idohome.MyApplication;
import com.ralrotro.idohome.Util.Tab;
import com.google.gson.Gson;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.JsonTypeToken;

@RunWith(RobolectricTestRunner.class)
public class StartAndShareTest {
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        HttpUtils.navUrl = server.url("/getNav").toString();
        HttpUtils.wechatUrl = server.url("/weixin/weixinObtain.do").toString();
        // Both values are static, so without clearing them a pull from one test could feed the
        // next test's start.
        HttpUtils.setMyResult(null);
        HttpUtils.jsonString = null;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private InitActivity start() {
        // With the permissions granted up front, InitActivity goes on to its start work, unlike
        // the first test, where it only asks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private String storedTitles() {
        // Joins the stored tab titles with commas in the order getTabs returns them, e.g.
        // "home,news".
        StringBuilder titles = new StringBuilder();
        for (com.ralrotro.idohome.Util.Tab tab : new TabDbHelper(app).getTabs()) {
            titles.append(titles.length() > 0 ? "," : "").append(tab.getTitle());
        }
        return titles.toString();
    }

    @Test
    public void startAsksForThePermissionsAndClosesWhenOneIsDenied() {
        // Built without grants, it must ask for all three permissions and send nothing to the
        // server while waiting.
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertEquals(3, shadowOf(init).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(0, server.getRequestCount());
        // One denial among three grants is enough to finish the screen; the loop drains every
        // started intent and checks that none is explicit, so no screen such as MainActivity was
        // opened.
        init.onRequestPermissionsResult(10, new String[3], new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(init.isFinishing());
        for (Intent started; (started = shadowOf(init).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void sharedTextIsPostedToTheWechatIntakeAndTheScreenCloses() throws Exception {
        // A single queued answer for the post the share screen sends.
        server.enqueue(new MockResponse().setBody("{\"status\":0}"));
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://mp.weixin.example/s/abc");
        SendActionActivity send = Robolectric.buildActivity(SendActionActivity.class, share).setup().get();
        // The screen finishes before the post is seen, so the request is awaited with a timeout
        // instead of being expected right away.
        assertTrue(send.isFinishing());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/weixin/weixinObtain.do", request.getPath());
        // The shared text is sent on its own, wrapped as the url field of a JSON object.
        assertEquals("{\"url\":\"https://mp.weixin.example/s/abc\"}", request.getBody().readUtf8());
        // The toast is posted back after the answer arrives, so the main looper is turned until
        // one shows up.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(app.getString(R.string.wechat_url_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startTakesPulledConfigThenSavedFileThenBundledDefault() throws Exception {
        // A pulled config with status 1, a tabsUpdated value, two tabs and one i18n entry; the
        // later asserts expect these titles and that number.
        String pulled = "{\"status\":1,\"tabsUpdated\":1700000000,\"tabs\":["
                + "{\"id\":0,\"title\":\"home\",\"url\":\"http://127.0.0.1/\",\"type\":1},"
                + "{\"id\":1,\"title\":\"news\",\"url\":\"\",\"type\":0}],"
                + "\"i18n\":{\"home\":{\"en_US\":\"Home\"}}}";
        server.enqueue(new MockResponse().setBody(pulled));

        // First start of the day: the pull goes out, the start does not wait for it and takes
        // the bundled default.json.
        InitActivity first = start();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/getNav", request.getPath());
        // On this first start the request reports tabUpdated as 0.
        assertTrue(request.getBody().readUtf8().contains("\"tabUpdated\":0"));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
        // Titles from the bundled default.json, taken while the pull is still under way.
        assertEquals("news,portal,map", storedTitles());

        // The pulled answer lands on HttpUtils; the next start takes it and saves it.
        for (int i = 0; i < 250 && HttpUtils.getMyResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        start();
        assertEquals("home,news", storedTitles());
        // Both the tabs and the i18n timestamps take the pulled tabsUpdated value.
        assertEquals(1700000000L, MyApplication.getTabUpdated());
        assertEquals(1700000000L, MyApplication.getI18nUpdated());
        File saved = new File(app.getFilesDir(), "tabs.json");
        assertTrue(saved.length() > 0);

        // Same day, nothing pulled in this process: the saved tabs.json, not default.json.
        HttpUtils.setMyResult(null);
        new TabDbHelper(app).clean();
        start();
        assertEquals("home,news", storedTitles());
        // A count of 1 shows that neither the second nor the third start sent another pull.
        assertEquals(1, server.getRequestCount());

        // A saved file that does not parse gives way to default.json.
        java.nio.file.Files.write(saved.toPath(), "not json".getBytes());
        InitActivity last = start();
        assertEquals("news,portal,map", storedTitles());

        // The main screen it opens shows the stored tabs under their English titles.
        AppConfig2.host = "http://127.0.0.1:" + server.getPort() + "/";
        // From here every request, including the news feed, gets an empty page, replacing the
        // queued answers.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":200,\"count\":0,\"items\":[]}");
            }
        });
        // MainActivity is started with the exact intent InitActivity issued, so it opens as it
        // would after a real start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(last).getNextStartedActivity()).setup().get();
        PagerAdapter tabs = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        assertEquals("News Portal Map", tabs.getPageTitle(0) + " " + tabs.getPageTitle(1) + " " + tabs.getPageTitle(2));
    }

    private boolean parseFailureLogged() {
        // Only entries that carry a throwable count, so plain log lines under the same tag do not.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GsonTool")) {
            if (item.throwable != null) return true;
        }
        return false;
    }

    /** getNav returns what it pulled; a pulled answer that does not parse leaves no result and a trace. */
    @Test
    public void getNavReturnsThePulledConfigAndAnUnparsedPullLeavesNone() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"tabs\":[{\"id\":0,\"title\":\"home\"}]}"));
        // getNav blocks and returns the parsed answer directly.
        assertEquals("home", HttpUtils.getNav().getTabs().get(0).getTitle());

        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        // pullNav runs in the background, so the loop turns the looper while a result is still
        // present, for up to 250 × 20 ms.
        HttpUtils.pullNav();
        for (int i = 0; i < 250 && HttpUtils.getMyResult() != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(HttpUtils.getMyResult());
        assertTrue(parseFailureLogged());
    }

    /** getResults reads a list of the given class; an answer that does not parse gives null and a trace. */
    @Test
    public void getResultsReadsTheGivenClassAndTracesWhatDoesNotParse() {
        List<Tab> tabs = GsonTool.getResults("[{\"id\":2,\"title\":\"map\"}]", Tab.class);
        assertEquals("map", tabs.get(0).getTitle());
        // JsonTypeToken's type reads a JSON array as a list; one element gives size 1.
        assertEquals(1, ((List<?>) new Gson().fromJson("[{\"id\":2}]", new JsonTypeToken().getType())).size());
        // "{}" is an object, not the list getResults reads, so the result is null and a trace is
        // logged.
        assertNull(GsonTool.getResults("{}", Tab.class));
        assertTrue(parseFailureLogged());
    }
}
