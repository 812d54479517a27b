/*
 * On every touch, turns the fragment's refresh layout on or off to match the pull-to-refresh flag
 * of the page's JavaScript interface.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ralrotro.idohome.Fragment.WebFragment;

public class WebTouchListener implements View.OnTouchListener {
                 public WebTouchListener(WebFragment fragment) {
         this.fragment = fragment;
     }
     final WebFragment fragment;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The flag is read on each touch, so a change made by the page takes effect at the
                // very next touch.
                if (WebFragment.getJsInterface(fragment).isPullToRefreshEnable) {
                    WebFragment.getRefreshLayout(fragment).setEnabled(true);
                } else {
                    WebFragment.getRefreshLayout(fragment).setEnabled(false);

                }

                // Returning false leaves the touch unconsumed, so the web view still receives it.
                return false;
            }
        }
