/*
 * Shows the settings screen, with a switch row for loading images only on wifi and a red row that
 * restores defaults, both backed by the default SharedPreferences keys "wifi_only" and
 * "night_mode". onCreate reads both keys into fields and binds the toolbar and the two rows. The
 * wifi switch gets its own click listener built with this activity, and the static accessors at
 * the end let such outside code read and set wifiOnly and reach the switch row and the shared
 * editor. Analytics page and session calls are paired in onResume and onPause.
 */
package com.ralrotro.idohome.Activity;

import android.content.Context;
import android.content.SharedPreferences;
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

import unnamed.WifiSwitchClickListener;

/**
 *设置界面
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context = this;

    private AnalyticsOne analytics;

    /**
     * Copy of "wifi_only" taken in onCreate; only restore and setWifiOnly change it, and storing
     * the key is up to the caller through the editor.
     */
    private boolean wifiOnly; //仅在wifi下加载图片开关
    private boolean nightMode; //夜间模式开关
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private Toolbar toolbar;
    private ActionBar actionBar;

    private ListButton wifiButton;
    private ListButton restoreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化主题
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("night_mode", false)){
            // The theme must be chosen before super.onCreate and setContentView inflate the views,
            // or the night style would not apply to them.
            setTheme(R.style.Theme_NightMode);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        analytics = MyApplication.analytics;

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One editor is created here and shared with outside code through getEditor; each batch of
        // puts is written only when apply is called.
        editor = preferences.edit();
        wifiOnly = preferences.getBoolean("wifi_only", false);
        nightMode = preferences.getBoolean("night_mode", false);


        //绑定设置界面
        toolbar = findViewById(R.id.tb_setting);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false); //设置不显示label
        actionBar.setDisplayHomeAsUpEnabled(true);

        wifiButton = findViewById(R.id.lb_wifi);
        wifiButton.setTextViewText(getString(R.string.setting_wifi_only));
        wifiButton.setMode(ListButton.MODE_SWITCH);
        wifiButton.setSwitchValue(wifiOnly);
        wifiButton.setOnClickListener(this);
        // The switch inside the row gets a listener separate from the row's own, so taps on the
        // switch itself go there rather than to onClick.
        wifiButton.getSwitch().setOnClickListener(new WifiSwitchClickListener(this));

        restoreButton = findViewById(R.id.lb_restore);
        restoreButton.setMode(ListButton.MODE_RED);
        restoreButton.setTextViewRedText(getString(R.string.setting_restore));
        restoreButton.setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        // Setting the transition in onPause makes the exit animation apply whenever the screen
        // leaves, including finish from the up arrow.
        overridePendingTransition(R.anim.no_anim, R.anim.activity_finish_exit);
        super.onPause();
        analytics.pagePause(this, "SettingActivity");
        analytics.sessionPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, "SettingActivity");
        analytics.sessionResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Restore resets both keys, the wifiOnly field and the wifi switch; night mode shows
            // only when an activity is next created, since themes are read in onCreate.
            case R.id.lb_restore:
                editor.putBoolean("wifi_only", false);
                editor.putBoolean("night_mode", false);
                editor.apply();
                analytics.capture("restore_defaults");
                wifiOnly = false;
                wifiButton.setSwitchValue(false);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    //to be accessible.
    public static boolean isWifiOnly(SettingActivity activity){
        // These static helpers give code outside the class access to private state; setWifiOnly
        // returns the value it stores so the call can sit inside an expression.
        return activity.wifiOnly;
    }
    public static boolean setWifiOnly(SettingActivity activity, boolean value){
        activity.wifiOnly = value;
        return value;
    }
    public static ListButton getWifiButton(SettingActivity activity){
        return activity.wifiButton;
    }
    public static SharedPreferences.Editor getEditor(SettingActivity activity){
        return activity.editor;
    }
}
