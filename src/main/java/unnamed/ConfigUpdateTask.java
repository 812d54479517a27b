package unnamed;

import android.os.AsyncTask;

import com.ralrotro.idohome.Http.GsonTool;
import com.ralrotro.idohome.Http.HttpUtils;
import com.ralrotro.idohome.MyApplication;
import com.ralrotro.idohome.Util.MyResult;

import java.io.IOException;

/**
 * Posts the stored tab and i18n update times to params[0], then stores the parsed result on
 * HttpUtils on the UI thread.
 */
public class ConfigUpdateTask extends AsyncTask {

    private long tabUpdated;
    private long i18nUpdated;

    public ConfigUpdateTask() {
        super();
        // The timestamps are read when the task is constructed, not when it runs.
        tabUpdated = MyApplication.getTabUpdated();
        i18nUpdated = MyApplication.getI18nUpdated();
    }

    /*
     * Over ride this method to perform a computation on a background thread.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return postRequest((String) params[0]);
    }



//     * Runs on the UI thread after doInBackground(Params...).

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    public String postRequest(String... params) {
        String result = null;
        try {
            // Only the first parameter is used. An IOException is logged and leaves the result
            // null.
            result = HttpUtils.postResponse(params[0], tabUpdated, i18nUpdated);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void handleResult(String result) {


        super.onPostExecute(result);

        // The raw string is stored even when it is null, which overwrites any earlier response.
        HttpUtils.jsonString = result;

        // A null result stops here, so the previous parsed result is kept.
        if (result == null) return;

        MyResult myResult = GsonTool.getResult(result, MyResult.class);
        HttpUtils.setMyResult(myResult);
        // An answer that does not parse leaves no result, as GsonTool returns null for it.
        if (myResult == null) return;
        HttpUtils.getMyResult().getStatus();
    }

}
