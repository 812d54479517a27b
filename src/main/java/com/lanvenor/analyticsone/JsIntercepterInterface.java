/*
 * Attaches the prompt-reading agent to a WebView: register stores the analytics instance the agent
 * reads, turns on JavaScript and replaces the WebView's chrome client.
 */
package com.lanvenor.analyticsone;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JsIntercepterInterface {

	AnalyticsOne analytics;
	
	public void register(AnalyticsOne analytics, WebView webview, WebChromeClient client) {
		this.analytics = analytics;
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new JsIntercepterInterface$WebChromeClientAgent(this, client));
	}

}
