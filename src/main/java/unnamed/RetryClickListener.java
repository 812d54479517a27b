package unnamed;

import android.view.View;

import com.ralrotro.idohome.Activity.NewsDetailActivity;
import com.ralrotro.idohome.Activity.WechatArticleActivity;
import com.ralrotro.idohome.Widget.MyWebView;

/**
 * Hides the error layout and loads the URL that failed again.
 */
public class RetryClickListener implements View.OnClickListener {
    public RetryClickListener(NewsDetailActivity activity, String failingUrl) {
        this.newsActivity = activity;
        this.articleActivity = null;
        url = failingUrl;
    }

    public RetryClickListener(WechatArticleActivity activity, String failingUrl) {
        this.newsActivity = null;
        this.articleActivity = activity;
        url = failingUrl;
    }
    /**
     * Exactly one of the two activities is set. onClick takes the news path whenever newsActivity
     * is non-null, so the article constructor must leave it null.
     */
    final NewsDetailActivity newsActivity;
    final WechatArticleActivity articleActivity;
    final String url;

    @Override
    public void onClick(View v) {
        MyWebView webView;
        if (newsActivity != null) {
            NewsDetailActivity.getErrorLayout(newsActivity).setVisibility(View.GONE);
            webView = NewsDetailActivity.getWebView(newsActivity);
        } else {
            // The error layout is hidden before the view is shown, so both are never visible
            // together.
            WechatArticleActivity.getErrorLayout(articleActivity).setVisibility(View.GONE);
            webView = WechatArticleActivity.getWebView(articleActivity);
        }
        // The blank error page is cleared first, so it does not show while the URL loads.
        webView.clearView();
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);
        // The blank page is now in the history, so back leaves the screen instead.
        if (newsActivity != null) {
            NewsDetailActivity.setHistoryCleared(newsActivity, true);
        } else {
            WechatArticleActivity.setAllowBack(articleActivity, true);
        }
    }
}
