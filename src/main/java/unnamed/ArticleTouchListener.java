/*
 * Treats a touch on the article as a tap when it is lifted at exactly the point where it was
 * pressed, and then asks the activity to toggle its bars. The press and lift coordinates are
 * stored in the activity between the two events.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ralrotro.idohome.Activity.WechatArticleActivity;

public class ArticleTouchListener implements View.OnTouchListener {
         public ArticleTouchListener(WechatArticleActivity activity) {
     this.activity = activity;
 }
 final WechatArticleActivity activity;

         @Override
        public boolean onTouch (View view, MotionEvent event){
             switch (event.getAction()){
                 case MotionEvent.ACTION_DOWN:
                     WechatArticleActivity.setStartX(activity, event.getX());
                     WechatArticleActivity.setStartY(activity, event.getY());
                     break;
                 case MotionEvent.ACTION_UP:
                     WechatArticleActivity.setEndX(activity, event.getX());
                     WechatArticleActivity.setEndY(activity, event.getY());
                     // Both coordinates must match exactly as floats, so any movement between
                     // press and lift, even a fraction of a pixel, counts as a drag and leaves the
                     // bars alone.
                     if ((WechatArticleActivity.getStartX(activity) == WechatArticleActivity.getEndX(activity))
                             && WechatArticleActivity.getStartY(activity) == WechatArticleActivity.getEndY(activity)){
                         WechatArticleActivity.toggleBars(activity,false);
                     }
                     break;
             }
             // Returning false leaves the event unconsumed, so the web view still scrolls and
             // follows links as usual.
             return false;
        }
    }
