/*
 * Reloads the web page after an error. It hides the error layout, clears the web view, loads the
 * stored URL, shows the web view again and sets the fragment's history-cleared flag.
 */
package unnamed;

import android.view.View;

import com.ralrotro.idohome.Fragment.WebFragment;

public class WebReloadClickListener implements View.OnClickListener {
             public WebReloadClickListener(WebFragment fragment, String replaceUrl) {
         this.fragment = fragment;
         url = replaceUrl;
     }
     final WebFragment fragment;
     final String url;

        @Override
        public void onClick(View v) {
           WebFragment.getErrorLayout(fragment).setVisibility(View.GONE);

            WebFragment.getWebView(fragment).clearView();
            WebFragment.getWebView(fragment).loadUrl(url);
            WebFragment.getWebView(fragment).setVisibility(View.VISIBLE);
            WebFragment.setHistoryCleared(fragment,true);
        }
    }
