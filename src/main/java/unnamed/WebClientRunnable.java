/*
 * Holds the web fragment's web view client so that its loading flag can be checked when this
 * runnable runs.
 */
package unnamed;

import com.ralrotro.idohome.Fragment.WebFragment;

public class WebClientRunnable implements Runnable {
                 public WebClientRunnable(WebFragment.MyWebViewClient client) {
         this.client = client;
     }
     final WebFragment.MyWebViewClient client;

     @Override
     public void run() {
         if (client.loading) {
         }
     }
 }
