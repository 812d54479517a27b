package unnamed;

import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.ralrotro.idohome.Activity.MainActivity;

/**
 * Choosing the current main tab again closes the second pager and goes back to that tab's page.
 */
public class TabReselectedListener implements PagerSlidingTabStrip.OnTabReselectedListener {
    public TabReselectedListener(MainActivity activity) {
        this.activity = activity;
    }
    final MainActivity activity;

    @Override
    public void onTabReselected(int position) {
        // ViewPager reports no page selection when the same tab is chosen again, so the second
        // pager is hidden here instead.
        MainActivity.getSecondViewPager(activity).setVisibility(View.GONE);
    }
}
