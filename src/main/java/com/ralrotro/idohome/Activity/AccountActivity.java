/*
 * Builds the account screen from four list buttons for feedback, store rating, version update and
 * about, all routed through one onClick switch on the view id. Each tap is first recorded as an
 * analytics event and then handed to the feedback agent, a store intent, the update agent or the
 * about screen. The installed version name is read once in onCreate and shown on the update
 * button. Update checks run with the agent's automatic popup turned off, and results go to an
 * AccountUpdateListener built with this activity.
 */
package com.ralrotro.idohome.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.ralrotro.idohome.MyApplication;
import com.ralrotro.idohome.R;
import com.ralrotro.idohome.Widget.ListButton;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import unnamed.AccountUpdateListener;

public class AccountActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ActionBar actionBar;
    private FeedbackAgent feedbackAgent;
    private UmengUpdateAgent updateAgent;
    private ListButton feedbackButton, rateButton, updateButton, aboutButton;
    private AnalyticsOne analytics;
    /**
     * Holds the activity itself as a Context, so code outside the class can reach it through
     * getActivityContext.
     */
    private Context context = this;
    private String versionName;

    public static Context getActivityContext(AccountActivity accountActivity) {
        return accountActivity.context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night theme must be set before super.onCreate inflates the layout.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPrefs.getBoolean("night_mode", false)) {
            this.setTheme(R.style.Theme_NightMode);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);    // 使ActionBar拥有返回按钮
        feedbackAgent = new FeedbackAgent(this);

        analytics = MyApplication.analytics;
        // Looks up this package's own info to get versionName; if the lookup throws, only the
        // stack trace is printed and versionName keeps its default null.
        try {
            PackageInfo pkg = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = pkg.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        feedbackButton = findViewById(R.id.account_feedback_btn);
        feedbackButton.setTextViewText(getString(R.string.feedback));
        feedbackButton.setMode(ListButton.MODE_DEFAULT);
        feedbackButton.setOnClickListener(this);

        rateButton = findViewById(R.id.account_rate_btn);
        rateButton.setTextViewText(getString(R.string.rate_it));
        rateButton.setMode(ListButton.MODE_DEFAULT);
        rateButton.setOnClickListener(this);

        updateButton = findViewById(R.id.account_update_btn);
        updateButton.setTextViewText(getString(R.string.update));
        // MODE_VERSION shows a second text view holding the version; MODE_DEFAULT shows only the
        // label.
        updateButton.setMode(ListButton.MODE_VERSION);
        // For version name 1.2 the second text reads V1.2.
        updateButton.setTextView2Text("V" + versionName);
        updateButton.setOnClickListener(this);

        aboutButton = findViewById(R.id.account_about_btn);
        aboutButton.setTextViewText(getString(R.string.about));
        aboutButton.setMode(ListButton.MODE_DEFAULT);
        aboutButton.setOnClickListener(this);

        // These are static settings on the update agent: the automatic popup is switched off and
        // results go to an AccountUpdateListener holding this activity.
        UmengUpdateAgent.setUpdateAutoPopup(false);     // 默认静默升级
        UmengUpdateAgent.setUpdateListener(new AccountUpdateListener(this));
    }

    @Override
    protected void onPause() {
        // Applies the no-animation enter and finish-exit animations to the pending transition away
        // from this screen.
        this.overridePendingTransition(R.anim.no_anim, R.anim.activity_finish_exit);
        super.onPause();
        analytics.pagePause(this, "AccountActivity");
        analytics.sessionPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, "AccountActivity");
        analytics.sessionResume(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; each branch records an analytics event before
        // acting, and unknown ids are ignored.
        switch (view.getId()) {
            case R.id.account_feedback_btn:
                analytics.capture("feedback");
                feedbackAgent.startFeedbackActivity();
                break;
            case R.id.account_rate_btn:
                analytics.capture("rate_in_the_appstore");
                // Tries the market: scheme first; resolveActivity returns null when no installed
                // app handles it, and then the same intent is retargeted to the store's https
                // page, which a browser can open.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    String GOOGLE_STORE_URL = "https://play.google.com/store/apps/details?id=";
                    intent.setData(Uri.parse(GOOGLE_STORE_URL + getPackageName()));
                    startActivity(intent);
                }
                break;
            case R.id.account_update_btn:
                analytics.capture("version_update");
                // 开始Umeng sdk的静默升级
                UmengUpdateAgent.update(this);
                break;
            case R.id.account_about_btn:
                analytics.capture("about");
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Leaving via the up arrow is logged as mine_back before the activity finishes; other
            // items fall through to the superclass.
            analytics.capture("mine_back");
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
