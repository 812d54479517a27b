package unnamed;

import com.lanvenor.analyticsone.AnalyticsOne;

/**
 * Registered under the "All Analytics" key: it stands for all backends together, so it has no
 * backend and no flag of its own. It takes every payload and forwards none; each backend is fed
 * by its own handler.
 */
public class AllAnalyticsHandler extends PayloadHandler {

    public AllAnalyticsHandler(AnalyticsOne analytics) {
        super(analytics);
    }

    /**
     * Returns true in every build, so this handler is never skipped.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }
}
