/*
 * Holds the map fragment's web view client so that its loading flag can be checked when this
 * runnable runs.
 */
package unnamed;

import com.ralrotro.idohome.Fragment.MapFragment$MyWebViewClient;

public class MapClientRunnable implements Runnable {
         public MapClientRunnable(MapFragment$MyWebViewClient client) {
     this.client = client;
 }
 final MapFragment$MyWebViewClient client;

 @Override
 public void run() {
     if (client.loading){
     }
 }
}
