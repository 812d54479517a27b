/*
 * Handles a failed news list request from Volley by logging the error and passing its text to the
 * flow manager's callback as the failure message.
 */
package unnamed;

import com.alnedex.se.biz.FlowManager;
import com.alnedex.se.tools.LogUtil;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

public class NewsListErrorListener implements ErrorListener {
		public NewsListErrorListener(FlowManager manager) {
     owner = manager;
}
final FlowManager owner;

    @Override
    public void onErrorResponse(VolleyError error)
    {
        LogUtil.error("获取资讯列表失败:" + error);

        FlowManager.getCallback(owner).onFailure(error.toString());
    }
}
