/*
 * Logs the article page's load progress as a fraction from 0 to 1, for example 45 becomes 0.45,
 * and skips the log when progress reaches 100.
 */
package unnamed;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralrotro.idohome.Activity.WechatArticleActivity;

public class ArticleChromeClient extends WebChromeClient {
    public ArticleChromeClient(WechatArticleActivity activity) {
        this.activity = activity;
    }
    final WechatArticleActivity activity;

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress != 100)
            Log.d("progress", String.valueOf(progress / 100.0f));

        super.onProgressChanged(view, progress);
    }
}
