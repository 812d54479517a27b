package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.LifecycleCallbacks;
import com.lanvenor.analyticsone.Utils;
import com.lanvenor.analyticsone.payloads.BasePayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload$ScreenState;
import com.lanvenor.analyticsone.payloads.SessionPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload$SessionState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Delivers every payload to every registered handler that is enabled, in order, on the sender
 * thread's looper. The handler map is only touched on that thread.
 */
public class PayloadDispatcher {

    private final AnalyticsOne analytics;
    private final Handler handler;
    /**
     * Insertion order gives the delivery order. Registering a key again replaces its handler but
     * keeps the key's first position.
     */
    private final Map<String, PayloadHandler> handlers = new LinkedHashMap<String, PayloadHandler>();

    public PayloadDispatcher(AnalyticsOne analytics, Looper looper) {
        this.analytics = analytics;
        this.handler = new Handler(looper);
    }

    /** Adds a handler under its key and starts its backend, both on the sender thread. */
    public void register(final String key, final PayloadHandler payloadHandler) {
        // Queued behind earlier dispatches, so a payload dispatched before this runs does not
        // reach the new handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handlers.put(key, payloadHandler);
                // Runs after the put, each time a key is registered, including when it replaces
                // another handler.
                payloadHandler.initialize();
            }
        });
    }

    public void dispatch(final BasePayload payload) {
        // Returns at once; payloads are delivered in the order they were dispatched.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Activity events never reach a handler as themselves; they are turned into screen
                // and session payloads.
                if (payload instanceof ActivityEvents) {
                    deliverActivityEvent((ActivityEvents) payload);
                } else {
                    deliver(payload);
                }
            }
        });
    }

    /**
     * Auto tracking: registers the lifecycle callbacks with the application (true) or takes them
     * off (false). They are taken off first, so switching on twice does not count events twice.
     */
    public void setEnabled(boolean enabled) {
        Application application = analytics.getApplication();
        LifecycleCallbacks callbacks = LifecycleCallbacks.getInstance(application, this);
        application.unregisterActivityLifecycleCallbacks(callbacks);
        if (enabled) {
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /** A resume or pause is tracked as the page (named by the activity's class) and the session. */
    private void deliverActivityEvent(ActivityEvents event) {
        Activity activity = event.getActivity();
        String page = activity.getClass().getSimpleName();
        // Event types other than resumed and paused are dropped.
        if (event.getType() == ActivityEvents.RESUMED) {
            // On resume and on pause alike, the screen payload goes before the session payload.
            deliver(new ScreenPayload(activity, page, ScreenPayload$ScreenState.resume));
            deliver(new SessionPayload(activity, SessionPayload$SessionState.resume));
        } else if (event.getType() == ActivityEvents.PAUSED) {
            deliver(new ScreenPayload(activity, page, ScreenPayload$ScreenState.pause));
            deliver(new SessionPayload(activity, SessionPayload$SessionState.pause));
        }
    }

    private void deliver(BasePayload payload) {
        for (Map.Entry<String, PayloadHandler> entry : handlers.entrySet()) {
            PayloadHandler payloadHandler = entry.getValue();
            if (!payloadHandler.isEnabled()) {
                continue;
            }
            if (analytics.getLogLevel().log()) {
                Utils.debug("Delivering %s to %s.", payload, entry.getKey());
            }
            // One failing backend must not keep the payload from the others.
            try {
                // Only RuntimeException is caught; an Error still ends the delivery of this
                // payload.
                payloadHandler.handle(payload);
            } catch (RuntimeException e) {
                Log.e("AnalyticsOne", entry.getKey() + " failed on " + payload, e);
            }
        }
    }
}
