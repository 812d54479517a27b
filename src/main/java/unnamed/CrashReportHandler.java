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
        // Each backend reports on its own, and no failing report (whatever it throws) may keep
        // the exception from the other backend or from the previous handler.
        if ("true".equals(BuildConfig.DOT_ANALYTICS_ENABLED)) {
            try {
                DotAnalytics.getTracker(DotAnalytics.getInstance(application))
                        .trackError("UNCAUGHT_EXCEPTION", String.valueOf(throwable), throwable, 2);
            } catch (Throwable e) {
                Log.e("AnalyticsOne", "Reporting the uncaught exception to DotAnalytics failed", e);
            }
        }
        if ("true".equals(BuildConfig.UMENG_ANALYTICS_ENABLED)) {
            try {
                MobclickAgent.reportError(application, throwable);
            } catch (Throwable e) {
                Log.e("AnalyticsOne", "Reporting the uncaught exception to Umeng failed", e);
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
