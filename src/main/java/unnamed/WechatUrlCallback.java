package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ralrotro.idohome.MyApplication;
import com.ralrotro.idohome.R;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Takes the portal's answer to a shared WeChat article address and tells the user whether it was
 * taken.
 */
public class WechatUrlCallback implements Callback {
    private static final String TAG = "WechatUrlCallback";

    @Override
    public void onFailure(Request request, IOException e) {
        Log.w(TAG, "post failed: " + e);
        // A failed post is shown to the user the same way as a refused one.
        tell(false);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // The body is read even on a failing status, so the portal's answer always reaches the
        // log.
        String answer = response.body().string();
        Log.d(TAG, response.code() + " " + answer);
        // Only a 2xx status counts as taken; the body does not decide it.
        tell(response.isSuccessful());
    }

    private void tell(final boolean taken) {
        // OkHttp answers on its own thread; the toast is shown from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context is used because this callback holds no activity.
                Toast.makeText(MyApplication.getAppContext(),
                        taken ? R.string.wechat_url_sent : R.string.wechat_url_failed,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
