package unnamed;

import com.lanvenor.analytics.DotAnalytics;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.BuildConfig;
import com.lanvenor.analyticsone.Utils;
import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.IdentifyPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload$ScreenState;
import com.lanvenor.analyticsone.payloads.SessionPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload$SessionState;

import java.util.HashMap;
import java.util.Map;

/**
 * DotAnalytics backend. Starting it fills AnalyticsOne's ids and releases the wait in AnalyticsOne's
 * constructor; payloads become DotAnalytics' event, page and session calls.
 */
public class DotAnalyticsHandler extends PayloadHandler {

    /** As long as AnalyticsOne's constructor waits for the start. */
    private static final long ID_WAIT_MS = 3000L;

    /**
     * Null until initialize runs with the backend enabled. The payload methods use it without a
     * check, so they must only run after that.
     */
    private DotAnalytics dotAnalytics;

    public DotAnalyticsHandler(AnalyticsOne analytics) {
        super(analytics);
    }

    @Override
    public boolean isEnabled() {
        return "true".equals(BuildConfig.DOT_ANALYTICS_ENABLED);
    }

    /**
     * Runs on the sender thread. On a first run DotAnalytics makes the device's ids on its own
     * thread, so the device id is waited for, at most as long as the constructor waits. The latch
     * is counted down in every case.
     */
    @Override
    public void initialize() {
        try {
            if (isEnabled()) {
                dotAnalytics = DotAnalytics.getInstance(analytics.getApplication());
                // nanoTime does not jump with the wall clock. 3000 ms is 3,000,000,000 ns.
                long deadline = System.nanoTime() + ID_WAIT_MS * 1000000L;
                // Polls every 50 ms, so the loop checks about 60 times at most.
                while (dotAnalytics.getDeviceId() == null && System.nanoTime() < deadline) {
                    Thread.sleep(50L);
                }
                // Reached after the timeout too, so the device id may still be null.
                AnalyticsOne.setAppId(analytics, dotAnalytics.getAppId());
                AnalyticsOne.setDeviceId(analytics, dotAnalytics.getDeviceId());
                AnalyticsOne.setDeftIdList(analytics, dotAnalytics.getDeftIdList());
            }
        } catch (InterruptedException e) {
            if (analytics.getLogLevel().log())
                Utils.debug("Interrupted on awaiting the DotAnalytics ids.");
        } finally {
            // Released in finally, so a disabled, interrupted or failing start still ends the
            // constructor's wait.
            AnalyticsOne.getInitLatch(analytics).countDown();
        }
    }

    @Override
    public void identify(IdentifyPayload payload) {
        dotAnalytics.userLogin();
    }

    @Override
    public void capture(EventPayload payload) {
        // Properties win over attributes. Attributes are copied into a new map of Object values
        // for trackEvent.
        if (payload.getProperties() != null) {
            dotAnalytics.trackEvent(payload.getEventId(), payload.getProperties());
        } else if (payload.getAttributes() != null) {
            Map<String, Object> properties = new HashMap<String, Object>(payload.getAttributes());
            dotAnalytics.trackEvent(payload.getEventId(), properties);
        } else {
            dotAnalytics.trackEvent(payload.getEventId());
        }
    }

    @Override
    public void screen(ScreenPayload payload) {
        // Any state other than resume is taken as a pause.
        if (payload.getState() == ScreenPayload$ScreenState.resume) {
            dotAnalytics.activityResume(payload.getActivity(), payload.getPageName());
        } else {
            dotAnalytics.activityPause(payload.getActivity(), payload.getPageName());
        }
    }

    @Override
    public void session(SessionPayload payload) {
        // Any state other than resume ends the session.
        if (payload.getState() == SessionPayload$SessionState.resume) {
            dotAnalytics.sessionStart();
        } else {
            dotAnalytics.sessionEnd();
        }
    }
}
