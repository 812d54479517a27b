package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ralrotro.idohome.Activity.NewsDetailActivity;
import com.ralrotro.idohome.Activity.WechatArticleActivity;

/**
 * While the error layout covers the page, a tap on it shows or hides the bars, as a tap on the
 * page does, so the URL field and the buttons stay in reach.
 */
public class ErrorLayoutTouchListener implements View.OnTouchListener {
    /**
     * Exactly one activity is non-null; onTouch picks by which.
     */
    public ErrorLayoutTouchListener(NewsDetailActivity activity) {
        this.newsActivity = activity;
        this.articleActivity = null;
    }

    public ErrorLayoutTouchListener(WechatArticleActivity activity) {
        this.newsActivity = null;
        this.articleActivity = activity;
    }
    final NewsDetailActivity newsActivity;
    final WechatArticleActivity articleActivity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP acts, so a tap toggles once rather than on down and on every move.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (newsActivity != null) {
                NewsDetailActivity.setToolbarVisible(newsActivity, false);
            } else {
                WechatArticleActivity.toggleBars(articleActivity, false);
            }
        }
        // The touch is kept, so it does not fall through to the hidden page.
        return true;
    }
}
