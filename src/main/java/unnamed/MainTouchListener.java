package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralrotro.idohome.Activity.MainActivity;

/**
 * A touch on the toolbar, the tab strip or the tag bar puts away a keyboard that a page's input
 * field opened; the touch itself goes on to the view.
 */
public class MainTouchListener implements View.OnTouchListener {
    public MainTouchListener(MainActivity activity) {
        this.activity = activity;
    }
    final MainActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first contact of a gesture hides the keyboard, not each move or lift.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // False leaves the touch unconsumed, so the view still handles it as usual.
        return false;
    }
}
