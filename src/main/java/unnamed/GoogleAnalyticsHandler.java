package unnamed;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.BuildConfig;

/**
 * Google Analytics backend. This build sets GOOGLE_ANALYTICS_ENABLED to "null" and carries no
 * Google Analytics library, so the handler is off and takes no payloads.
 */
public class GoogleAnalyticsHandler extends PayloadHandler {

    public GoogleAnalyticsHandler(AnalyticsOne analytics) {
        super(analytics);
    }

    @Override
    public boolean isEnabled() {
        // Compares the flag's text, so any value but "true", "null" included, turns this handler
        // off.
        return "true".equals(BuildConfig.GOOGLE_ANALYTICS_ENABLED);
    }
}
