package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralrotro.idohome.Activity.NewsDetailActivity;
import com.ralrotro.idohome.Activity.WechatArticleActivity;
import com.ralrotro.idohome.Widget.MyWebView;

/**
 * Opens what was typed in the URL field when the keyboard's go (or enter) is pressed; an address
 * without a scheme is taken as http.
 */
public class UrlEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Exactly one of the two activities is set; onEditorAction picks whichever one is non-null.
     */
    public UrlEditorActionListener(NewsDetailActivity activity) {
        this.newsActivity = activity;
        this.articleActivity = null;
    }

    public UrlEditorActionListener(WechatArticleActivity activity) {
        this.newsActivity = null;
        this.articleActivity = activity;
    }
    final NewsDetailActivity newsActivity;
    final WechatArticleActivity articleActivity;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware enter reports both its down and its up; only one of them loads.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        String url = v.getText().toString().trim();
        if (url.length() == 0) {
            // An empty field still consumes the action, but it loads nothing and leaves the
            // keyboard up.
            return true;
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        // The keyboard is put away and the field loses focus before loading, so the page is left
        // in view.
        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        v.clearFocus();

        MyWebView webView;
        if (newsActivity != null) {
            NewsDetailActivity.getErrorLayout(newsActivity).setVisibility(View.GONE);
            webView = NewsDetailActivity.getWebView(newsActivity);
        } else {
            WechatArticleActivity.getErrorLayout(articleActivity).setVisibility(View.GONE);
            webView = WechatArticleActivity.getWebView(articleActivity);
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        return true;
    }
}
