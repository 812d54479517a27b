/*
 * Logs the server's reply to an upload of second-level page viewing times; the reply is only
 * written to the error log, and no other state changes.
 */
package unnamed;

import com.alnedex.se.biz.StatisticsUploader;
import com.alnedex.se.tools.LogUtil;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

public class UploadWebTimeListener implements Listener<JSONObject> {
		public UploadWebTimeListener(StatisticsUploader uploader) {
     owner = uploader;
}
final StatisticsUploader owner;

    @Override
    public void onResponse(JSONObject response)
    {
        LogUtil.error("上传二级页面浏览时长数据返回：" + response);
    }
}
