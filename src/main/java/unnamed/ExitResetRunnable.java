package unnamed;

import com.ralrotro.idohome.Activity.MainActivity;

/**
 * Runs two seconds after the first back press and clears the pending exit, so a later press asks
 * again.
 */
public class ExitResetRunnable implements Runnable {
    public ExitResetRunnable(MainActivity activity) {
        this.activity = activity;
    }
    final MainActivity activity;

    @Override
    public void run() {
        // After this, the next back press only asks again instead of leaving.
        MainActivity.setExitPending(activity, false);
    }
}
