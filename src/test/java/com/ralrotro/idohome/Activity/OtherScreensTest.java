/*
 * Drives the app's other screens under Robolectric: the news detail browser, the article screen
 * opened through the JsInterface bridge, settings, account with its about screen, and the image
 * viewer. Screens reached through the bridge are built from the intent the bridge started on a
 * bare AppCompatActivity host, so each such test covers both the bridge call and the screen it
 * opens. Web views are checked through the loads their shadows record and by calling their
 * WebViewClient directly. Timing is driven by idling the main looper for set durations. The image
 * test serves a real PNG from a local MockWebServer and waits until it is decoded and shown.
 */
package com.ralrotro.idohome.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.se.model.FlowNewsinfo;
import com.ralrotro.idohome.Interface.JsInterface;
import com.ralrotro.idohome.R;
import com.ralrotro.idohome.Widget.ListButton;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    static final String PAGE = "http://127.0.0.1:9/news/1";

    /**
     * Builds NewsDetailActivity with a FlowNewsinfo in the "news" extra, carrying a title and PAGE
     * as the address to open.
     */
    private static NewsDetailActivity detail() {
        FlowNewsinfo news = new FlowNewsinfo();
        news.setTitle("Title 1");
        news.setOpenUrl(PAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("news", news);
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    /**
     * A down and an up at the same point, 50 ms apart, dispatched as raw touch events rather than
     * through performClick, so the view's touch handling receives a tap.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 30, 0));
    }

    @Test
    public void newsDetailShowsThePageTogglesBarsOnTapAndOpensTypedAddresses() {
        NewsDetailActivity activity = detail();
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        EditText url = (EditText) activity.findViewById(R.id.url_edit_text);
        View bottomBar = activity.findViewById(R.id.toolbar_container);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(PAGE, url.getText().toString());
        // The bottom bar starts hidden; each tap on the page flips it, and the tap that shows it
        // also shows the action bar.
        assertEquals(View.GONE, bottomBar.getVisibility());
        tap(web);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        tap(web);
        assertEquals(View.GONE, bottomBar.getVisibility());

        url.setText("127.0.0.1:9/typed");
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://127.0.0.1:9/typed", shadowOf(web).getLastLoadedUrl());

        // Another scheme goes to an outside app.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true keeps tel: out of the web view; an activity is started with the address
        // as its data instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:12345"));
        assertEquals("tel:12345", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.share_button).performClick();
        // Share starts a chooser whose wrapped EXTRA_INTENT carries the current address, which is
        // the typed one and not the address the screen opened with.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:9/typed",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.favorite_button).performClick();
        assertEquals(activity.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());

        // With no history, the back key closes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newsDetailShowsTheErrorPageOnAFailedOrTimedOutLoadAndRetryReloads() {
        NewsDetailActivity activity = detail();
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        View error = activity.findViewById(R.id.error_layout);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // On a failed load the view is hidden behind the error layout and given the bundled blank
        // page.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", PAGE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("file:///android_asset/blank.html", shadowOf(web).getLastLoadedUrl());
        // Retry shows the view again and reloads PAGE, the address that failed.
        activity.findViewById(R.id.retry_button).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // A page that has not finished after 15 s counts as failed; one that finished does not.
        client.onPageStarted(web, PAGE + "/slow", null);
        // At 14 s after onPageStarted the 15 s limit has not passed; 2 s more, 16 s in all, passes
        // it and the error layout shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(View.GONE, error.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, error.getVisibility());
        activity.findViewById(R.id.retry_button).performClick();
        client.onPageStarted(web, PAGE + "/slow", null);
        // Finishing the page stops its pending timeout, so 16 s later the error layout is still
        // hidden.
        client.onPageFinished(web, PAGE + "/slow");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void backGoesBackThroughFollowedPagesLeavesAfterARetryAndSchemesNoAppTakesAreDropped() {
        // With activity checking on, starting an intent that no activity resolves throws; the
        // noapp: link below must still return true without that exception escaping.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        NewsDetailActivity detail = detail();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The bridge starts the article screen on the host, and the started intent is what builds
        // the WechatArticleActivity.
        new JsInterface(host).openArticleUrl(PAGE);
        WechatArticleActivity article = Robolectric.buildActivity(WechatArticleActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        for (AppCompatActivity activity : new AppCompatActivity[] {detail, article}) {
            // The two screens use different ids for their web view and retry button, chosen by
            // which activity this round covers.
            WebView web = (WebView) activity.findViewById(detail == activity ? R.id.web_view : R.id.wv_webview);
            WebViewClient client = shadowOf(web).getWebViewClient();
            assertTrue(client.shouldOverrideUrlLoading(web, "noapp:x"));
            MainScreenTest.visit(web, PAGE, PAGE + "/2");
            activity.onBackPressed();
            // After two visited pages, one back press goes back once and the screen stays open.
            assertEquals(1, shadowOf(web).getGoBackInvocations());
            assertFalse(activity.isFinishing());
            // After a retry back leaves the screen, even while the next page loads.
            client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", PAGE);
            activity.findViewById(detail == activity ? R.id.retry_button : R.id.ib_retry).performClick();
            // Even with another history entry pushed after the retry, back must finish the screen;
            // the goBack count stays at 1.
            shadowOf(web).pushEntryToHistory(PAGE + "/3");
            activity.onBackPressed();
            assertEquals(1, shadowOf(web).getGoBackInvocations());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void bridgeOpensTheWechatArticleWithItsAgentAndTextButtons() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new JsInterface(host).openArticleUrl("http://127.0.0.1:9/article");
        Intent intent = shadowOf(host).getNextStartedActivity();
        WechatArticleActivity activity = Robolectric.buildActivity(WechatArticleActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wv_webview);
        assertEquals("http://127.0.0.1:9/article", shadowOf(web).getLastLoadedUrl());
        // The user agent is extended with a suffix, checked by how it ends.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" micromessenger/6.0"));
        activity.findViewById(R.id.ib_back).performClick();
        // ib_back runs a script through loadUrl, so the last loaded address holds that script's
        // text.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("fontWeight = 'bold'"));
        activity.findViewById(R.id.ib_refresh).performClick();
        // ib_refresh sets the text size to LARGER, and ib_forward sets it back to NORMAL.
        assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
        activity.findViewById(R.id.ib_forward).performClick();
        assertEquals(WebSettings.TextSize.NORMAL, web.getSettings().getTextSize());

        // Same error flow as the other screens, using this screen's rl_network_error and ib_retry
        // ids.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no host", "http://127.0.0.1:9/article");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_network_error).getVisibility());
        activity.findViewById(R.id.ib_retry).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_network_error).getVisibility());
        assertEquals("http://127.0.0.1:9/article", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void wifiOnlySwitchFlipsAndIsKeptAndRestoreSetsBothDefaults() {
        Context app = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListButton wifi = (ListButton) settings.findViewById(R.id.lb_wifi);
        // Tapping the switch's image flips "wifi_only" in the default SharedPreferences and swaps
        // the image between switch_on and switch_off.
        wifi.getSwitch().performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("wifi_only", false));
        assertEquals(R.mipmap.switch_on, shadowOf(wifi.getSwitch().getDrawable()).getCreatedFromResId());
        // Kept for the next settings screen
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        wifi = (ListButton) settings.findViewById(R.id.lb_wifi);
        assertEquals(R.mipmap.switch_on, shadowOf(wifi.getSwitch().getDrawable()).getCreatedFromResId());
        // Tapped off here and on again below, so the restore starts from wifi_only true, with
        // night_mode also true.
        wifi.getSwitch().performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("wifi_only", true));
        wifi.getSwitch().performClick();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("night_mode", true).commit();
        settings.findViewById(R.id.lb_restore).performClick();
        // Restore writes false to both keys and shows the switch as off.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("wifi_only", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("night_mode", true));
        assertEquals(R.mipmap.switch_off, shadowOf(wifi.getSwitch().getDrawable()).getCreatedFromResId());
        // The first tap after a restore turns the switch on.
        wifi.getSwitch().performClick();
        // A switch that kept its own on state through the restore would have turned off here; true
        // shows the restore reset that state too.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("wifi_only", false));
        assertEquals(R.mipmap.switch_on, shadowOf(wifi.getSwitch().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void accountShowsTheUpdateAnswerAndOpensAboutAndTheStore() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.account_update_btn).performClick();
        // With the default shadow network, the update check answers with update_none.
        assertEquals(account.getString(R.string.update_none), ShadowToast.getTextOfLatestToast());
        // A null active network makes the same button report no_connection instead.
        shadowOf((ConnectivityManager) account.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        account.findViewById(R.id.account_update_btn).performClick();
        assertEquals(account.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        account.findViewById(R.id.account_rate_btn).performClick();
        // The rate button opens the store page for the app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.ralrotro.idohome",
                shadowOf(account).getNextStartedActivity().getDataString());
        account.findViewById(R.id.account_about_btn).performClick();
        Intent about = shadowOf(account).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Builds the about screen from the started intent and collects the visible TextViews among
        // the toolbar's siblings.
        ViewGroup page = (ViewGroup) Robolectric.buildActivity(AboutActivity.class, about).setup().get()
                .findViewById(R.id.toolbar).getParent();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof TextView && page.getChildAt(i).isShown()) {
                shown.add(((TextView) page.getChildAt(i)).getText().toString());
            }
        }
        assertTrue(shown.toString(), shown.contains(account.getString(R.string.app_name)));
        String version = account.getPackageManager().getPackageInfo(account.getPackageName(), 0).versionName;
        // The version name is matched within the joined text, so it may share a TextView with
        // other words.
        assertTrue(shown.toString(), shown.toString().contains(version));
    }

    @Test
    public void imageViewerShowsTheImageAtItsAddress() throws Exception {
        MockWebServer server = new MockWebServer();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // A 4 by 3 PNG made on the spot is the only queued response; port 0 lets the server bind
        // loopback on any free port.
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(png.toByteArray())));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // System.nanoTime makes the file name differ on each run, and the server must be asked for
        // exactly that path.
        String url = "http://127.0.0.1:" + server.getPort() + "/photo" + System.nanoTime() + ".png";
        // A portal page hands the address to the bridge.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new JsInterface(host).openImageUrl(url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ImageView image = (ImageView) Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get()
                .findViewById(R.id.imageView);
        // takeRequest waits up to 5 s; the expected path is a slash plus the part of the address
        // after its last slash, so /photo<nanos>.png.
        assertEquals("/" + url.substring(url.lastIndexOf('/') + 1), server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Picasso hands finished images over in batches, 200 ms apart.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            // Up to 200 rounds, each moving the looper on 50 ms and sleeping 20 ms so work on
            // other threads can progress; the loop stops as soon as a drawable is set.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The served bitmap is 4 pixels wide, so a width of 4 shows that the displayed drawable is
        // that image.
        assertEquals(4, image.getDrawable().getIntrinsicWidth());
        server.shutdown();
    }
}
