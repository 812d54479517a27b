package unnamed;

import android.widget.Toast;

import com.ralrotro.idohome.Activity.AccountActivity;
import com.ralrotro.idohome.R;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * Shows the user the answer to "check for updates" on the account screen, since the update
 * agent's own popup is turned off there.
 */
public class AccountUpdateListener implements UmengUpdateListener {
    public AccountUpdateListener(AccountActivity activity) {
        this.activity = activity;
    }
    /**
     * Only used as the context for the toast.
     */
    final AccountActivity activity;

    @Override
    public void onUpdateReturned(int status, UpdateResponse response) {
        // Only NO_NETWORK gets its own message; every other status shows update_none.
        int message = status == UpdateStatus.NO_NETWORK ? R.string.no_connection : R.string.update_none;
        Toast.makeText(AccountActivity.getActivityContext(activity), message, Toast.LENGTH_SHORT).show();
    }
}
