/*
 * Gives the main pager one page for each of the first four tabs, choosing the fragment kind from
 * the tab type and the label from the activity's localized title lookup; tabs, fragments and i18n
 * are read live from the activity.
 */
package com.ralrotro.idohome.Activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.ralrotro.idohome.Fragment.MapFragment;
import com.ralrotro.idohome.Fragment.NewsFragment;
import com.ralrotro.idohome.Fragment.WebFragment;
import com.ralrotro.idohome.MyApplication;

public class MainActivity$MyPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;

    public MainActivity$MyPagerAdapter(MainActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Never more than four: with six tabs this pager shows tabs 0 to 3.
        return activity.tabs.length <= 4 ? activity.tabs.length : 4;
    }

    @Override
    public Fragment getItem(int position) {
        if (position < 4) {
            Fragment f = activity.fragments[position];
            // Type 1 gives a WebFragment and type 2 a MapFragment, both with the tab URL; type 0
            // gives a NewsFragment; any other type returns the fragments entry as it is.
            if (activity.tabs[position].getType() == 1) {
                f = WebFragment.newInstance(position, activity.tabs[position].getTitle(), activity.tabs[position].getUrl());
            } else if (activity.tabs[position].getType() == 0) {
                f = NewsFragment.newInstance(position, activity.tabs[position].getTitle());
            } else if (activity.tabs[position].getType() == 2) {
                f = MapFragment.newInstance(position, activity.tabs[position].getTitle(), activity.tabs[position].getUrl());
            }
            return f;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getLocalizedTitle(activity.i18n, activity.tabs[position].getTitle(), MyApplication.getLanguageInfo());
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
