/*
 * Shows a web article in a WebView, with the address taken from the "url" intent extra, plus a URL
 * bar, a control bar of bold and text-size buttons, a progress wheel and a network error panel
 * with retry. onCreate reads the night mode and wifi-only preferences, configures the WebView and
 * wires touch, scroll, chrome and client callbacks, each built with this activity.
 * WechatArticleActivity$MyWebViewClient drives the page cycle. When a page starts it shows the
 * wheel and records url. When a page finishes it fills the URL bar and shows the control bar, and
 * it routes load errors to showErrorPage. The package-level fields and static accessors are how
 * those helpers read and change this activity's state.
 */
package com.ralrotro.idohome.Activity;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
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
import com.pnikosis.materialishprogress.ProgressWheel;

import unnamed.ArticleBoldToggleListener;
import unnamed.ArticleChromeClient;
import unnamed.ArticleScrollCallback;
import unnamed.ArticleTextSizeDecreaseListener;
import unnamed.ArticleTextSizeIncreaseListener;
import unnamed.ArticleTouchListener;
import unnamed.ErrorLayoutTouchListener;
import unnamed.RetryClickListener;
import unnamed.UrlEditTouchListener;
import unnamed.UrlEditorActionListener;

/**
 *打开wechat文章的界面
 */
public class WechatArticleActivity extends AppCompatActivity {
    private Context context = this;

    private AnalyticsOne analytics;

    private Toolbar toolbar;
    private EditText urlEditText;

    private RelativeLayout controlBar;
    private RelativeLayout errorLayout;
    private ImageButton retryButton;

    private ImageButton boldButton;
    private ImageButton textSizeIncreaseButton;
    private ImageButton textSizeDecreaseButton;
    private MyWebView webView;
    private ActionBar actionBar;

    private boolean loadImages;

    /**
     * nightMode and progressWheel have package access because the web view client reads them
     * directly.
     */
    boolean nightMode;
    ProgressWheel progressWheel;

    private boolean bold = false;
    private boolean allowBack = false;

    private float startX = 0f;
    private float endX = 0f;
    private float startY = 0f;
    private float endY = 0f;

