package unnamed;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.payloads.BasePayload;
import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.IdentifyPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload;

/**
 * One backend behind AnalyticsOne. The dispatcher calls every method on its own thread, one
 * payload at a time; a backend overrides the payloads it has calls for.
 */
public abstract class PayloadHandler {

    protected final AnalyticsOne analytics;

    protected PayloadHandler(AnalyticsOne analytics) {
        this.analytics = analytics;
    }

    /** Whether the backend is on in this build; a handler that is off gets no payloads. */
    public abstract boolean isEnabled();

    /** Runs once, on the dispatcher's thread, when the handler is registered. */
    public void initialize() {
    }

    /**
     * The defaults do nothing, so a backend drops the payloads it does not override.
     */
    public void identify(IdentifyPayload payload) {
    }

    public void capture(EventPayload payload) {
    }

    public void screen(ScreenPayload payload) {
    }

    public void session(SessionPayload payload) {
    }

    /**
     * Final, so backends cannot change how payloads are routed. The checks run in this order, and
     * a payload of none of the four types is ignored.
     */
    final void handle(BasePayload payload) {
        if (payload instanceof IdentifyPayload) {
            identify((IdentifyPayload) payload);
        } else if (payload instanceof EventPayload) {
            capture((EventPayload) payload);
        } else if (payload instanceof ScreenPayload) {
            screen((ScreenPayload) payload);
        } else if (payload instanceof SessionPayload) {
            session((SessionPayload) payload);
        }
    }
}
