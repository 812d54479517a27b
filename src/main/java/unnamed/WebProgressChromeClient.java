/*
 * Stops the web fragment's pull-to-refresh spinner once the page reports 100 percent progress;
 * lower values go straight on to the default handling.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralrotro.idohome.Fragment.WebFragment;

public class WebProgressChromeClient extends WebChromeClient {
             public WebProgressChromeClient(WebFragment fragment) {
         this.fragment = fragment;
     }
     final WebFragment fragment;

     @Override
     public void onProgressChanged(WebView view, int newProgress) {

         if (newProgress == 100) {
             WebFragment.getRefreshLayout(fragment).setRefreshing(false);
         }

         super.onProgressChanged(view, newProgress);
     }
}
