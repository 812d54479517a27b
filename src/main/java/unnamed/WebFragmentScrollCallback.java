package unnamed;

import android.view.View;

import com.ralrotro.idohome.Fragment.WebFragment;
import com.ralrotro.idohome.Widget.MyWebView;

/**
 * Hides the tag bar when dy is positive and shows it when dy is negative, but only while
 * isSecondTabBarEnabled is true.
 */
public class WebFragmentScrollCallback implements MyWebView.OnScrollChangedCallback{
          public WebFragmentScrollCallback(WebFragment fragment) {
     this.fragment = fragment;
 }
 final WebFragment fragment;

            @Override
            public void onScroll(int dx, int dy) {
                // A dy of zero leaves the tag bar as it is. While the second tab bar is off,
                // scrolling changes nothing.
                if (dy > 0){
                    if (WebFragment.isSecondTabBarEnabled(fragment)) WebFragment.getTagView(fragment).setVisibility(View.GONE);
                }else if (dy < 0){
                    if (WebFragment.isSecondTabBarEnabled(fragment))
                        WebFragment.getTagView(fragment).setVisibility(View.VISIBLE);
                }
            }
    }
