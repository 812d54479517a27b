/*
 * Logs the server's reply to an ad statistics upload; the reply is only written to the error log,
 * and no other state changes.
 */
package unnamed;

import com.alnedex.se.biz.StatisticsUploader;
import com.alnedex.se.tools.LogUtil;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

public class UploadAdListener implements Listener<JSONObject> {
		public UploadAdListener(StatisticsUploader uploader) {
     owner = uploader;
}
final StatisticsUploader owner;

    @Override
    public void onResponse(JSONObject response)
    {
        LogUtil.error("上传广告数据返回：" + response);
    }
}
