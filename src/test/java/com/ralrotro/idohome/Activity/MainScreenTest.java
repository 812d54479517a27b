/*
 * Drives MainActivity under Robolectric. Before each test, six tabs and their per-locale titles
 * are written to the app's databases and the static second-tab-bar flag is switched on; tearDown
 * resets the flag. The first four tabs become pages of the main pager, and the rest become tags
 * that open pages in a second pager. Tests check titles, tag navigation, how back walks each tab's
 * web history, the two-press exit, and how a web tab and the map tab load. No page is fetched: the
 * web view shadows record loaded addresses, and visit feeds history entries and page-finished
 * events to each view's own client.
 */
package com.ralrotro.idohome.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralrotro.idohome.Database.I18nDbHelper;
import com.ralrotro.idohome.Database.TabDbHelper;
import com.ralrotro.idohome.Fragment.MapFragment;
import com.ralrotro.idohome.Fragment.WebFragment;
import com.ralrotro.idohome.Interface.JsInterface;
import com.ralrotro.idohome.MyApplication;
import com.ralrotro.idohome.R;
import com.ralrotro.idohome.Util.Tab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Loopback address used only as a prefix; every check compares it with an address a shadow web
     * view recorded.
     */
    static final String BASE = "http://127.0.0.1:9/";

    @Before
    public void setUp() {
        // Static flag that must be set before main() builds the activity; tearDown clears it so
        // tests in other classes start without it.
        MyApplication.NEED_SECOND_TAB_BAR = true;
        // Six tabs: positions 0 to 3 fill the main pager and 4 and 5 become tags, as the first
        // test checks. Only tab 1 has 2 as its last value, and it is the tab that comes back as a
        // MapFragment.
        new TabDbHelper(RuntimeEnvironment.getApplication()).insertOrUpdateAll(Arrays.asList(
                new Tab(0, "home", BASE + "home", 1), new Tab(1, "map", BASE + "map", 2),
                new Tab(2, "web2", BASE + "web2", 1), new Tab(3, "raw", BASE + "raw", 1),
                new Tab(4, "tag4", BASE + "tag4", 1), new Tab(5, "tag5", BASE + "tag5", 1)));
        // Titles keyed by tab identifier, then locale. They differ so each fallback step is hit:
        // raw has no entry, web2 and tag5 have only en_US, and tag4 has only zh_CN.
        new I18nDbHelper(RuntimeEnvironment.getApplication()).insertOrUpdate(
                "{\"home\":{\"en_US\":\"Home\",\"zh_CN\":\"主页\"},\"map\":{\"zh_CN\":\"地图\",\"en_US\":\"Map\"},"
                        + "\"web2\":{\"en_US\":\"Web\"},\"tag4\":{\"zh_CN\":\"标签\"},\"tag5\":{\"en_US\":\"Five\"}}");
    }

    @After
    public void tearDown() {
        MyApplication.NEED_SECOND_TAB_BAR = false;
    }

    private static MainActivity main() {
        // setup() runs create, start and resume; idling the main looper then runs whatever those
        // steps posted, before any test looks at the views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView webOf(Fragment fragment) {
        return (WebView) fragment.getView().findViewById(R.id.web_view);
    }

    private static Fragment pageOf(ViewPager pager, int position) {
        // instantiateItem is used to get the fragment the adapter holds for a position; callers
        // cast it to the fragment type they expect.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void mainScreenShowsFourTabsInTheDeviceLanguageAndTheRestAsTagsForTheSecondPager() {
        MainActivity activity = main();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        ViewPager second = (ViewPager) activity.findViewById(R.id.pager_second);
        // Device language first, then en_US, then the identifier itself.
        String[] titles = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = String.valueOf(pager.getAdapter().getPageTitle(i));
        }
        // Under zh-rCN, home and map take their zh_CN titles, web2 falls back to its en_US "Web",
        // and raw has no entry, so its identifier is shown.
        assertEquals("[主页, 地图, Web, raw]", Arrays.toString(titles));
        ViewGroup tags = (ViewGroup) activity.findViewById(R.id.tagView);
        // Tabs 4 and 5 appear as two tag views: tag4 shows its only title, the zh_CN one, and tag5
        // falls back to en_US "Five".
        assertEquals(2, tags.getChildCount());
        assertEquals("标签", ((android.widget.TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("Five", ((android.widget.TextView) tags.getChildAt(1)).getText().toString());
        // The second pager stays hidden until a tag is chosen.
        assertEquals(View.GONE, second.getVisibility());

        // A tag opens its tab in the second pager, which loads that tab's page.
        tags.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, second.getVisibility());
        // Tag child 1 (tag5) opens position 1 of the second pager, and its page has recorded the
        // tab's address once the looper has idled.
        assertEquals(1, second.getCurrentItem());
        assertEquals(BASE + "tag5", shadowOf(webOf(pageOf(second, 1))).getLastLoadedUrl());

        // Choosing the current main tab again goes back to the main pages.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        // The tab strip is the first child of the tabs layout; clicking tab 0, which is already
        // the main pager's current item, hides the second pager and leaves the main pages as they
        // were.
        tabStrip.getChildAt(0).performClick();
        assertEquals(View.GONE, second.getVisibility());
        tags.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, second.getVisibility());
        // Choosing another tab while a tag page is shown also hides the second pager, and moves
        // the main pager to that tab.
        tabStrip.getChildAt(2).performClick();
        assertEquals(View.GONE, second.getVisibility());
        assertEquals(2, pager.getCurrentItem());

        // The toggle hides and shows the tag bar.
        activity.findViewById(R.id.tag_line_toggle_bt).performClick();
        assertEquals(View.GONE, tags.getVisibility());
        activity.findViewById(R.id.tag_line_toggle_bt).performClick();
        assertEquals(View.VISIBLE, tags.getVisibility());

        // The toolbar's buttons open the screens nothing else opens: account and settings.
        activity.findViewById(R.id.toolbar_back_bt).performClick();
        assertEquals(AccountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.toolbar_add_bt).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Follows links to the given pages, as the web view reports them. */
    static void visit(WebView web, String... urls) {
        // Each address is pushed onto the shadow's history before onPageFinished fires, so the
        // client already finds the page in the view's history when it hears that the page
        // finished.
        for (String url : urls) {
            shadowOf(web).pushEntryToHistory(url);
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
        }
    }

    @Test
    public void backGoesBackThroughThePagesOfTheTabShownBeforeAskingToExit() {
        MainActivity activity = main();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        ViewPager second = (ViewPager) activity.findViewById(R.id.pager_second);
        // A tag's page open over the main pager goes back first.
        ((ViewGroup) activity.findViewById(R.id.tagView)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView tag = webOf(pageOf(second, 1));
        // Two visits give the tag view a page to go back to; the one back press must call goBack
        // on that view.
        visit(tag, BASE + "tag5", BASE + "tag5/a");
        activity.onBackPressed();
        assertEquals(1, shadowOf(tag).getGoBackInvocations());
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(0).performClick();
        // The tab click hid the second pager, so back now acts on the home view of main pager
        // position 0.
        WebView home = webOf(pageOf(pager, 0));
        visit(home, BASE + "home", BASE + "home/a");
        activity.onBackPressed();
        assertEquals(1, shadowOf(home).getGoBackInvocations());
        // Switching to tab 1 and idling makes the map view the current page; back then acts on its
        // history alone.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        WebView map = webOf(pageOf(pager, 1));
        visit(map, BASE + "map", BASE + "map/a");
        activity.onBackPressed();
        assertEquals(1, shadowOf(map).getGoBackInvocations());
        // No exit prompt yet, because each back press so far was used for a goBack.
        assertNull(ShadowToast.getLatestToast());
        // With its history gone, back asks to exit.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_press_to_exit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fewerThanFiveTabsLeaveTheSecondPagerEmpty() {
        // The rows from setUp are removed so that only two tabs remain; with no tab past the main
        // pager's four, the second adapter has no pages.
        new TabDbHelper(RuntimeEnvironment.getApplication()).clean();
        new TabDbHelper(RuntimeEnvironment.getApplication()).insertOrUpdateAll(Arrays.asList(
                new Tab(0, "home", BASE + "home", 1), new Tab(1, "map", BASE + "map", 2)));
        assertEquals(0, ((ViewPager) main().findViewById(R.id.pager_second)).getAdapter().getCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = main();
        // The first press only shows the exit prompt.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_press_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2100 ms later the earlier press no longer counts, so this press is handled as a first
        // press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // 1500 ms after the previous press, the activity finishes; together the two waits place
        // the exit window between 1500 and 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webTabLoadsWhenShownWithItsBridgeAndMapTabAsksBeforeSharingLocation() {
        MainActivity activity = main();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        WebFragment web = (WebFragment) pageOf(pager, 0);
        WebView webView = webOf(web);
        // Tab 0 is the current page, so its view has loaded the tab's address by the time main()
        // returns.
        assertEquals(BASE + "home", shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getDir("database", 0).getPath(), webView.getSettings().getDatabasePath());
        // The portal's own links stay in the view with its bridge; other sites open outside.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, BASE + "home/more"));
        // Returning true keeps the view from loading the outside address; an activity is started
        // with that address as its data instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.2/x"));
        assertEquals("http://127.0.0.2/x", shadowOf(activity).getNextStartedActivity().getDataString());
        // Pull to refresh follows the page's bridge call.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) web.getView().findViewById(R.id.fragment_swipe_refresh_layout);
        ((JsInterface) shadowOf(webView).getJavascriptInterface("NativeInterface")).setWebViewPullToRefreshEnable(true);
        // The enable flag set through the bridge is checked after a touch reaches the web view's
        // touch listener, which is where the test expects it to take effect.
        shadowOf(webView).getOnTouchListener().onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(refresh.isEnabled());
        // A failed load shows the error layout; retry loads the failed address again.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "no host", BASE + "home/x");
        View error = web.getView().findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        web.getView().findViewById(R.id.retry_button).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(BASE + "home/x", shadowOf(webView).getLastLoadedUrl());

        // The map tab is built beside it but loads only when chosen.
        MapFragment map = (MapFragment) pageOf(pager, 1);
        WebView mapView = webOf(map);
        // The map fragment is created as the current page's neighbour, yet it records no address
        // until its tab is selected.
        assertNull(shadowOf(mapView).getLastLoadedUrl());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BASE + "map", shadowOf(mapView).getLastLoadedUrl());
        final boolean[] allowed = new boolean[1];
        // The prompt for the map's origin opens an AlertDialog and grants nothing by itself.
        shadowOf(mapView).getWebChromeClient().onGeolocationPermissionsShowPrompt(BASE,
                (origin, allow, retain) -> allowed[0] = allow);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(allowed[0]);
        // Only the positive button passes allow as true to the callback; idling runs anything the
        // click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(allowed[0]);
    }
}
