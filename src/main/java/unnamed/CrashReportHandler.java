package unnamed;

import android.app.Application;
import android.util.Log;

import com.lanvenor.analytics.DotAnalytics;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.BuildConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * Reports an uncaught exception to the enabled backends, right on the crashing thread since the
 * process is going down, then hands it on to the handler that was installed before, if any.
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    private final AnalyticsOne analytics;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashReportHandler(AnalyticsOne analytics, Thread.UncaughtExceptionHandler previousHandler) {
        this.analytics = analytics;
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Application application = analytics.getApplication();
        // A failing report must not keep the exception from the previous handler.
        try {
            if ("true".equals(BuildConfig.DOT_ANALYTICS_ENABLED)) {
                DotAnalytics.getTracker(DotAnalytics.getInstance(application))
                        .trackError("UNCAUGHT_EXCEPTION", String.valueOf(throwable), throwable, 2);
            }
            if ("true".equals(BuildConfig.UMENG_ANALYTICS_ENABLED)) {
                MobclickAgent.reportError(application, throwable);
            }
        } catch (RuntimeException e) {
            Log.e("AnalyticsOne", "Reporting the uncaught exception failed", e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
