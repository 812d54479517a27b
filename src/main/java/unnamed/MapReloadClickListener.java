/*
 * Reloads the map page after an error. It hides the error layout, clears the web view, loads the
 * stored URL, shows the web view again and sets the fragment's clear-history flag.
 */
package unnamed;

import android.view.View;

import com.ralrotro.idohome.Fragment.MapFragment;

public class MapReloadClickListener implements View.OnClickListener {
             public MapReloadClickListener(MapFragment fragment, String replaceUrl) {
         this.fragment = fragment;
         url = replaceUrl;
     }
     final MapFragment fragment;
     final String url;

        @Override
        public void onClick(View v) {
            MapFragment.getErrorLayout(fragment).setVisibility(View.GONE);

            MapFragment.getWebView(fragment).clearView();
            MapFragment.getWebView(fragment).loadUrl(url);
            MapFragment.getWebView(fragment).setVisibility(View.VISIBLE);
            MapFragment.setClearHistory(fragment,true);
        }
    }
