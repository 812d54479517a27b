package unnamed;

import com.ralrotro.idohome.Activity.NewsDetailActivity;
import com.ralrotro.idohome.Activity.NewsDetailActivity$MyWebViewClient;

/**
 * Runs 15 seconds after a page starts and shows the error page for it if the load has still not
 * finished.
 */
public class PageTimeoutRunnable implements Runnable {
    public PageTimeoutRunnable(NewsDetailActivity$MyWebViewClient client, String url) {
        this.client = client;
        this.url = url;
    }
    final NewsDetailActivity$MyWebViewClient client;
    /**
     * The address given when the run was posted; the error page is shown for it.
     */
    final String url;

    @Override
    public void run() {
        // Checked when it runs, not when posted, so a page that finished in time shows no error.
        if (client.timeoutEnabled) {
            NewsDetailActivity.showErrorPage(client.activity, url);
        }
    }
}
