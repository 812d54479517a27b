/*
 * Makes the article web view's text one step smaller per click, moving down the
 * WebSettings.TextSize scale LARGEST, LARGER, NORMAL, SMALLER, SMALLEST.
 */
package unnamed;

import android.view.View;
import android.webkit.WebSettings;

import com.ralrotro.idohome.Activity.WechatArticleActivity;

public class ArticleTextSizeDecreaseListener implements View.OnClickListener {
             public ArticleTextSizeDecreaseListener(WechatArticleActivity activity) {
         this.activity = activity;
     }
     final WechatArticleActivity activity;

            @Override
            public void onClick(View v) {

                // The current size is read fresh on each click and the next smaller one is written
                // back; for example NORMAL becomes SMALLER, and a second click makes it SMALLEST.
                switch (WechatArticleActivity.getWebView(activity).getSettings().getTextSize()) {
                    case LARGEST:
                        WechatArticleActivity.getWebView(activity).getSettings().setTextSize(WebSettings.TextSize.LARGER);
                        break;
                    case LARGER:
                        WechatArticleActivity.getWebView(activity).getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                    case NORMAL:
                        WechatArticleActivity.getWebView(activity).getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                        break;
                    case SMALLER:
                        WechatArticleActivity.getWebView(activity).getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                        break;
                    // SMALLEST is the floor: the same value is written back, so further clicks
                    // leave the size where it is instead of wrapping round to a larger one.
                    case SMALLEST:
                        WechatArticleActivity.getWebView(activity).getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                        break;
                }
            }
        }
