package com.ralrotro.idohome.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.PageTimeoutRunnable;

/**
 * Handles URL routing, load timeouts, error pages and history clearing for the news detail web
 * view.
 */
public class NewsDetailActivity$MyWebViewClient extends WebViewClient {
    public final NewsDetailActivity activity;
    public boolean timeoutEnabled = true;

    public NewsDetailActivity$MyWebViewClient(NewsDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public void setTimeout(boolean enabled) {
        timeoutEnabled = enabled;
    }

    // Web and file URLs stay in the web view; other schemes go to an external app
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL falls through to the external intent below.
        if (url != null) {
            if (url.startsWith("http://")
                    || url.startsWith("https://")
                    || url.startsWith("file://")) {
                return false;
            }
        }

        // Any other scheme, such as an app link, is handed to the system, and the web view does
        // not load it; a scheme no app handles is dropped.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressWheel.setVisibility(View.VISIBLE);

        // Checks for a load timeout after 15 seconds
        timeoutEnabled = true;
        new Handler().postDelayed(new PageTimeoutRunnable(this, url), 15000);

        if (!url.equals("file:///android_asset/blank.html")) {
            activity.currentUrl = url;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        timeoutEnabled = false;
        if (activity.nightMode) {
        }
        activity.progressWheel.setVisibility(View.GONE);
        // After an error the blank page is shown, but the editor keeps the real URL taken from
        // currentUrl, and history is cleared so back does not lead to the page that failed.
        if (url.equals("file:///android_asset/blank.html")) {
            url = activity.currentUrl;
            view.clearHistory();
        }
        NewsDetailActivity.getUrlEditor(activity).setText(url);
        if (activity.historyCleared) {
            view.clearHistory();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        NewsDetailActivity.showErrorPage(activity, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses every page with a certificate error instead of loading it.
        handler.cancel();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

}
