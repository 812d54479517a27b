/*
 * Records each uncaught exception as a low-priority UNCAUGHT_EXCEPTION error event, then hands it
 * to the handler that was installed before, if there is one, so the earlier crash handling still
 * runs.
 */
package unnamed;

import com.lanvenor.analytics.EventPriority;
import com.lanvenor.analytics.EventTracker;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    final EventTracker tracker;
    final Thread.UncaughtExceptionHandler previousHandler;

    public ExceptionReporter(EventTracker tracker, Thread.UncaughtExceptionHandler previousHandler) {
        this.tracker = tracker;
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        tracker.trackError("UNCAUGHT_EXCEPTION", String.valueOf(e), e, EventPriority.EVENT_PRIOR_LOW);
        if (this.previousHandler != null)
            this.previousHandler.uncaughtException(t, e);
    }
}
