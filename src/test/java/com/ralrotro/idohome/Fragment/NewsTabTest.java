/*
 * Drives the news tab end to end against a local MockWebServer that answers feed requests with two
 * items, answers any other path with 404 and records every path it sees. setUp points the news
 * SDK's host at that server and stores a single news tab, so MainActivity opens on the news list.
 * The tests then open the activity, turn the main looper until the list fills, and check the rows,
 * paging, refresh, the offline toast, the detail intent and whether images are fetched under the
 * wifi-only setting. Image fetches are seen only as recorded paths, since the server answers them
 * with 404.
 */
package com.ralrotro.idohome.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.se.NContext;
import com.alnedex.se.config.AppConfig2;
import com.alnedex.se.model.FlowNewsinfo;
import com.ralrotro.idohome.Activity.MainActivity;
import com.ralrotro.idohome.Activity.NewsDetailActivity;
import com.ralrotro.idohome.Adapter.NewsAdapter;
import com.ralrotro.idohome.Database.TabDbHelper;
import com.ralrotro.idohome.R;
import com.ralrotro.idohome.Util.Tab;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    private MockWebServer server;
    private Application app;
    /**
     * The dispatcher adds paths on the server's thread while the test reads them on its own, so
     * the list must tolerate concurrent use.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    // Picasso keeps what it loaded for the whole run, so each test asks for images of its own.
    private final String image = "i" + System.nanoTime();
    /**
     * Set in setUp before any item is built; item embeds it so image URLs point back at the same
     * server and show up in paths.
     */
    private String host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path is recorded before the 404 check, which is what lets imageAsked see
                // image requests that fail.
                paths.add(request.getPath());
                if (!request.getPath().startsWith("/api/flows")) {
                    return new MockResponse().setResponseCode(404);
                }
                // Ages are relative to now in seconds: item 1 is 3700 s old, just over an hour,
                // and item 2 is 3 × 86400 = 259200 s old, so the rows read "1 h ago" and "3 d
                // ago".
                long now = System.currentTimeMillis() / 1000;
                return new MockResponse().setBody("{\"code\":200,\"count\":2,\"items\":["
                        + item(1, now - 3700) + "," + item(2, now - 3 * 86400) + "]}");
            }
        });
        // Port 0 lets the system choose a free port; host is then built from the port actually
        // bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        host = "http://127.0.0.1:" + server.getPort() + "/";
        // The news SDK's host setting
        AppConfig2.host = host;
        // A single tab of type 0 titled news, so the first fragment is the NewsFragment the first
        // test casts to.
        new TabDbHelper(app).insertOrUpdateAll(Arrays.asList(new Tab(0, "news", "", 0)));
    }

    /**
     * Builds one feed item whose fields follow from its id: favorite is id + 4, so item 1 shows 5,
     * and the image path is img/ plus this test's image prefix plus the id.
     */
    private String item(long id, long tm) {
        return "{\"id\":" + id + ",\"type\":0,\"action\":0,\"src\":\"Source " + id + "\",\"title\":\"Title " + id
                + "\",\"tm\":" + tm + ",\"banner\":0,\"favorite\":" + (id + 4) + ",\"detailimgnum\":1,\"channel\":\"Tech\""
                + ",\"images\":[{\"url\":\"" + host + "img/" + image + id + ".png?q=1\",\"wd\":300,\"hg\":200}]}";
    }

    @After
    public void tearDown() throws Exception {
        NContext.release();
        server.shutdown();
    }

    private ListView openNewsTab() throws Exception {
        // Polls up to 300 × 20 ms, about 6 s, then sleeps and idles once more so callbacks posted
        // after the count is reached also run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.newsList);
        // One load at its start: two rows and the footer
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private void onNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the type changes between calls; the network is always reported as connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private long flowsAsked() {
        // Only requests with a query string after /api/flows count, so image and other paths are
        // left out.
        return paths.stream().filter(p -> p.startsWith("/api/flows?")).count();
    }

    private boolean imageAsked() throws Exception {
        // Polls up to 250 × 20 ms, about 5 s, for image 1 with width=100&height=100 added to its
        // own query; a false result only comes after the full wait.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (paths.contains("/img/" + image + "1.png?q=1&width=100&height=100")) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void newsTabListsTheServedItemsWithAgeAndImageAndATapOpensTheDetail() throws Exception {
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        ListView list = openNewsTab();
        // The very first recorded request must be the feed asking for page 0 with 10 items.
        assertTrue(paths.get(0).startsWith("/api/flows?"));
        assertTrue(paths.get(0).contains("num=10&page=0"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Title 1", ((TextView) row.findViewById(R.id.news_title)).getText().toString());
        assertEquals("Source 1", ((TextView) row.findViewById(R.id.news_srcText)).getText().toString());
        assertEquals("Tech", ((TextView) row.findViewById(R.id.news_sub)).getText().toString());
        // The favorite text is " /", the heart emoji, and the count 5 from item 1's id + 4.
        assertEquals(" /\u2764\ufe0f5", ((TextView) row.findViewById(R.id.news_favorite)).getText().toString());
        // The age shows its largest unit only.
        assertEquals("1 h ago", ((TextView) row.findViewById(R.id.news_timeText)).getText().toString());
        View older = list.getAdapter().getView(1, null, list);
        assertEquals("3 d ago", ((TextView) older.findViewById(R.id.news_timeText)).getText().toString());
        // Images load on any network while wifi-only is off.
        assertTrue(imageAsked());

        // The footer asks for the next page; without a network the user is told so.
        assertEquals(1, flowsAsked());
        // The last adapter position is the footer; clicking it loads page 1, and two more rows
        // plus the footer bring the count to 5.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        for (int i = 0; i < 250 && list.getAdapter().getCount() < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, flowsAsked());
        assertTrue(paths.stream().anyMatch(p -> p.startsWith("/api/flows?") && p.contains("num=10&page=1")));
        assertEquals(5, list.getAdapter().getCount());
        // Pull to refresh starts again at the first page.
        ((NewsFragment) ((MainActivity) list.getContext()).getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // Only the request count is awaited here, since the check that follows is on the path, not
        // the list.
        for (int i = 0; i < 250 && flowsAsked() < 3; i++) {
            Thread.sleep(20);
        }
        // reduce keeps the last feed path, which must ask for page 0 again.
        assertTrue(paths.stream().filter(p -> p.startsWith("/api/flows?")).reduce((a, b) -> b).get().contains("num=10&page=0"));
        // A null active network reads as offline, and the toast is checked straight after the
        // click without turning the looper.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());

        // The row view built earlier for position 0 stands in for the clicked view; the started
        // intent must carry that item under "news".
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Title 1", ((FlowNewsinfo) detail.getParcelableExtra("news")).getTitle());
    }

    @Test
    public void aRowOfAMissingItemIsShownAgainForTheNextItem() {
        // A null item at position 0 must give a hidden row, and reusing that same view for
        // position 1 must make it visible again.
        FlowNewsinfo info = new FlowNewsinfo();
        info.setTitle("Title 3");
        info.setImgs(new com.alnedex.se.model.multimedia.Imgs(host + "img/" + image + "3.png?q=1", 300, 200, ""));
        NewsAdapter adapter = new NewsAdapter(app, Arrays.asList(null, info));
        View row = adapter.getView(0, null, null);
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(1, row, null).getVisibility());
    }

    @Test
    public void wifiOnlyKeepsImagesOffTheMobileNetworkButNotOffWifi() throws Exception {
        // commit writes synchronously, so the setting is in place before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wifi_only", true).commit();
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        ListView list = openNewsTab();
        // Binding the row again on each network is what triggers an image request, if one is
        // allowed.
        list.getAdapter().getView(0, null, list);
        // This negative check waits the full polling time before it passes.
        assertTrue(!imageAsked());
        onNetwork(ConnectivityManager.TYPE_WIFI);
        list.getAdapter().getView(0, null, list);
        assertTrue(imageAsked());
    }
}
