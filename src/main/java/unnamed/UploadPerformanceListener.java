/*
 * Handles the reply to a performance statistics upload by logging it and, on success, clearing the
 * uploader's collected performance data.
 */
package unnamed;

import com.alnedex.se.biz.StatisticsUploader;
import com.alnedex.se.config.ResponseResult;
import com.alnedex.se.config.ServerConfig;
import com.alnedex.se.tools.LogUtil;
import com.alnedex.se.tools.UrlUtil;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

public class UploadPerformanceListener implements Listener<JSONObject> {
		public UploadPerformanceListener(StatisticsUploader uploader) {
     owner = uploader;
}
final StatisticsUploader owner;

    @Override
    public void onResponse(JSONObject response)
    {
        LogUtil.error("上传性能返回：" + response);
        int code = ResponseResult.parse(response).getCode();
        // Both checks must pass: the code must be 200, and the uploader's last URL must equal the
        // performance upload URL. A success reply that arrives for a different upload therefore
        // leaves the performance data alone.
        if (200 == code && UrlUtil.getUrl(ServerConfig.UPLOAD_PERFORMANCE).equals(StatisticsUploader.getLastUrl(owner)))
        {
            LogUtil.error("上传性能返回成功，清除");
            StatisticsUploader.getDataCollector(owner).clear();
        }
    }
}