    /**
     * Last real page address: set from the intent in onCreate and on each page start except the
     * blank error page, so after an error it still holds the page that failed.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化主题
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("night_mode", false)){
            setTheme(R.style.Theme_NightMode);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_article);

        analytics = MyApplication.analytics;


        // Images load unless wifi-only is on and the network is not wifi. With wifi_only false,
        // loadImages is true on any network; with it true, loadImages is true only when
        // isWifiNetwork returns true. It is set only here, so it holds for the activity's life.
        loadImages = !PreferenceManager.getDefaultSharedPreferences(getApplication()).getBoolean("wifi_only", false) || MyApplication.isWifiNetwork();
        nightMode = PreferenceManager.getDefaultSharedPreferences(getApplication()).getBoolean("night_mode", false);

        toolbar = findViewById(R.id.tb_webview);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setShowHideAnimationEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //init nav bar
        controlBar = findViewById(R.id.rl_control_bar);
        errorLayout = findViewById(R.id.rl_network_error);
        retryButton = findViewById(R.id.ib_retry);
        // The view ids do not match the roles: ib_back is used as the bold toggle, ib_refresh as
        // text size up and ib_forward as text size down.
        boldButton = findViewById(R.id.ib_back);
        textSizeIncreaseButton = findViewById(R.id.ib_refresh);
        textSizeDecreaseButton = findViewById(R.id.ib_forward);
        progressWheel = findViewById(R.id.pw_loading);
        urlEditText = findViewById(R.id.et_url);
        if(nightMode){
            urlEditText.setBackgroundResource(R.drawable.frame_gray_rounded_night_mode);
        }
        urlEditText.setOnTouchListener(new UrlEditTouchListener(this));
        urlEditText.setImeActionLabel(getString(android.R.string.search_go), KeyEvent.KEYCODE_ENTER);
        urlEditText.setOnEditorActionListener(new UrlEditorActionListener(this));
        errorLayout.setOnTouchListener(new ErrorLayoutTouchListener(this));

        //init webView
        webView = findViewById(R.id.wv_webview);
        webView.setLongClickable(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);

        webView.getSettings().setJavaScriptEnabled(true);
        String userAgent = webView.getSettings().getUserAgentString();
        // The suffix is appended to the WebView's default string rather than replacing it, so the
        // rest of the device's agent string stays as it was.
        userAgent += " micromessenger/6.0";
        webView.getSettings().setUserAgentString(userAgent); //加入wechat的useragent
        // Only automatic image loading is turned off; JavaScript stays enabled either way.
        if(!loadImages){
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        webView.setOnScrollChangedCallback(new ArticleScrollCallback(this));
        webView.setOnTouchListener(new ArticleTouchListener(this));
        webView.setWebChromeClient(new ArticleChromeClient(this));
        webView.setWebViewClient(new WechatArticleActivity$MyWebViewClient(this));

        // Both bars start hidden; the web view client shows the control bar after each finished
        // load, while the action bar stays hidden until something shows it, such as
        // setBarsVisible(false).
        actionBar.hide();
        controlBar.setVisibility(View.GONE);

        //init and load url
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        urlEditText.setText(url);

        //init listener
        boldButton.setOnClickListener(new ArticleBoldToggleListener(this));
        textSizeDecreaseButton.setOnClickListener(new ArticleTextSizeDecreaseListener(this));
        textSizeIncreaseButton.setOnClickListener(new ArticleTextSizeIncreaseListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        analytics.pagePause(this, "WechatArticleActivity");
        analytics.sessionPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, "WechatArticleActivity");
        analytics.sessionResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy; the webView field is not cleared and still
        // refers to the destroyed view.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onBackPressed() {
        // When allowBack is set the activity finishes and the web view is not asked.
        if(allowBack){
            // allowBack is changed only through setAllowBack; while it is unset, back walks the
            // web history first.
            super.onBackPressed();
            return;
        }
        if (webView.canGoBack()) { //若有二级界面，返回到一级
            webView.goBack();
        } else {
            super.onBackPressed();  //直接退出
        }
    }


    private void displayErrorPage(final String failingUrl){
        try {
            // Loading the blank asset page replaces the failed content; the web view client keeps
            // url unchanged for that address, puts the failing address back in the URL bar and
            // clears history.
            webView.clearView();
            webView.loadUrl("file:///android_asset/blank.html");
            webView.setVisibility(View.GONE);
        }catch(NullPointerException e){
            Log.w("load404page", "WebView destroyed before clear, catch NullPointer");
        }

        errorLayout.setVisibility(View.VISIBLE);
        // Each error sets a new retry listener carrying this failure's address, replacing the
        // previous one.
        retryButton.setOnClickListener(new RetryClickListener(this, failingUrl));
    }

    private void setBarsVisible(boolean action){
        // true only hides: if both bars are showing nothing changes, otherwise the control bar is
        // hidden and the action bar left as it is. false toggles them as a pair: both showing
        // hides both, any other state shows both. For example, after a page finishes the action
        // bar is hidden and the control bar visible, so false shows both and true hides the
        // control bar.
        if(action) {
            if (actionBar.isShowing() && controlBar.getVisibility() == View.VISIBLE) {
                controlBar.setVisibility(View.VISIBLE);
            } else {
                controlBar.setVisibility(View.GONE);
            }
        } else {
            if (actionBar.isShowing() && controlBar.getVisibility() == View.VISIBLE) {
                actionBar.hide();
                controlBar.setVisibility(View.GONE);
            } else {
                actionBar.show();
                controlBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    //to be set publicly
    public static float setStartX(WechatArticleActivity activity, float value){
        // Each setter stores a value and returns it so a caller can use the result directly;
        // startX, startY, endX and endY are never read inside this class and serve only outside
        // code through these pairs.
        activity.startX = value;
        return value;
    }

    public static EditText getUrlEditText(WechatArticleActivity activity){
        return activity.urlEditText;
    }

    public static void showErrorPage(WechatArticleActivity activity, String failingUrl){
        activity.displayErrorPage(failingUrl);
    }

    public static void toggleBars(WechatArticleActivity activity, boolean value){
        activity.setBarsVisible(value);
    }

    public static float setStartY(WechatArticleActivity activity, float value){
        activity.startY = value;
        return value;
    }

    public static MyWebView getWebView(WechatArticleActivity activity){
        return activity.webView;
    }

    public static boolean setBold(WechatArticleActivity activity, boolean value){
        activity.bold = value;
        return value;
    }
    public static float setEndX(WechatArticleActivity activity, float value){
        activity.endX = value;
        return value;
    }

    public static ActionBar getBar(WechatArticleActivity activity){
        return activity.actionBar;
    }

    public static boolean setAllowBack(WechatArticleActivity activity, boolean value){
        activity.allowBack = value;
        return value;
    }

    public static float setEndY(WechatArticleActivity activity, float value){
        activity.endY = value;
        return value;
    }

    public static RelativeLayout getControlBar(WechatArticleActivity activity){
        return activity.controlBar;
    }


    //to be accessible
    public static float getStartX(WechatArticleActivity activity){
        // These getters hand out private fields, including live views, so outside code can change
        // what the screen shows.
        return activity.startX;
    }
    public static float getEndX(WechatArticleActivity activity){
        return activity.endX;
    }
    public static float getStartY(WechatArticleActivity activity){
        return activity.startY;
    }
    public static float getEndY(WechatArticleActivity activity){
        return activity.endY;
    }
    public static boolean isBold(WechatArticleActivity activity){
        return activity.bold;
    }
    public static ImageButton getBoldButton(WechatArticleActivity activity){
        return activity.boldButton;
    }
    public static RelativeLayout getErrorLayout(WechatArticleActivity activity){
        return activity.errorLayout;
    }
}
