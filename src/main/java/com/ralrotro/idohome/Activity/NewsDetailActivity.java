/*
 * Shows one news item, passed in as a "news" extra, in a web view with a toolbar, hidden at start,
 * that holds an address field and share, refresh and favorite buttons. The web view client and
 * several listener classes share this activity's state: currentUrl, progressWheel, nightMode and
 * historyCleared are read directly by the client, and the rest is reached through the static
 * accessors. A failed load swaps the web view for an error layout with a retry button, and back
 * steps through web history unless historyCleared is set.
 */
package com.ralrotro.idohome.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.ralrotro.idohome.MyApplication;
import com.ralrotro.idohome.R;
import com.ralrotro.idohome.Widget.MyWebView;
import com.alnedex.se.PiflowInfoManager;
import com.alnedex.se.model.FlowNewsinfo;
import com.pnikosis.materialishprogress.ProgressWheel;

import unnamed.UrlEditTouchListener;
import unnamed.RetryClickListener;
import unnamed.UrlEditorActionListener;
import unnamed.ErrorLayoutTouchListener;
import unnamed.WebScrollCallback;
import unnamed.NewsDetailChromeClient;
import unnamed.WebViewTouchListener;
import unnamed.ShareButtonClickListener;
import unnamed.FavoriteButtonClickListener;
import unnamed.RefreshButtonClickListener;

