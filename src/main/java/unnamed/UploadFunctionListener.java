/*
 * Handles the reply to a feature statistics upload. It logs the reply and, only when the parsed
 * response code is 200, resets the uploader's stored features; any other code leaves them in
 * place.
 */
package unnamed;

import com.alnedex.se.biz.StatisticsUploader;
import com.alnedex.se.config.ResponseResult;
import com.alnedex.se.tools.LogUtil;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

public class UploadFunctionListener implements Listener<JSONObject> {
		public UploadFunctionListener(StatisticsUploader uploader) {
     owner = uploader;
}
final StatisticsUploader owner;

    @Override
    public void onResponse(JSONObject response)
    {
        LogUtil.error("上传功能数据返回：" + response);
        int code = ResponseResult.parse(response).getCode();
        if (200 == code)
        {
            StatisticsUploader.resetFeatures(owner);
        }
    }
}
