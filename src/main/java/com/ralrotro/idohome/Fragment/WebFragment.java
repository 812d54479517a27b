/*
 * Hosts one portal tab as a WebView whose pages can call into the app through a JavaScript bridge
 * named NativeInterface. The tab's id, title and address arrive as arguments, and onAttach must
 * supply the context before onCreateView builds and configures the view. lazyLoad starts loading
 * only once the view exists and the fragment is visible. The inner WebViewClient then drives the
 * swipe spinner during each load, keeps portal links inside the view, sends other links to an
 * outside app, and swaps in the error layout with a retry button when a load fails. Static
 * accessors hand the fragment's private views and flags to the helper listeners built with this
 * fragment.
 */
package com.ralrotro.idohome.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralrotro.idohome.Interface.JsInterface;
import com.ralrotro.idohome.MyApplication;
import com.ralrotro.idohome.R;
import com.ralrotro.idohome.Widget.MyWebView;
import com.ralrotro.idohome.Widget.TagView;
import com.pnikosis.materialishprogress.ProgressWheel;

import unnamed.WebClientRunnable;
import unnamed.WebProgressChromeClient;
import unnamed.WebReloadClickListener;
import unnamed.WebFragmentScrollCallback;
import unnamed.WebTouchListener;

public class WebFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;

    private int index;
    private String title;
    private String url;
    private boolean viewCreated;
    private boolean allowRefresh = true;
    private boolean hasErrorShown = false;

    /**
     * Read from the application-wide switch when the fragment is constructed; onCreateView shows
     * or hides the shared tag bar from it.
     */
    private boolean secondTabBarEnabled = MyApplication.NEED_SECOND_TAB_BAR;

    private TagView tagView;
    private ProgressWheel progressWheel;

    private RelativeLayout errorLayout;
    private ImageButton retryButton;

    private SwipeRefreshLayout refreshLayout;
    private JsInterface jsInterface;

    private MyWebView webView;

    /**
     * When true, every finished page wipes the back history and onBackPressed stops navigating
     * back; set through setHistoryCleared.
     */
    boolean historyCleared = false;

    /**
     * Stores the tab's id, title and address under the keys that onCreate reads back, so they
     * survive the fragment being recreated from its arguments.
     */
    public static WebFragment newInstance(int id, String tag, String url) {
        WebFragment webFragment = new WebFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", id);
        args.putString("someTitle", tag);
        args.putString("someUrl", url);
        webFragment.setArguments(args);
        return webFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep this fragment instance across configuration changes.
        setRetainInstance(true);

        // Without arguments these fields keep their Java defaults, so url stays null; with
        // arguments, any missing key falls back to 0, an empty title or the portal home page.
        if (getArguments() != null) {
            index = getArguments().getInt("someInt", 0);
            title = getArguments().getString("someTitle", "");
            url = getArguments().getString("someUrl", "http://www.homeportal.example");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);

        // The tag bar lives in the host's layout rather than the inflated one, so it is found from
        // the container's root view; container must not be null here.
        tagView = container.getRootView().findViewById(R.id.tagView);

        progressWheel = view.findViewById(R.id.progressWheel_main);

        errorLayout = view.findViewById(R.id.error_layout);

        errorLayout.setVisibility(View.GONE);

        retryButton = view.findViewById(R.id.retry_button);

        refreshLayout = view.findViewById(R.id.fragment_swipe_refresh_layout);

        refreshLayout.setColorSchemeResources(R.color.color_primary);

        // Pull-to-refresh stays off until a page starts loading; onPageStarted enables it and
        // onPageFinished disables it again.
        refreshLayout.setEnabled(false);

        refreshLayout.setOnRefreshListener(this);

        if (secondTabBarEnabled) {
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }

        webView = view.findViewById(R.id.web_view);
        webView.getSettings().setDatabaseEnabled(true);
        // Uses the context set in onAttach, which the fragment lifecycle runs before onCreateView.
        webView.getSettings().setDatabasePath(context.getDir("database", Context.MODE_PRIVATE).getPath());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 ((Linux;) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.80 Safari/537.36");
        jsInterface = new JsInterface(context);
        webView.addJavascriptInterface(jsInterface, "NativeInterface");
        webView.setOnScrollChangedCallback(new WebFragmentScrollCallback(this));
        webView.setWebChromeClient(new WebProgressChromeClient(this));
        webView.setOnTouchListener(new WebTouchListener(this));
        webView.setWebViewClient(new MyWebViewClient());

        // Set before lazyLoad so its viewCreated check passes; the load still waits if the
        // fragment is not yet visible.
        viewCreated = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onRefresh() {
        // Asks the page to reload itself by calling its refreshPage JavaScript function instead of
        // reloading the URL, then stops the spinner at once without waiting for the page.
        webView.loadUrl("javascript:refreshPage()");
        refreshLayout.setRefreshing(false);
    }

    /**
     * Replaces the failed page with the blank asset, whose finish in onPageFinished clears the
     * history, then hides the view and shows the error layout; the retry listener is given
     * failingUrl.
     */
    private void showErrorPage(String failingUrl) {
        try {
            webView.clearView();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        webView.loadUrl("file:///android_asset/blank.html");

        webView.setVisibility(View.GONE);

        errorLayout.setVisibility(View.VISIBLE);

        retryButton.setOnClickListener(new WebReloadClickListener(this, failingUrl));
    }

    public class MyWebViewClient extends WebViewClient {
        public boolean loading = true;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The view carries the native bridge, so only the portal's own pages (the scheme, host
            // and port of the tab's page) and files stay in it; other sites open outside.
            Uri portal = Uri.parse(WebFragment.this.url);
            if (url != null && (url.startsWith(portal.getScheme() + "://" + portal.getEncodedAuthority() + "/") || url.startsWith("file://"))) {
                return false;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    // If no app can handle the link it is only logged, and true is still returned,
                    // so the view stays on its current page.
                    WebFragment.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loading = true;
            // new Handler() binds to the thread calling onPageStarted, so the WebClientRunnable
            // holding this client runs on that thread 15000 ms (15 s) later; loading is public on
            // this client and onPageFinished resets it.
            new Handler().postDelayed(new WebClientRunnable(this), 15000);
            getRefreshLayout(WebFragment.this).setEnabled(true);
            getRefreshLayout(WebFragment.this).setRefreshing(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loading = false;
            // Makes the view visible again after showErrorPage hid it; swipe refresh is then
            // turned off until the next page starts.
            view.setVisibility(View.VISIBLE);
            getRefreshLayout(WebFragment.this).setRefreshing(false);
            getRefreshLayout(WebFragment.this).setEnabled(false);

            // History is cleared once the blank error page shows, so back does not lead to the page
            // that failed.
            if (url.equals("file:///android_asset/blank.html")) {
                view.clearHistory();
            }

            // With historyCleared set, every page that finishes wipes the history, so back
            // navigation stays empty, matching onBackPressed.
            if (historyCleared) {
                view.clearHistory();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error reported here, whatever its code, swaps in the error page for
            // failingUrl.
            showErrorPage(failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // A certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from BaseFragment; the load waits until both the view and that flag are
        // set, and each call loads url from the start.
        if (!viewCreated || !isVisible) {
            return;
        }

        // Hides any earlier error layout before loading again.
        errorLayout.setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    /**
     * Static accessors hand private fields to code holding a fragment; the view getters return
     * null until onCreateView has run.
     */
    public static boolean isSecondTabBarEnabled(WebFragment fragment) {
        return fragment.secondTabBarEnabled;
    }

    public static MyWebView getWebView(WebFragment fragment) {
        return fragment.webView;
    }

    public static RelativeLayout getErrorLayout(WebFragment fragment) {
        return fragment.errorLayout;
    }

    public static JsInterface getJsInterface(WebFragment fragment) {
        return fragment.jsInterface;
    }

    public static SwipeRefreshLayout getRefreshLayout(WebFragment fragment) {
        return fragment.refreshLayout;
    }

    public static TagView getTagView(WebFragment fragment) {
        return fragment.tagView;
    }

    public static boolean setHistoryCleared(WebFragment fragment, boolean cleared) {
        fragment.historyCleared = cleared;
        // Returns the value it just stored, not the previous one.
        return cleared;
    }

    /*
     * Called when back key pressed
     * @return true if no more page to go back to, false back pressed been handled.
     */
    public boolean onBackPressed() {
        // With history cleared, back is never consumed here, and true is returned even if the view
        // could go back.
        if (!historyCleared && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

}
