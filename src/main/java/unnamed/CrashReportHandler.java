package unnamed;

import android.app.Application;
import android.util.Log;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.BuildConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * Reports an uncaught exception to the enabled backends, right on the crashing thread since the
 * process is going down, then hands it on to the handler that was installed before, if any.
 * DotAnalytics is not called here: its own ExceptionReporter reports uncaught exceptions as its
 * policy says (EnableTrackUncaughtError), so a call here would log each crash twice.
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    private final AnalyticsOne analytics;
    /**
     * Null when no handler was installed before; then nothing is chained.
     */
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashReportHandler(AnalyticsOne analytics, Thread.UncaughtExceptionHandler previousHandler) {
        this.analytics = analytics;
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Application application = analytics.getApplication();
        // No failing report (whatever it throws) may keep the exception from the previous handler.
        if ("true".equals(BuildConfig.UMENG_ANALYTICS_ENABLED)) {
            try {
                MobclickAgent.reportError(application, throwable);
            } catch (Throwable e) {
                Log.e("AnalyticsOne", "Reporting the uncaught exception to Umeng failed", e);
            }
        }
        // Called last, after the report, since the earlier handler may end the process.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
