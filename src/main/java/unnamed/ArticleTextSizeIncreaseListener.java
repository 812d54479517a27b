/*
 * Makes the article web view's text one step larger per click, moving up the WebSettings.TextSize
 * scale SMALLEST, SMALLER, NORMAL, LARGER, LARGEST.
 */
package unnamed;

import android.view.View;
import android.webkit.WebSettings;

import com.ralrotro.idohome.Activity.WechatArticleActivity;

public class ArticleTextSizeIncreaseListener implements View.OnClickListener {
         public ArticleTextSizeIncreaseListener(WechatArticleActivity activity) {
     this.activity = activity;
 }
 final WechatArticleActivity activity;

        @Override
        public void onClick(View v) {

            // The current size is read on each click and the next larger one is written; for
            // example SMALLER becomes NORMAL, then LARGER, then LARGEST.
            switch (WechatArticleActivity.getWebView(activity).getSettings().getTextSize()) {
                // LARGEST is the ceiling and is written back unchanged, so extra clicks never wrap
                // round to a small size.
                case LARGEST:
                    WechatArticleActivity.getWebView(activity).getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                    break;
                case LARGER:
                    WechatArticleActivity.getWebView(activity).getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                    break;
                case NORMAL:
                    WechatArticleActivity.getWebView(activity).getSettings().setTextSize(WebSettings.TextSize.LARGER);
                    break;
                case SMALLER:
                    WechatArticleActivity.getWebView(activity).getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                    break;
                case SMALLEST:
                    WechatArticleActivity.getWebView(activity).getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                    break;
            }
        }
    }
