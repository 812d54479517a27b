/*
 * Shows a static about screen under a toolbar whose up arrow closes it, and applies the night
 * theme when the default preferences ask for it. Its resume and pause hooks set slide animations
 * and report page and session timing to the shared analytics object that MyApplication creates.
 */
package com.ralrotro.idohome.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.ralrotro.idohome.MyApplication;
import com.ralrotro.idohome.R;

public class AboutActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ActionBar actionBar;
    private AnalyticsOne analytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before super.onCreate and setContentView inflate the views,
        // or the night style would not reach them.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPrefs.getBoolean("night_mode", false)) {
            this.setTheme(R.style.Theme_NightMode);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);    // 使ActionBar拥有返回按钮

        // Read from the static field that MyApplication.onCreate fills; pageResume and pagePause
        // below dereference it.
        analytics = MyApplication.analytics;
    }

    @Override
    protected void onPause() {
        this.overridePendingTransition(R.anim.no_anim, R.anim.activity_finish_exit);
        super.onPause();
        analytics.pagePause(this, "AboutActivity");
        analytics.sessionPause(this);
    }

    @Override
    protected void onResume() {
        this.overridePendingTransition(R.anim.activity_to_top_enter, R.anim.no_anim);
        super.onResume();
        analytics.pageResume(this, "AboutActivity");
        analytics.sessionResume(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int itemId = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home; finishing here returns to the
        // previous screen and marks the event handled.
        if (itemId == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
