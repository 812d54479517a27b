/*
 * Keeps one poster per application context and turns schedule and flush requests into numbered
 * messages for the worker thread that WorkerQueue starts. The constructor starts the worker, sets
 * up the TLS socket factory and preferences, and then queues the initial schedule message. The
 * worker's handler reads context, policyParser, socketFactory and preferences back through this
 * object.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lanvenor.analytics.InternalLog;
import com.lanvenor.analytics.PolicyParser;
import com.lanvenor.analytics.StoredPreferencesUtils;
import com.lanvenor.analytics.net.HttpService;
import com.lanvenor.analytics.net.RemoteService;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class EventPoster {
    /**
     * Keyed by application context, so every Context from one app maps to the same poster.
     */
    private static final Map<Context, EventPoster> instances = new HashMap();
    final Context context;
    final PolicyParser policyParser;
    SSLSocketFactory socketFactory;
    PreferencesWrapper preferences;
    private final WorkerQueue worker;

    /**
     * context and policyParser are set before WorkerQueue is built because the handler's
     * constructor reads the context. sendInitialFlush stays last so that preferences are assigned
     * before any message can read them.
     */
    EventPoster(Context context, PolicyParser policyParser) {
        this.context = context;
        this.policyParser = policyParser;
        this.worker = new WorkerQueue(this);
        try {
            // Platform factory: verifies certificates against the system trust store and checks host names
            this.socketFactory = SSLSocketFactory.getSocketFactory();
        } catch (Exception e) {
            this.socketFactory = null;
            InternalLog.logError(this.context, "DotAnalytics.Poster", "Load trustStore error: ", e);
        }

        preferences = StoredPreferencesUtils.getPreferences(this.context);
        sendInitialFlush(0);
    }

    /**
     * A null context returns null. The policyParser argument is used only when the instance is
     * first made; later calls get the existing poster unchanged.
     */
    public static synchronized EventPoster getInstance(Context context, PolicyParser policyParser) {
        if(context == null) {
            Log.e("DotAnalytics.Poster", "EventPoster.getInstance got a null context object!");
            return null;
        } else {
            synchronized(instances) {
                context = context.getApplicationContext();
                EventPoster instance;
                if(!instances.containsKey(context)) {
                    instance = new EventPoster(context, policyParser);
                    instances.put(context, instance);
                } else {
                    instance = instances.get(context);
                }

                return instance;
            }
        }
    }

    private void sendInitialFlush(long whenInMillis) {
        Message msg = Message.obtain();
        msg.what = 1;
        this.worker.sendDelayed(msg, whenInMillis);
    }

    /**
     * whenInMillis is a relative delay for Handler.sendMessageDelayed, which counts uptime and so
     * does not advance during deep sleep.
     */
    public void sendFixedFlush(long whenInMillis) {
        Message msg = Message.obtain();
        msg.what = 2;
        this.worker.sendDelayed(msg, whenInMillis);
    }

    /**
     * requestCode goes into arg1 and is used as an index into the handler's per-code arrays, so
     * it must be 0 to 4.
     */
    public void sendVariableFlush(int requestCode, long whenInMillis) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = requestCode;
        this.worker.sendDelayed(msg, whenInMillis);
    }

    public void sendPolicyLoad(long whenInMillis) {
        Message msg = Message.obtain();
        msg.what = 4;
        this.worker.sendDelayed(msg, whenInMillis);
    }

    public void sendAliveTick(long whenInMillis) {
        Message msg = Message.obtain();
        msg.what = 5;
        this.worker.sendDelayed(msg, whenInMillis);
    }

    /**
     * Returns a new HttpService on each call; because the method is protected, a subclass can
     * supply a different RemoteService.
     */
    protected RemoteService createRemoteService() {
        return new HttpService(this.context);
    }
}
