package unnamed;

import android.os.HandlerThread;
import android.os.Process;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.Utils;

/**
 * Builds the dispatcher of an AnalyticsOne instance on a thread of its own, so payloads and the
 * backends' start never run on the caller's (main) thread.
 */
public class SenderFactory {

    private final AnalyticsOne analytics;

    public SenderFactory(AnalyticsOne analytics) {
        this.analytics = analytics;
    }

    public PayloadDispatcher create(AnalyticsOne owner) {
        // Background priority keeps payload delivery and backend start-up from competing with the
        // UI thread.
        HandlerThread thread = new HandlerThread("AnalyticsOne.Sender", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // Logging follows this factory's instance, while the dispatcher is built for the owner
        // passed in.
        if (analytics.getLogLevel().log()) {
            Utils.debug("Started the payload sender thread %s.", thread.getName());
        }
        // getLooper waits until the started thread has its looper ready, so start must come first.
        return new PayloadDispatcher(owner, thread.getLooper());
    }
}
