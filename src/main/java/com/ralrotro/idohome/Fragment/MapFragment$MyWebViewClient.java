/*
 * Web client for MapFragment. It keeps http, https and file links inside the WebView and passes
 * other schemes to an ACTION_VIEW intent. It also drives the fragment's swipeRefresh spinner
 * around each page load and sends load errors to the fragment's showError. It reads the fragment's
 * swipeRefresh and clearHistoryOnFinish fields directly, so the fragment's view must exist before
 * a page loads.
 */
package com.ralrotro.idohome.Fragment;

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

import unnamed.MapClientRunnable;

public class MapFragment$MyWebViewClient extends WebViewClient {
    final MapFragment fragment;
    /**
     * True from onPageStarted until onPageFinished.
     */
    public boolean loading = true;



    public MapFragment$MyWebViewClient(final MapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning false lets the WebView load the page itself. A link such as "tel:123" goes to
        // the else branch, is opened by an intent, and returns true so the WebView does not load
        // it.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"))) {
            return false;
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                this.fragment.startActivity(i);
            } catch (final ActivityNotFoundException e) {
                 // When no app handles the scheme, the trace is printed and the link still counts
                 // as handled.
                 e.printStackTrace();
            }
            return true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.loading = true;
        // The Handler is created on the calling thread's looper, and it runs the runnable 15
        // seconds after each page start whether or not the page has finished.
        new Handler().postDelayed(new MapClientRunnable(this), 15000);
        // Pull-to-refresh is enabled only while a page loads; onPageFinished disables it again.
        this.fragment.swipeRefresh.setEnabled(true);
        this.fragment.swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        this.loading = false;
        view.setVisibility(View.VISIBLE);
        this.fragment.swipeRefresh.setRefreshing(false);
        this.fragment.swipeRefresh.setEnabled(false);
        // History is cleared once the blank error page shows, so back does not lead to the page
        // that failed.
        if (url.equals("file:///android_asset/blank.html")) {
            view.clearHistory();
        }
        // The fragment sets this flag through MapFragment.setClearHistory.
        if (this.fragment.clearHistoryOnFinish) {
            view.clearHistory();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
        // showError loads blank.html, and finishing that page then clears history in
        // onPageFinished.
        this.fragment.showError(failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the load; the page never proceeds.
        handler.cancel();
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }
}
