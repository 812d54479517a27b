package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralrotro.idohome.Activity.MainActivity;
import com.ralrotro.idohome.Activity.SettingActivity;
import com.ralrotro.idohome.R;

/**
 * Opens the settings screen from the toolbar's right button; the settings screen leaves with the
 * matching exit animation.
 */
public class AddButtonClickListener implements View.OnClickListener {
    public AddButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }
    final MainActivity activity;

    @Override
    public void onClick(View v) {
        // overridePendingTransition must come right after startActivity to apply to this
        // transition. no_anim keeps the main screen still while settings enters.
        MainActivity.getAnalytics(activity).capture("setting");
        activity.startActivity(new Intent(activity, SettingActivity.class));
        activity.overridePendingTransition(R.anim.activity_to_top_enter, R.anim.no_anim);
    }
}
