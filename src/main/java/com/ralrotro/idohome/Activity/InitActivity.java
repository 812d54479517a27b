/*
 * Runs the splash screen. It applies the night theme and, on API 23 and above, makes sure
 * phone-state, storage and fine-location permissions are granted, finishing if any is denied. It
 * then calls pullNavAndStart, which calls HttpUtils.pullNav at most once per calendar day, tracked
 * by a date string in the init_settings preferences, and posts an InitDelayedStartTask. Static
 * accessors expose this activity's context, preference editor and result field to code outside the
 * class. They also let that code save tab JSON to tabs.json and read the tab config back, from
 * that file when it holds data or else from the default.json asset.
 */
package com.ralrotro.idohome.Activity;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.ralrotro.idohome.Http.GsonTool;
import com.ralrotro.idohome.Http.HttpUtils;
import com.ralrotro.idohome.R;
import com.ralrotro.idohome.Util.MyResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.InitDelayedStartTask;

public class InitActivity extends AppCompatActivity {
    private ImageView splashImage;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Parsed tab configuration; it is assigned only through setMyResult and read through
     * getMyResult.
     */
    private MyResult result;
    private Context context = this;

    public static Context getInitContext(InitActivity initActivity) {
        return initActivity.context;
    }

    public static SharedPreferences.Editor getPrefsEditor(InitActivity initActivity) {
        return initActivity.prefsEditor;
    }

    public static boolean saveTabsToFileOf(InitActivity initActivity, String result) {
        return initActivity.saveTabsToFile(result);
    }

    public static MyResult readTabsConfigOf(InitActivity initActivity, boolean readFromAssets) {
        return initActivity.readTabsConfig(readFromAssets);
    }

    public static MyResult setMyResult(InitActivity initActivity, MyResult result) {
        return initActivity.result = result;
    }

    public static MyResult getMyResult(InitActivity initActivity) {
        return initActivity.result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPrefs.getBoolean("night_mode", false)) {
            this.setTheme(R.style.Theme_NightMode);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        splashImage = findViewById(R.id.splash_image);

        // Private preferences file also read by MyApplication.getTabUpdated and getI18nUpdated;
        // the editor is created once and reused by checkDateChanged and getPrefsEditor.
        prefs = this.getSharedPreferences("init_settings", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Runtime permission checks apply only from API 23; older versions granted them at
        // install, so they go straight on.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasAllPermissions()) {
                requestAllPermissions();
            } else {
                pullNavAndStart();
            }
        } else {
            pullNavAndStart();
        }
    }

    /**
     * Checked one by one in hasAllPermissions; requestAllPermissions lists the same three in
     * another order, which does not matter because the result handler needs all three granted.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private boolean hasAllPermissions() {
        return ContextCompat.checkSelfPermission(this, requiredPermissions[0]) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, requiredPermissions[1]) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, requiredPermissions[2]) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void requestAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 10);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 10 matches requestAllPermissions; if any of the three results is not
        // granted, the splash closes without starting anything.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    pullNavAndStart();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查日期是否改变
     */
    private boolean checkDateChanged() {
        // Compares today's yyyy-MM-dd string with the saved one; the first call of a day saves the
        // new day with a synchronous commit and returns true, so later calls that day return
        // false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String toDay = sdf.format(new Date());
        if (prefs.getString("date","").equals(toDay)) {
            return false;
        } else {
            prefsEditor.putString("date", toDay).commit();
            return true;
        }
    }

    /**
     * 将导航配置信息保存至文件
     */
    private boolean saveTabsToFile(String result) {
        // Opening with MODE_PRIVATE replaces any previous tabs.json in the app's internal files
        // directory.
        try (FileOutputStream fos = openFileOutput( "tabs.json", Context.MODE_PRIVATE)) {
            // Uses the platform default charset; if writing fails the stream is still closed and
            // false is returned.
            fos.write(result.getBytes());
            Log.d("saveToFile", "tabs.json");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查文件是否存在
     */
    public boolean fileExists() {
        try {
            ContextWrapper contextWrapper = new ContextWrapper(context);
            // A zero-length file counts as missing, so readTabsConfig then falls back to
            // default.json.
            File file = new File(contextWrapper.getFilesDir().getPath() + "/tabs.json");
            return file.exists() && file.length() != 0;
        } catch (Exception e) {
            return false;
        }
    }

    private void pullNavAndStart() {
        InitDelayedStartTask delayedStartTask = new InitDelayedStartTask(this);
        // Today is recorded as soon as the pull is started, so another launch on the same day
        // skips it; the task is posted with zero delay and runs on a later pass of the current
        // thread's looper.
        if (checkDateChanged()) {
            HttpUtils.pullNav();
        }
        new Handler().postDelayed(delayedStartTask, 0);
    }

    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "ResultOfMethodCallIgnored"})
    private MyResult readTabsConfig(boolean readFromAssets) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            // readFromAssets forces the bundled default; otherwise the saved tabs.json is used
            // when fileExists reports content.
            if (readFromAssets) {
                reader = new BufferedReader(new InputStreamReader(getAssets().open("default.json")));
            } else {
                if (fileExists()) {
                    reader = new BufferedReader(new InputStreamReader(context.openFileInput("tabs.json")));
                } else {
                    reader = new BufferedReader(new InputStreamReader(getAssets().open("default.json")));
                }
            }
            String line = "";
            // Lines are appended without their line breaks, so GsonTool receives the file's text
            // on one line.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On an IOException the text read so far, possibly none, is still passed to
        // GsonTool.getResult.
        return GsonTool.getResult(sb.toString(), MyResult.class);
    }

}
