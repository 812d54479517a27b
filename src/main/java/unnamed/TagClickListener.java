package unnamed;

import android.view.View;

import com.ralrotro.idohome.Activity.MainActivity;
import com.ralrotro.idohome.Widget.TagView;

/**
 * A tag opens its tab in the second pager, laid over the main one; a click on the bar outside the
 * tags (-1) closes the second pager and shows the main tabs again.
 */
public class TagClickListener implements TagView.OnTagClickListener {
    public TagClickListener(MainActivity activity) {
        this.activity = activity;
    }
    final MainActivity activity;

    @Override
    public void onTagClick(int position) {
        // Any negative position closes the second pager and returns before it could be shown.
        if (position < 0) {
            MainActivity.getSecondViewPager(activity).setVisibility(View.GONE);
            return;
        }
        // Tag positions count from the fifth tab, as the second pager's pages do.
        MainActivity.getSecondViewPager(activity).setVisibility(View.VISIBLE);
        // The position goes to the second pager unchanged, as its page index.
        MainActivity.getSecondViewPager(activity).setCurrentItem(position);
    }
}
