package com.ralrotro.idohome.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralrotro.idohome.MyApplication;
import com.ralrotro.idohome.R;
import com.ralrotro.idohome.Widget.TagView;
import com.pnikosis.materialishprogress.ProgressWheel;

import unnamed.MapChromeClient;
import unnamed.MapReloadClickListener;

/**
 * This fragment shows a web page in a webView.
 */

public class MapFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    //Rigister this fragment context
    private Context context;
    //The webView
    private WebView webView;
    //The url for this fragment
    private String url;
    //The title
    private String title;
    //The page index
    private int pageIndex;
    //The tagBar
    private TagView tagView;
    //The error frameLayout
    private RelativeLayout errorLayout;
    //The error retry buttom
    private ImageButton retryButton;
    //Refresh view
    SwipeRefreshLayout swipeRefresh;
    //Loading image view
    private ProgressWheel progressWheel;
    /**
     * The switch to control tabbar
     * @see MyApplication#NEED_SECOND_TAB_BAR
     */
    private boolean showTagBar = MyApplication.NEED_SECOND_TAB_BAR;
    //Is the view of this fragment created
    private boolean viewCreated;
    //This valve to control clear hostory state
    boolean clearHistoryOnFinish = false;
    //Is need to auto load this fragment
    private boolean autoLoad = true;

    /**
     * Sets the flag that makes onBackPressed skip WebView history and onPageFinished clear it.
     * Returns the value that was set.
     */
    public static boolean setClearHistory(MapFragment mapFragment,boolean state){
        return mapFragment.clearHistoryOnFinish = state;
    }
    public static RelativeLayout getErrorLayout(MapFragment mapFragment){
        return mapFragment.errorLayout;
    }
    public static WebView getWebView(MapFragment mapFragment){
        return mapFragment.webView;
    }

    /**
     * Creates a fragment with its index, title and url as arguments.
     */
    public static MapFragment newInstance(int index, String title, String url) {
        MapFragment theFragment = new MapFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("someInt", index);
        bundle.putString("someTitle", title);
        bundle.putString("someUrl", url);
        theFragment.setArguments(bundle);
        return theFragment;
    }

    /**
     * Put state and bundle message to fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so the fields survive while the view
        // is rebuilt.
        setRetainInstance(true);
        if (getArguments() != null) {
            // The defaults apply only when arguments exist but a key is missing. Without any
            // arguments, url stays null.
            pageIndex = getArguments().getInt("someInt", 0);
            title = getArguments().getString("someTitle", "");
            url = getArguments().getString("someUrl", "http://www.ralrotro.com");
        }
    }

    /**
     * Create the fragment view
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.new_webview, container, false);
        // The tag bar is looked up from the container's root view, not this fragment's layout, so
        // it belongs to the host activity.
        tagView = container.getRootView().findViewById(R.id.tagView);
        errorLayout = rootView.findViewById(R.id.error_layout);
        errorLayout.setVisibility(View.GONE);
        retryButton = rootView.findViewById(R.id.retry_button);
        //Set refresh state
        swipeRefresh = rootView.findViewById(R.id.fragment_swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.color_primary);
        // Swipe refresh stays disabled except while a page is loading. The WebView client enables
        // it in onPageStarted and disables it in onPageFinished.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(this);
        progressWheel = rootView.findViewById(R.id.progressWheel_main);

        if (this.showTagBar) {
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
        //Warp the webView
        webView = rootView.findViewById(R.id.web_view);
        webView.getSettings().setDatabaseEnabled(true);
        // context is set in onAttach, which runs before onCreateView, so it is not null here.
        String dir = context.getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new MapChromeClient(this));
        webView.setWebViewClient(new MapFragment$MyWebViewClient(this));
        // viewCreated must be set before lazyLoad, because lazyLoad loads the url only when both
        // the view exists and the fragment is visible.
        viewCreated = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // webView is null if onCreateView never ran. That NullPointerException is caught here.
        try {
            webView.removeAllViews();
            webView.destroy();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void onRefresh(){

    }

    /**
     * Show the error layout when the webViewClient reports an error.
     *
     * @param failingUrl The url that failed to load, reloaded by the retry button
     */
    final void showError(final String failingUrl) {
        try {
            webView.clearView();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // A blank local page replaces the failed page before the WebView is hidden. onPageFinished
        // skips clearing history for this url.
        webView.loadUrl("file:///android_asset/blank.html");
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // The retry listener is given the failing url, so retry reloads that page rather than this
        // fragment's own url.
        retryButton.setOnClickListener(new MapReloadClickListener(this, failingUrl));
    }

    /**
     * Control the webView's back navigation.
     */
    public boolean onBackPressed() {
        // Returns false when the back press was used for WebView navigation, and true when the
        // caller should handle it.
        boolean result = true;
        if (!this.clearHistoryOnFinish && webView.canGoBack()) {
            webView.goBack();
            result = false;
        }
        return result;
    }

    /**
     * To load when you tap this fragment
     */
    @Override
    protected void lazyLoad(){
        if (viewCreated && isVisible) {
            errorLayout.setVisibility(View.GONE);
            //Load the url
            webView.loadUrl(url);
        }

    }
}
