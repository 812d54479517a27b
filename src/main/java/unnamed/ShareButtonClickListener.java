/*
 * On a click, counts a news_share event, then builds a plain-text send intent from the web view's
 * title and address and offers it through a chooser titled with the page title.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralrotro.idohome.Activity.NewsDetailActivity;
import com.ralrotro.idohome.Widget.MyWebView;

/**
 * Shares the page's title and address as plain text through the apps the user picks.
 */
public class ShareButtonClickListener implements View.OnClickListener {
    public ShareButtonClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }
    final NewsDetailActivity activity;

    @Override
    public void onClick(View v) {
        NewsDetailActivity.getAnalytics(activity).capture("news_share");
        MyWebView webView = NewsDetailActivity.getWebView(activity);
        // getUrl is null before the view has loaded a page, so the text in the URL field is used
        // instead.
        String url = webView.getUrl() != null ? webView.getUrl()
                : NewsDetailActivity.getUrlEditor(activity).getText().toString();
        String title = webView.getTitle();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title == null || title.length() == 0 || title.equals(url) ? url : title + " " + url);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
