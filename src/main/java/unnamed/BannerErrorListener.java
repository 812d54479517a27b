/*
 * Handles a failed banner list request from Volley by logging the error and passing the error's
 * text to the banner manager's callback as the failure message.
 */
package unnamed;

import com.alnedex.se.biz.BannerManager;
import com.alnedex.se.tools.LogUtil;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

public class BannerErrorListener implements ErrorListener {
         public BannerErrorListener(BannerManager manager) {
     this.manager = manager;
 }
 final BannerManager manager;

 @Override
 public void onErrorResponse(VolleyError error) {
     LogUtil.error("获取banner资讯列表失败:" + error);
     BannerManager.getCallback(manager).onFailure(error.toString());
 }
}
