package unnamed;

import android.view.View;

import com.ralrotro.idohome.Activity.NewsDetailActivity;
import com.ralrotro.idohome.Widget.MyWebView;

/**
 * Reloads the page; after an error it loads the address in the URL field (the failed page's),
 * since the view then holds the blank page.
 */
public class RefreshButtonClickListener implements View.OnClickListener {
    public RefreshButtonClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }
    final NewsDetailActivity activity;

    @Override
    public void onClick(View v) {
        MyWebView webView = NewsDetailActivity.getWebView(activity);
        // A visible error layout means the last load failed.
        if (NewsDetailActivity.getErrorLayout(activity).getVisibility() == View.VISIBLE) {
            NewsDetailActivity.getErrorLayout(activity).setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(NewsDetailActivity.getUrlEditor(activity).getText().toString());
        } else {
            // With no error showing, the page in the view loads again.
            webView.reload();
        }
    }
}
