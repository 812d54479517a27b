package unnamed;

import android.view.View;

import com.ralrotro.idohome.Activity.SettingActivity;

/**
 * Flips the "load images on wifi only" switch, keeps the new value in the preferences and shows
 * it on the switch.
 */
public class WifiSwitchClickListener implements View.OnClickListener {
    public WifiSwitchClickListener(SettingActivity activity) {
        this.activity = activity;
    }
    final SettingActivity activity;

    @Override
    public void onClick(View v) {
        // The value setWifiOnly returns is the one saved and shown, so the preference and the
        // switch agree.
        boolean wifiOnly = SettingActivity.setWifiOnly(activity, !SettingActivity.isWifiOnly(activity));
        SettingActivity.getEditor(activity).putBoolean("wifi_only", wifiOnly);
        // apply() writes in the background, so the click does not wait on disk.
        SettingActivity.getEditor(activity).apply();
        SettingActivity.getWifiButton(activity).setSwitchValue(wifiOnly);
    }
}
