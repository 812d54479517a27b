package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralrotro.idohome.Activity.WechatArticleActivity;
import com.ralrotro.idohome.Widget.MyWebView;

/**
 * Hides the soft keyboard on every scroll, then shows or hides the bars depending on the sign of
 * dy.
 */
public class ArticleScrollCallback implements MyWebView.OnScrollChangedCallback {
     public ArticleScrollCallback(WechatArticleActivity activity) {
        this.activity = activity;
     }
     final WechatArticleActivity activity;
          /**
             * 此方法屏蔽键盘
             */
            @Override
            public void onScroll(int dx, int dy) {
                // The keyboard is dismissed using the URL field's window token, so that field must
                // already be attached when scrolling starts.
                InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(WechatArticleActivity.getUrlEditText(activity).getWindowToken(), 0);
                // If dy is zero, neither branch runs and the bars keep their current state.
                if (dy > 0){
                    WechatArticleActivity.getBar(activity).hide();
                    WechatArticleActivity.getControlBar(activity).setVisibility(View.GONE);
                }else if (dy < 0){
                    WechatArticleActivity.getBar(activity).show();
                    WechatArticleActivity.getControlBar(activity).setVisibility(View.VISIBLE);
                }
            }
    }
