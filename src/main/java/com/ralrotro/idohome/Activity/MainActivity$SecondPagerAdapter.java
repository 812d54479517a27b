/*
 * Gives the second pager the tabs from index four on: position p reads tabs[p + 4] and the
 * fragment gets index p + 4, so with six tabs position 1 is tabs[5]. Both pagers share the
 * activity's fragment manager, and FragmentPagerAdapter tags fragments with the pager's view id,
 * so their pages do not clash.
 */
package com.ralrotro.idohome.Activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralrotro.idohome.Fragment.MapFragment;
import com.ralrotro.idohome.Fragment.NewsFragment;
import com.ralrotro.idohome.Fragment.WebFragment;
import com.ralrotro.idohome.MyApplication;

public class MainActivity$SecondPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;

    public MainActivity$SecondPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    // Holds the tabs after the first four
    @Override
    public int getCount() {
        // None when there are four tabs or fewer.
        return activity.tabs.length <= 4 ? 0 : activity.tabs.length - 4;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = activity.fragments[position];
        if (activity.tabs[position + 4].getType() == 1) {
            f = WebFragment.newInstance(position + 4, activity.tabs[position + 4].getTitle(), activity.tabs[position + 4].getUrl());
        } else if (activity.tabs[position + 4].getType() == 0) {
            f = NewsFragment.newInstance(position + 4, activity.tabs[position + 4].getTitle());
        } else if (activity.tabs[position + 4].getType() == 2) {
            f = MapFragment.newInstance(position + 4, activity.tabs[position + 4].getTitle(), activity.tabs[position + 4].getUrl());
        }
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getLocalizedTitle(activity.i18n, activity.tabs[position + 4].getTitle(), MyApplication.getLanguageInfo());
    }

    @Override
    public int getItemPosition(Object object) {
        // The default keeps pages in place on notifyDataSetChanged, unlike the main adapter, which
        // reports every page as gone.
        return super.getItemPosition(object);
    }
}
