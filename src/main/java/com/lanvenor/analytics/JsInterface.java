/*
 * Links a DotAnalytics instance to a WebView: register enables JavaScript and installs an
 * AnalyticsChromeClient wrapping the caller's client, and the static getter returns that instance,
 * which stays null until register has run.
 */
package com.lanvenor.analytics;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import unnamed.AnalyticsChromeClient;

public class JsInterface {

    private DotAnalytics dotAnalytics;

    public void register(DotAnalytics dotAnalytics, WebView webView, WebChromeClient chrome) {
        this.dotAnalytics = dotAnalytics;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new AnalyticsChromeClient(this, chrome));
    }

    public static DotAnalytics getDotAnalytics(JsInterface jsInterface) {
        return jsInterface.dotAnalytics;
    }
}
