package unnamed;

import android.view.View;

import com.ralrotro.idohome.Activity.MainActivity;

/**
 * Shows or hides the tag bar when its toggle button is clicked.
 */
public class TagToggleClickListener implements View.OnClickListener {
    public TagToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }
    final MainActivity activity;

    @Override
    public void onClick(View v) {
        // The tag bar's current state decides the result; this listener keeps no state.
        MainActivity.toggleTagBar(activity);
    }
}
