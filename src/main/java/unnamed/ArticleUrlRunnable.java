/*
 * When run, shows the activity's error page for the captured URL if the client's loading flag is
 * still set; once loading has cleared, it does nothing.
 */
package unnamed;

import com.ralrotro.idohome.Activity.WechatArticleActivity;
import com.ralrotro.idohome.Activity.WechatArticleActivity$MyWebViewClient;

public class ArticleUrlRunnable implements Runnable {
         public ArticleUrlRunnable(WechatArticleActivity$MyWebViewClient client, String url) {
     this.client = client;
     this.url = url;
 }
 final WechatArticleActivity$MyWebViewClient client;
 final String url;

     @Override
     public void run() {
         if (client.loading) {
             WechatArticleActivity.showErrorPage(client.activity, url);
         }
     }
 }
