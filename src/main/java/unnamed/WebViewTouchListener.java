package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ralrotro.idohome.Activity.NewsDetailActivity;

/**
 * Records where a touch goes down and comes up on the article, and shows or hides the bars when
 * the two are the same place (a tap rather than a scroll).
 */
public class WebViewTouchListener implements View.OnTouchListener {
    public WebViewTouchListener(NewsDetailActivity activity) {
        this.activity = activity;
    }
    final NewsDetailActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction() is compared unmasked, so secondary-pointer and move actions fall through and
        // record nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                NewsDetailActivity.setStartX(activity, event.getX());
                NewsDetailActivity.setStartY(activity, event.getY());
                break;
            case MotionEvent.ACTION_UP:
                NewsDetailActivity.setEndX(activity, event.getX());
                NewsDetailActivity.setEndY(activity, event.getY());
                // Only an exact match of both coordinates counts as a tap; a move of even a
                // fraction of a pixel is taken as a scroll.
                if (NewsDetailActivity.getStartX(activity) == NewsDetailActivity.getEndX(activity)
                        && NewsDetailActivity.getStartY(activity) == NewsDetailActivity.getEndY(activity)) {
                    NewsDetailActivity.setToolbarVisible(activity, false);
                }
                break;
        }
        // The page still gets the touch, to scroll and follow links.
        return false;
    }
}
