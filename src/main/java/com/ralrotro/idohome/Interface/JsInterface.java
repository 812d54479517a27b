/*
 * Exposes app functions to JavaScript in a WebView through its @JavascriptInterface methods. These
 * open articles and images in their own activities, report screen width, device id and language,
 * decide whether pictures may load, and show toasts. The context passed in starts the activities;
 * WebFragment passes its activity. The pull-to-refresh flag is only stored here for other code to
 * read.
 */
package com.ralrotro.idohome.Interface;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ralrotro.idohome.Activity.ImageViewActivity;
import com.ralrotro.idohome.Activity.WechatArticleActivity;
import com.ralrotro.idohome.MyApplication;

public class JsInterface {
    Context context;
    public boolean isPullToRefreshEnable = false;

    public JsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void setWebViewPullToRefreshEnable(boolean isPullToRefreshEnable) {
        this.isPullToRefreshEnable = isPullToRefreshEnable;
    }

    @JavascriptInterface
    public void openArticleUrl(String url) {
        MyApplication.analytics.capture("subscriptions_click_read");
        Intent intent = new Intent(context, WechatArticleActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openImageUrl(String url) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("imageUrl", url);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public int getWidthDp(){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        float density = dm.density;
        int heightPixels = dm.heightPixels;
        // Uses the shorter side, so the result is the portrait width whatever the orientation. For
        // example, 1080 by 1920 pixels at density 3 gives 1080 / 3 + 0.5 = 360.5, which is
        // truncated to 360.
        int screenWidth = widthPixels < heightPixels ? widthPixels : heightPixels;
        int screenWidthDp = (int) (screenWidth / density + 0.5f);
        return screenWidthDp;
    }

    @JavascriptInterface
    public String userId(){
        return MyApplication.getAnalyticsDeviceId();
    }

    @JavascriptInterface
    public String languageCode(){
        return MyApplication.getLanguageInfo();
    }

    @JavascriptInterface
    public boolean isPicShow(){
        boolean isDownOnlyWifi = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext())
                .getBoolean("wifi_only", false);
        // Pictures show on Wi-Fi, or on any network when the wifi_only preference is off or unset.
        return MyApplication.isWifiNetwork() || !isDownOnlyWifi;
    }

    @JavascriptInterface
    public void showErrorMessage(String message){
        Toast.makeText(MyApplication.getAppContext(),
                message, Toast.LENGTH_SHORT).show();
    }


}
