package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralrotro.idohome.Activity.AccountActivity;
import com.ralrotro.idohome.Activity.MainActivity;
import com.ralrotro.idohome.R;

/**
 * Opens the account screen ("mine") from the toolbar's left button; the account screen leaves
 * with the matching exit animation and logs "mine_back".
 */
public class BackButtonClickListener implements View.OnClickListener {
    public BackButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }
    final MainActivity activity;

    @Override
    public void onClick(View v) {
        // overridePendingTransition must come right after startActivity to apply to this
        // transition. The event is captured before the screen starts.
        MainActivity.getAnalytics(activity).capture("mine");
        activity.startActivity(new Intent(activity, AccountActivity.class));
        activity.overridePendingTransition(R.anim.activity_to_top_enter, R.anim.no_anim);
    }
}
