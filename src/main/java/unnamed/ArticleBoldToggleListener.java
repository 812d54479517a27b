/*
 * Toggles the article page between bold and normal text weight on each click. It swaps the button
 * icon, runs a one-line script in the activity's web view, and flips the activity's bold flag so
 * that the next click goes the other way.
 */
package unnamed;

import android.view.View;

import com.ralrotro.idohome.Activity.WechatArticleActivity;
import com.ralrotro.idohome.R;

public class ArticleBoldToggleListener implements View.OnClickListener {
             public ArticleBoldToggleListener(WechatArticleActivity activity) {
         this.activity = activity;
     }
     final WechatArticleActivity activity;

            @Override
            public void onClick(View v) {

                // The bold flag is false while the page is in normal weight.
                if (!WechatArticleActivity.isBold(activity)) {
                    WechatArticleActivity.getBoldButton(activity).setImageResource(R.drawable.ic_bold);
                    // The trailing void(0) gives the javascript: URL no value, so the web view
                    // runs the script and keeps the current page instead of replacing it.
                    WechatArticleActivity.getWebView(activity).loadUrl("javascript:document.body.style.fontWeight = 'bold';void(0);");
                    WechatArticleActivity.setBold(activity, true);
                }
                else {
                    WechatArticleActivity.getBoldButton(activity).setImageResource(R.drawable.ic_normal);
                    WechatArticleActivity.getWebView(activity).loadUrl("javascript:document.body.style.fontWeight = 'normal';void(0);");
                    WechatArticleActivity.setBold(activity, false);
                }
            }
        }