public class NewsDetailActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private RelativeLayout errorLayout;
    private ImageButton retryButton;
    private EditText urlEditor;
    /**
     * Last real page URL: set from the news item in onCreate and by the client on each page start
     * except the blank error page, so the address field can show it after an error.
     */
    String currentUrl;
    private MyWebView webView;
    ProgressWheel progressWheel;
    boolean nightMode;

    /**
     * Once true, back closes the activity at once and the client clears history after each page
     * finishes.
     */
    boolean historyCleared = false;
    private boolean loadImages;

    private Toolbar toolbar;
    private RelativeLayout toolbarContainer;
    private ImageButton shareButton;
    private ImageButton refreshButton;
    private ImageButton favoriteButton;

    private PiflowInfoManager infoManager;

    private AnalyticsOne analytics;

    private boolean scrollingDown = false;

    private boolean touchHandled = false;
    /**
     * Touch start and end points, stored and read through the static accessors below.
     */
    private float startX = 0;
    private float startY = 0;
    private float endX = 0;
    private float endY = 0;

    /**
     * Static accessors let the web view client and listener classes reach private fields and
     * methods; each setter returns the value it stored.
     */
    public static float setStartX(NewsDetailActivity activity, float startX) {
        activity.startX = startX;
        return startX;
    }

    public static AnalyticsOne getAnalytics(NewsDetailActivity activity) {
        return activity.analytics;
    }

    public static void showErrorPage(NewsDetailActivity activity, String failingUrl) {
        activity.showErrorPage(failingUrl);
    }

    public static void setToolbarVisible(NewsDetailActivity activity, boolean visible) {
        activity.setToolbarVisible(visible);
    }

    public static float setEndX(NewsDetailActivity activity, float endX) {
        activity.endX = endX;
        return endX;
    }

    public static EditText getUrlEditor(NewsDetailActivity activity) {
        return activity.urlEditor;
    }

    public static boolean setScrollingDown(NewsDetailActivity activity, boolean scrollingDown) {
        activity.scrollingDown = scrollingDown;
        return scrollingDown;
    }

    public static float setStartY(NewsDetailActivity activity, float startY) {
        activity.startY = startY;
        return startY;
    }

    public static MyWebView getWebView(NewsDetailActivity activity) {
        return activity.webView;
    }

    public static boolean setHistoryCleared(NewsDetailActivity activity, boolean historyCleared) {
        activity.historyCleared = historyCleared;
        return historyCleared;
    }

    public static float setEndY(NewsDetailActivity activity, float endY) {
        activity.endY = endY;
        return endY;
    }

    public static ActionBar getActionBar(NewsDetailActivity activity) {
        return activity.actionBar;
    }

    public static RelativeLayout getToolbarContainer(NewsDetailActivity activity) {
        return activity.toolbarContainer;
    }

    public static float getStartX(NewsDetailActivity activity) {
        return activity.startX;
    }

    public static float getStartY(NewsDetailActivity activity) {
        return activity.startY;
    }

    public static float getEndX(NewsDetailActivity activity) {
        return activity.endX;
    }

    public static float getEndY(NewsDetailActivity activity) {
        return activity.endY;
    }

    public static boolean isScrollingDown(NewsDetailActivity activity) {
        return activity.scrollingDown;
    }

    public static ImageButton getShareButton(NewsDetailActivity activity) {
        return activity.shareButton;
    }

    public static RelativeLayout getErrorLayout(NewsDetailActivity activity) {
        return activity.errorLayout;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the layout inflates with it.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("night_mode", false)) {
            setTheme(R.style.AppThemeNightMode);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        analytics = MyApplication.analytics;

        // Images load automatically unless "wifi only" is set and the device is off Wi-Fi
        loadImages = !PreferenceManager.
                getDefaultSharedPreferences(getApplication()).getBoolean("wifi_only", false)
                || MyApplication.isWifiNetwork();
        nightMode = PreferenceManager.
                getDefaultSharedPreferences(getApplication()).getBoolean("night_mode", false);

        toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must come before getSupportActionBar so that the returned bar
        // belongs to this toolbar; its show and hide then animate.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setShowHideAnimationEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbarContainer = findViewById(R.id.toolbar_container);

        errorLayout = findViewById(R.id.error_layout);

        retryButton = findViewById(R.id.retry_button);

        shareButton = findViewById(R.id.share_button);
        refreshButton = findViewById(R.id.refresh_button);
        favoriteButton = findViewById(R.id.favorite_button);

        progressWheel = findViewById(R.id.pb_page_progress);
        urlEditor = findViewById(R.id.url_edit_text);

        if (nightMode) {
            urlEditor.setBackgroundResource(R.drawable.frame_gray_rounded_night_mode);
        }

        urlEditor.setOnTouchListener(new UrlEditTouchListener(this));

        // The key shows the system Go label, and KeyEvent.KEYCODE_ENTER is the action id the
        // editor action listener receives.
        urlEditor.setImeActionLabel(getString(android.R.string.search_go), KeyEvent.KEYCODE_ENTER);

        urlEditor.setOnEditorActionListener(new UrlEditorActionListener(this));

        errorLayout.setOnTouchListener(new ErrorLayoutTouchListener(this));

        webView = findViewById(R.id.web_view);
        webView.setLongClickable(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        webView.getSettings().setJavaScriptEnabled(true);

        // Example: with wifi_only on and the device on mobile data, loadImages is false and images
        // are not fetched automatically.
        if (!loadImages) {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        webView.setOnScrollChangedCallback(new WebScrollCallback(this));

        // The same client instance is handed to the chrome client as well.
        NewsDetailActivity$MyWebViewClient webViewClient = new NewsDetailActivity$MyWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new NewsDetailChromeClient(this, webViewClient));
        webView.setOnTouchListener(new WebViewTouchListener(this));

        // A FlowNewsinfo "news" extra is required; without it news is null and the next line
        // throws.
        FlowNewsinfo news = getIntent().getParcelableExtra("news");

        news.getLinkUrl();

        // The page opens with the action bar and the toolbar container both hidden;
        // setToolbarVisible with false shows them together.
        actionBar.hide();

        toolbarContainer.setVisibility(View.GONE);

        webView.loadUrl(news.getOpenUrl());
        // currentUrl is seeded so that if the very first load fails, the address field still shows
        // the open URL after the blank error page.
        currentUrl = news.getOpenUrl();
        urlEditor.setText(news.getOpenUrl());

        infoManager = new PiflowInfoManager(this);

        shareButton.setOnClickListener(new ShareButtonClickListener(this));
        favoriteButton.setOnClickListener(new FavoriteButtonClickListener(this));
        refreshButton.setOnClickListener(new RefreshButtonClickListener(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The info manager is released before the web view is torn down; a null web view raises
        // the NullPointerException that is caught and printed.
        infoManager.release();

        try {
            webView.removeAllViews();
            webView.destroy();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        // Analytics page and session tracking paused here is resumed in onResume under the same
        // page name.
        super.onPause();
        analytics.pagePause(this, "NewsDetailActivity");
        analytics.sessionPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, "NewsDetailActivity");
        analytics.sessionResume(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true displays the options menu, though nothing is added to it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item is the up arrow enabled in onCreate; it closes the activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // When history is cleared, the activity is closed and the web view is not asked.
        if (historyCleared) {
            super.onBackPressed();
            return;
        }
        // Otherwise back walks the web view's own history and leaves the activity only at its
        // first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    // Replaces the web view with the error layout and lets the user retry the failed URL
    private void showErrorPage(String failingUrl) {
        try {
            // Loading blank.html makes the client keep currentUrl, show it in the address field
            // and clear history when that page finishes.
            webView.clearView();
            webView.loadUrl("file:///android_asset/blank.html");
            webView.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            Log.w("load404page", "WebView destroyed before clear, catch NullPointer");
        }
        errorLayout.setVisibility(View.VISIBLE);

        // Each error replaces the retry listener, so retry targets the most recent failing URL.
        retryButton.setOnClickListener(new RetryClickListener(this, failingUrl));
    }

    /**
     * With true, only the container is brought in line: it stays visible only when both it and the
     * action bar are showing. With false, both are toggled together: if either is hidden both are
     * shown, otherwise both are hidden. Example: with the action bar showing and the container
     * gone, false shows both.
     */
    private void setToolbarVisible(boolean firstTime) {
        if (firstTime) {
            if (!actionBar.isShowing() || toolbarContainer.getVisibility() != View.VISIBLE) {
                toolbarContainer.setVisibility(View.GONE);
            } else {
                toolbarContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (!actionBar.isShowing() || toolbarContainer.getVisibility() != View.VISIBLE) {
                actionBar.show();
                toolbarContainer.setVisibility(View.VISIBLE);
            } else {
                actionBar.hide();
                toolbarContainer.setVisibility(View.GONE);
            }
        }
    }

}
