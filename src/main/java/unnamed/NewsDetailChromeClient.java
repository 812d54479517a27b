/*
 * Watches the web view's load progress and, when it reaches 100, calls setTimeout(false) on the
 * page's web client; every progress value is then passed on to the base class.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralrotro.idohome.Activity.NewsDetailActivity;
import com.ralrotro.idohome.Activity.NewsDetailActivity$MyWebViewClient;

/**
 * Once the page reports full progress, the client's 15 second timeout no longer applies.
 */
public class NewsDetailChromeClient extends WebChromeClient {
    public NewsDetailChromeClient(NewsDetailActivity activity, NewsDetailActivity$MyWebViewClient client) {
        this.activity = activity;
        this.client = client;
    }
    final NewsDetailActivity activity;
    final NewsDetailActivity$MyWebViewClient client;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only exactly 100 counts, so a page that stalls at, say, 90 never has setTimeout called.
        if (newProgress == 100) {
            client.setTimeout(false);
        }
        // The base call runs for every progress value, 100 included.
        super.onProgressChanged(view, newProgress);
    }
}
