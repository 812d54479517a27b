package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralrotro.idohome.Activity.InitActivity;
import com.ralrotro.idohome.Activity.MainActivity;
import com.ralrotro.idohome.Database.I18nDbHelper;
import com.ralrotro.idohome.Database.TabDbHelper;
import com.ralrotro.idohome.Http.HttpUtils;
import com.ralrotro.idohome.Util.MyResult;

/**
 * Runs after the start screen is up: takes the tab configuration the portal sent (and saves it to
 * tabs.json), else the saved tabs.json, else the bundled default.json; stores its tabs, i18n
 * titles and update stamps; then opens the main screen and closes the start screen.
 */
public class InitDelayedStartTask implements Runnable {
    public InitDelayedStartTask(InitActivity activity) {
        this.activity = activity;
    }
    final InitActivity activity;

    @Override
    public void run() {
        MyResult result = HttpUtils.getMyResult();
        // The portal's answer is used only when it has tabs and raw JSON to save; otherwise the
        // saved file is read.
        if (result != null && result.getTabs() != null && HttpUtils.getJsonString() != null) {
            InitActivity.saveTabsToFileOf(activity, HttpUtils.getJsonString());
        } else {
            result = InitActivity.readTabsConfigOf(activity, false);
            // A saved file that does not parse gives way to the bundled default.
            if (result == null || result.getTabs() == null) {
                result = InitActivity.readTabsConfigOf(activity, true);
            }
        }
        // Stored on the activity before the tabs are written below.
        InitActivity.setMyResult(activity, result);

        Context context = InitActivity.getInitContext(activity);
        SharedPreferences.Editor editor = InitActivity.getPrefsEditor(activity);
        // If even the default gives no result, this throws NullPointerException and the main
        // screen never opens.
        new TabDbHelper(context).insertOrUpdateAll(result.getTabs());
        editor.putLong("tabUpdated", result.getTabsUpdated());
        // The titles come with the tabs of the same configuration, so they carry its stamp.
        if (result.getI18n() != null) {
            new I18nDbHelper(context).insertOrUpdate(result.getI18n().toString());
            editor.putLong("i18nUpdated", result.getTabsUpdated());
        }
        // commit writes synchronously, so the stamps are stored before the main screen starts.
        editor.commit();

        activity.startActivity(new Intent(context, MainActivity.class));
        // Finishing keeps back on the main screen from returning to the start screen.
        activity.finish();
    }
}
