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

import unnamed.ArticleUrlRunnable;

public class WechatArticleActivity$MyWebViewClient extends WebViewClient {
	/**
	 * Holds the activity strongly; the delayed runnable posted in onPageStarted keeps this client,
	 * and so the activity, alive for up to 15 seconds.
	 */
	public final WechatArticleActivity activity;
	public boolean loading;
	
	public WechatArticleActivity$MyWebViewClient(WechatArticleActivity activity) {
		this.activity = activity;
		loading = true;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView v, String url){
		// A null url falls to the else branch, where Uri.parse throws on null.
		if(url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"))){
			return false;
		}else{
			// Any scheme other than http, https or file, such as tel or mailto, goes to an outside
			// app; a scheme no app handles is dropped.
			Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}
	}
	
	@Override
	public void onPageStarted(WebView v, String url, Bitmap favicon) {
		activity.progressWheel.setVisibility(View.VISIBLE);
		loading = true;
		// A check runs 15000 ms after each page start; every start posts a new one and none are
		// cancelled.
		new Handler().postDelayed(new ArticleUrlRunnable(this, url), 15000);
		// The blank error page must not overwrite the stored url, or retry and the URL bar would
		// show the placeholder.
		if(!url.equals("file:///android_asset/blank.html")){
			activity.url = url;
		}
	}
	
	@Override
	public void onPageFinished(WebView v, String url) {
		super.onPageFinished(v, url);
		loading = false;

		if(activity.nightMode) {
		}
		activity.progressWheel.setVisibility(View.GONE);
		if(url.equals("file:///android_asset/blank.html")) {
			// For the blank page the bar shows the URL that failed, and history is cleared so back
			// does not lead to the page that failed.
			url = activity.url;
			v.clearHistory();
		}
		WechatArticleActivity.getUrlEditText(activity).setText(url);
		// Scrolling to y=1 instead of 0 places the page one pixel down from its top.
		v.scrollTo(0, 1);
		WechatArticleActivity.getControlBar(activity).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String errorMessage, String failingUrl) {
		WechatArticleActivity.showErrorPage(activity, failingUrl);
	}
	
	@Override
	public void onReceivedSslError(WebView v, SslErrorHandler handler, SslError er){
		// Any certificate error cancels the load, so pages with invalid certificates never show.
		handler.cancel();
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
}
