package com.ralrotro.idohome.Fragment;

import android.support.v4.app.Fragment;

/**
 * A pager page that loads its content only when the user comes to it: the pager's adapter marks
 * the page it shows as visible to the user, and the page then runs lazyLoad.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Whether the pager currently shows this page to the user.
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first, so getUserVisibleHint reads the value just set.
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        // Runs on every switch to this page, and may run before the view exists.
        if (isVisible) {
            lazyLoad();
        }
    }

    /**
     * Loads the page's content; implementations return early until their view exists and the page
     * is visible.
     */
    protected abstract void lazyLoad();
}
