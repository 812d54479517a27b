/*
 * Handles each scroll that the article's web view reports. It hides the soft keyboard against the
 * URL field's window, then uses the sign of the vertical change, together with the activity's
 * scrolling-down flag, to hide or show the action bar and the toolbar container.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralrotro.idohome.Activity.NewsDetailActivity;
import com.ralrotro.idohome.Widget.MyWebView;

/**
 * Puts the keyboard away when the article scrolls; scrolling down hides the bars and scrolling up
 * brings them back.
 */
public class WebScrollCallback implements MyWebView.OnScrollChangedCallback {
    public WebScrollCallback(NewsDetailActivity activity) {
        this.activity = activity;
    }
    final NewsDetailActivity activity;

    @Override
    public void onScroll(int dx, int dy) {
        // This runs on every scroll, even when the keyboard is already hidden.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(NewsDetailActivity.getUrlEditor(activity).getWindowToken(), 0);
        // The flag makes each change of direction act once: a run of downward scrolls hides the
        // bars only on the first, and a dy of 0 changes nothing.
        if (dy > 0 && !NewsDetailActivity.isScrollingDown(activity)) {
            NewsDetailActivity.setScrollingDown(activity, true);
            NewsDetailActivity.getActionBar(activity).hide();
            NewsDetailActivity.getToolbarContainer(activity).setVisibility(View.GONE);
        } else if (dy < 0 && NewsDetailActivity.isScrollingDown(activity)) {
            NewsDetailActivity.setScrollingDown(activity, false);
            NewsDetailActivity.getActionBar(activity).show();
            NewsDetailActivity.getToolbarContainer(activity).setVisibility(View.VISIBLE);
        }
    }
}
