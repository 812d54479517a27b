/*
 * Owns the worker HandlerThread and its AnalyticsWorkerHandler, plus the lock, AlarmManager and
 * PendingIntent map the handler uses. sendDelayed posts under the lock and drops messages once the
 * handler has set workerHandler to null during shutdown.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanvenor.analytics.InternalLog;

import java.util.HashMap;
import java.util.Map;

class WorkerQueue {
    final EventPoster poster;
    final Object lock;
    AlarmManager alarmManager;
    Map<String, PendingIntent> pendingIntents;
    Handler workerHandler;

    public WorkerQueue(EventPoster eventPoster) {
        this.poster = eventPoster;
        this.lock = new Object();
        // Created before the handler, because the handler's constructor fills this map.
        this.pendingIntents = new HashMap<String, PendingIntent>();
        this.workerHandler = this.createWorkerHandler();
    }

    public void sendDelayed(Message msg, long whenInMillis) {
        synchronized(this.lock) {
            if(this.workerHandler == null) {
                InternalLog.logDebug(this.poster.context, "DotAnalytics.Poster", "Dead worker dropping a message: " + msg.what);
            } else {
                InternalLog.logDebug(this.poster.context, "DotAnalytics.Poster", "sendMassageDelayed: " + whenInMillis);
                this.workerHandler.sendMessageDelayed(msg, whenInMillis);
            }

        }
    }

    private Handler createWorkerHandler() {
        // The second argument is the thread priority. getLooper blocks until the new thread's
        // looper is ready, and the handler is then built on this calling thread.
        HandlerThread thread = new HandlerThread("com.lanvenor.analytics.AnalyticsWorker", 1);
        thread.start();
        return new AnalyticsWorkerHandler(this, thread.getLooper());
    }
}
