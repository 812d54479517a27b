/*
 * Checks the news SDK against a local MockWebServer under Robolectric. setUp points the static
 * AppConfig2.host at the server. Each test queues canned answers built by item and page, then
 * calls PiflowInfoManager or SearchManager. The await helpers repeatedly idle the main looper so
 * that anything posted there can run, while OkHttp answers on its own threads. Result captures
 * whichever of onSuccess or onFailure fires, and each test compares the delivered data with the
 * request the server recorded. Requests are taken from the server in the order the SDK sent them,
 * so each test's enqueue order must match its call order.
 */
package com.alnedex.se;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.AppConfig2;
import com.alnedex.se.model.BannerNews;
import com.alnedex.se.model.FlowNews;
import com.alnedex.se.model.FlowNewsinfo;
import com.alnedex.se.model.search.SearchResult;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsSdkTest {
    /**
     * A new server is made for each test, so no queued answers or recorded requests carry over
     * into the next test.
     */
    private MockWebServer server;
    private Application app;

    /** Records what reaches a callback. */
    static class Result<T> extends DownloadCallback<T> {
        /**
         * Set by onSuccess; a success that carries null leaves this null, so done() stays false
         * and await would time out.
         */
        T value;
        String failure;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onFailure(String errorMsg) {
            failure = errorMsg;
        }

        /**
         * Either outcome counts as done, so a test reads failure and value itself to tell which
         * one arrived.
         */
        boolean done() {
            return value != null || failure != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Every request the SDK builds after this goes to the mock server, which records its path
        // as /api/..., for example /api/flows.
        AppConfig2.host = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, whether it passed or failed, before the server is shut down.
        NContext.release();
        server.shutdown();
    }

    private static void await(Result<?> result) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds. Each round runs queued main-looper work,
        // then sleeps so the network thread can answer.
        for (int i = 0; i < 500 && !result.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("callback not reached", result.done());
    }

    /** Idles the main looper until the n-th log line containing text was written. */
    private static void awaitLog(String text, int n) throws InterruptedException {
        // The count covers every matching line logged since the test began, so n is cumulative: a
        // second upload's answer needs n = 2.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            long seen = ShadowLog.getLogs().stream().filter(l -> l.msg.contains(text)).count();
            if (seen >= n) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer logged: " + text);
    }

    /**
     * Builds one feed item. link is added only when it is non-null, and images only when wd > 0,
     * so passing wd 0 yields an item with no image. banner always starts at 0, so a later 1 must
     * come from the SDK.
     */
    static JSONObject item(long id, int type, int action, String link, int wd, int hg) throws Exception {
        JSONObject o = new JSONObject();
        o.put("id", id).put("type", type).put("action", action).put("src", "src" + id)
                .put("title", "title " + id).put("tm", 1700000000L).put("banner", 0)
                .put("favorite", 3).put("detailimgnum", 1);
        if (link != null) {
            o.put("link", link);
        }
        if (wd > 0) {
            o.put("images", new JSONArray().put(new JSONObject().put("url", "http://img.test/" + id)
                    .put("wd", wd).put("hg", hg).put("desc", "d" + id)));
        }
        return o;
    }

    /**
     * Wraps the items the way the server answers: code 200, count equal to the number of items,
     * and the items array in the given order.
     */
    static String page(JSONObject... items) throws Exception {
        return new JSONObject().put("code", 200).put("count", items.length)
                .put("items", new JSONArray(Arrays.asList(items))).toString();
    }

    static List<String> ids(List<FlowNewsinfo> infos) {
        List<String> ids = new ArrayList<>();
        for (FlowNewsinfo info : infos) {
            ids.add(info.getId());
        }
        return ids;
    }

    @Test
    public void getFlowsHandsThePageToTheCallbackInFlowNewsOrder() throws Exception {
        // Six items go in and five are expected out. Item 2 is removed, item 3 moves to the front,
        // and the rest keep their relative order: 1, 4, 5, 6.
        server.enqueue(new MockResponse().setBody(page(
                item(1, 0, 0, null, 300, 200),        // wide but too narrow to lead
                item(2, 1, 0, null, 800, 400),        // video without action 1: dropped
                item(3, 0, 0, null, 800, 400),        // widest at >= 600: the lead item
                item(4, 0, 0, null, 0, 0),            // no image: placed third
                item(5, 2, 1, "http://v.test/5", 640, 480),
                item(6, 4, 0, null, 400, 300))));       // detail page of its own type
        Result<FlowNews> result = new Result<>();

        // Asks for 10 items of page 2; the recorded query below must show num=10, page=2 and
        // refresh=0.
        new PiflowInfoManager(app).getFlows(result, 10, 2);
        await(result);

        assertNull(result.failure);
        assertEquals(Arrays.asList("3", "1", "4", "5", "6"), ids(result.value.getNewsinfos()));
        // The lead item is marked banner 1, although item() sent every item with banner 0.
        assertEquals(1, result.value.getNewsinfos().get(0).getBanner());
        // Item 5 has action 1 and a link, so its open address is the link itself.
        assertEquals("http://v.test/5", result.value.getNewsinfos().get(3).getOpenUrl());
        // Item 6 has no link; its open address is built by the SDK and carries the item's type 4
        // as a query parameter.
        assertEquals("4", Uri.parse(result.value.getNewsinfos().get(4).getOpenUrl()).getQueryParameter("type"));
        // takeRequest returns null after one second with no request. getPath includes the query
        // string, so Uri.parse is used to read its parameters.
        Uri sent = Uri.parse(server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertEquals("/api/flows", sent.getPath());
        assertEquals("10", sent.getQueryParameter("num"));
        assertEquals("2", sent.getQueryParameter("page"));
        assertEquals("0", sent.getQueryParameter("refresh"));

        // A page of one lead item keeps it; the uid and the cookie both reach the request.
        server.enqueue(new MockResponse().setBody(page(item(7, 0, 0, null, 800, 400))));
        Result<FlowNews> last = new Result<>();
        new PiflowInfoManager(app).getFlows(last, 10, 3, "uid-2", "c-1", null, null, null);
        await(last);
        assertEquals(Arrays.asList("7"), ids(last.value.getNewsinfos()));
        sent = Uri.parse(server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertEquals("uid-2", sent.getQueryParameter("u2"));
        assertEquals("c-1", sent.getQueryParameter("cookie"));
    }

    @Test
    public void aLoadWithoutNetworkFailsAndReloadsTheFirstPageWhenTheNetworkReturns() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the load cannot start.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.enqueue(new MockResponse().setBody(page(item(11, 0, 0, null, 300, 200))));
        Result<FlowNews> result = new Result<>();

        new PiflowInfoManager(app).getFlows(result, 20, 4);
        // Checked without await: the failure must already have been delivered before getFlows
        // returns, and no request may reach the server.
        assertEquals("uid request error!", result.failure);
        assertEquals(0, server.getRequestCount());

        // Cleared so that done() becomes true again only for the reload's outcome.
        result.failure = null;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast is what triggers the reload. The test expects page 1 with
        // refresh=1 to be delivered to the same callback, not the page 4 that was first asked for.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(result);
        assertEquals(Arrays.asList("11"), ids(result.value.getNewsinfos()));
        Uri sent = Uri.parse(server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertEquals("1", sent.getQueryParameter("page"));
        assertEquals("1", sent.getQueryParameter("refresh"));
    }

    @Test
    public void aServerErrorReachesTheFailureOfFlowsAndBanners() throws Exception {
        // Answers are used in enqueue order: 500 goes to the flows request, 503 to the banners
        // request.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(503));
        PiflowInfoManager manager = new PiflowInfoManager(app);

        Result<FlowNews> flows = new Result<>();
        manager.getFlows(flows, 5, 1, "uid-7");
        await(flows);
        assertNull(flows.value);
        assertNotNull(flows.failure);
        // The three-argument getFlows sends its string as the cookie parameter.
        assertEquals("uid-7", Uri.parse(server.takeRequest(1, TimeUnit.SECONDS).getPath()).getQueryParameter("cookie"));

        Result<BannerNews> banners = new Result<>();
        manager.getBannerNews(banners, 3, "u2-x");
        await(banners);
        assertNull(banners.value);
        assertNotNull(banners.failure);
        RecordedRequest sent = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/api/banners", Uri.parse(sent.getPath()).getPath());

        // The next performance upload counts each failed request under its path.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        // onDestroy causes the performance upload. Its wait is five seconds, longer than for the
        // other requests.
        manager.onDestroy();
        sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/report/performance", sent.getPath());
        JSONArray failures = new JSONObject(sent.getBody().readUtf8()).getJSONArray("failures");
        List<String> failed = new ArrayList<>();
        for (int i = 0; i < failures.length(); i++) {
            assertEquals(1, failures.getJSONObject(i).getInt("count"));
            failed.add(failures.getJSONObject(i).getString("label"));
        }
        // Sorted so that the test does not depend on the order of entries in the JSON. Each path
        // must appear exactly once with count 1.
        failed.sort(null);
        assertEquals(Arrays.asList("/api/banners", "/api/flows"), failed);
    }

    @Test
    public void argumentChecksOfGetFlowsAndGetBannerNewsThrow() {
        PiflowInfoManager manager = new PiflowInfoManager(app);
        Result<FlowNews> flows = new Result<>();
        Result<BannerNews> banners = new Result<>();

        // num 0 and num 31 are refused, while 5, 10 and 20 are accepted by the other tests.
        assertThrows(RuntimeException.class, () -> manager.getFlows(flows, 0, 1));
        assertThrows(RuntimeException.class, () -> manager.getFlows(flows, 31, 1));
        // An empty uid is refused.
        assertThrows(RuntimeException.class, () -> manager.getFlows(flows, 10, 1, ""));
        assertThrows(RuntimeException.class, () -> manager.getFlows(flows, 31, 1, "u", "1", "2", "c"));
        // A null uid in the longer form is refused even though the later arguments are present.
        assertThrows(RuntimeException.class, () -> manager.getFlows(flows, 10, 1, null, "k", "1", "2", "c"));
        assertThrows(RuntimeException.class, () -> manager.getBannerNews(banners, 0, "u"));
        assertThrows(RuntimeException.class, () -> manager.getBannerNews(banners, 6, "u", "1", "2", "c", "k"));
        // None of the refused calls may reach the network, so the checks must run before any
        // request is built.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void flowNewsinfoSurvivesAParcelRoundTrip() throws Exception {
        // Adds every optional field on top of item(), including the nested had object with its
        // segments, so the round trip below covers them all.
        JSONObject json = item(42, 3, 1, "https://a.test/42", 700, 350)
                .put("label", "hot").put("channel", "tech").put("pk", "p.k").put("apkurl", "http://a.test/x.apk")
                .put("ua", "agent").put("rf", "ref").put("bp", 2).put("opw", "w").put("share", 1)
                .put("banner", 1).put("pnum", 4).put("had", new JSONObject().put("begin", 1).put("end", 9)
                        .put("segments", new JSONArray().put(new JSONObject().put("begin", 2L).put("end", 3L))));
        FlowNewsinfo info = FlowNewsinfo.fromJson(json);
        // Snippet and collect time are set after parsing, so they must survive the parcel on their
        // own.
        info.setSnippet("snip");
        info.setCollectTime(1700000001L);

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds to the start; without this the read would begin at the end of the written data.
        parcel.setDataPosition(0);
        FlowNewsinfo copy = FlowNewsinfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("42", copy.getId());
        assertEquals("title 42", copy.getTitle());
        assertEquals(3, copy.getType());
        assertEquals(1, copy.getAction());
        assertEquals("https://a.test/42", copy.getLinkUrl());
        assertEquals("https://a.test/42", copy.getOpenUrl());
        assertEquals("hot", copy.getLable());
        assertEquals("tech", copy.getChannel());
        assertEquals("p.k", copy.getPk());
        assertEquals("http://a.test/x.apk", copy.getApkurl());
        assertEquals(2, copy.getBp());
        assertEquals(1700000000L, copy.getTm());
        assertEquals("http://img.test/42", copy.getImgs().getUrl());
        assertEquals(700, copy.getImgs().getWd());
        assertEquals(350, copy.getImgs().getHg());
        assertEquals(1, copy.getImages().size());
        assertEquals("http://img.test/42", copy.getImages().get(0).getUrl());
        assertEquals(1, copy.getBanner());
        assertEquals(4, copy.getPnum());
        assertNotNull(copy.getHad());
        assertEquals("snip", copy.getSnippet());
        // The ratio is width divided by height: 700 / 350 = 2.0.
        assertEquals(2.0f, copy.ratio, 0f);
        assertEquals(1700000001L, copy.getCollectTime());
        // toString must reproduce the source JSON exactly, so the snippet and collect time set
        // after parsing are not part of it.
        assertEquals(json.toString(), copy.toString());
    }

    @Test
    public void searchKeepsItsHistoryAndFetchesResults() throws Exception {
        // SearchManager is a shared instance, so the history saved here is read back through the
        // same object.
        SearchManager search = SearchManager.getInstance(app);
        search.saveHistory(app, Arrays.asList("news", "two words"));
        // The history comes back in the order it was saved, and the phrase with a space stays one
        // entry.
        assertEquals(Arrays.asList("news", "two words"), search.getHistory(app));

        // Item 9 has type 1 with action 0 and is expected to be dropped, as item 2 is in the flows
        // test.
        server.enqueue(new MockResponse().setBody(page(item(8, 0, 0, null, 0, 0), item(9, 1, 0, null, 0, 0))));
        Result<SearchResult> result = new Result<>();
        // The arguments are the key, the page and the callback; the recorded query must show
        // key=weather and page=3.
        search.getSearchResult("weather", 3, result);
        await(result);
        assertEquals(Arrays.asList("8"), ids(result.value.getNewsinfos()));
        Uri sent = Uri.parse(server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertEquals("/api/search", sent.getPath());
        assertEquals("weather", sent.getQueryParameter("key"));
        assertEquals("3", sent.getQueryParameter("page"));
    }

    private JSONArray sentFeatures() throws Exception {
        // Waits up to five seconds for the next request and requires it to be the function upload
        // before parsing its features.
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/report/function", sent.getPath());
        return new JSONObject(sent.getBody().readUtf8()).getJSONArray("features");
    }

    @Test
    public void aSlidePendingWhenTheScreenClosesIsSentOnce() throws Exception {
        // Every upload attempt gets a code 500 body, so any retry would be answered as well and
        // would show up in the count below.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("{\"code\":500}"));
        }
        PiflowInfoManager manager = new PiflowInfoManager(app);
        // Records a slide of type 3; the test expects it to be uploaded when the screen is closed.
        manager.updateIntoPiflowScreenFun(3, 1700000000L);
        manager.onDestroy();
        int slides = 0;
        // Drains requests until two seconds pass with none, and adds up the slides of every
        // function upload. The total must be one, even though every answer was code 500.
        for (RecordedRequest sent; (sent = server.takeRequest(2, TimeUnit.SECONDS)) != null; ) {
            if (sent.getPath().equals("/api/report/function")) {
                JSONArray sentSlides = new JSONObject(sent.getBody().readUtf8()).getJSONArray("slides");
                assertEquals(3, sentSlides.getJSONObject(0).getInt("type"));
                slides += sentSlides.length();
            }
        }
        assertEquals(1, slides);
    }

    @Test
    public void functionUploadIsClearedOnlyByCode200() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":500}"));
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        // Answers in order: 500 for the first click's upload, then 200 and 200.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        PiflowInfoManager manager = new PiflowInfoManager(app);
        ClickInfo click = new ClickInfo(1, 2, 3, 4);
        // awaitLog waits for this text once for each handled answer, so every click below starts
        // only after the previous upload has been answered.
        String answered = "上传功能数据返回";

        manager.clickFunction(click, "f1");
        // The first upload carries only f1 and is answered with code 500.
        assertEquals(1, sentFeatures().length());
        awaitLog(answered, 1);

        manager.clickFunction(click, "f2");
        JSONArray second = sentFeatures();
        // f1 was not cleared by the 500, so it is sent again ahead of f2. The third ClickInfo
        // argument appears as upx.
        assertEquals(2, second.length());
        assertEquals("f1", second.getJSONObject(0).getString("fid"));
        assertEquals(3, second.getJSONObject(1).getJSONObject("click").getInt("upx"));
        awaitLog(answered, 2);

        manager.clickFunction(click, "f3");
        JSONArray third = sentFeatures();
        // The code 200 cleared f1 and f2, so only f3 remains to be sent.
        assertEquals(1, third.length());
        assertEquals("f3", third.getJSONObject(0).getString("fid"));
    }
}
