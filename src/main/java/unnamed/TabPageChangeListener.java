/*
 * Of the three pager callbacks, only page selection acts: it hides the activity's second pager,
 * and scroll progress and scroll state changes are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralrotro.idohome.Activity.MainActivity;

/**
 * Choosing another main tab closes the second pager, so the chosen tab's page shows.
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public TabPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }
    final MainActivity activity;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // This runs whether or not the pager is already hidden; setting GONE again has no visible
        // effect.
        MainActivity.getSecondViewPager(activity).setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
