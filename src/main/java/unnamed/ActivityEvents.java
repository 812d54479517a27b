package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.lanvenor.analyticsone.payloads.BasePayload;

/**
 * A lifecycle callback of an activity, sent by LifecycleCallbacks while auto tracking is on. The
 * dispatcher turns a resume or pause into the page and session payloads the manual calls make;
 * the other callbacks are not tracked.
 */
public class ActivityEvents extends BasePayload {

    /**
     * These are indexes into NAMES. A new type needs a name at the same position, or describe
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int CREATED = 0;
    public static final int STARTED = 1;
    public static final int RESUMED = 2;
    public static final int PAUSED = 3;
    public static final int STOPPED = 4;
    public static final int SAVE_INSTANCE_STATE = 5;
    public static final int DESTROYED = 6;

    private static final String[] NAMES = {"created", "started", "resumed", "paused", "stopped",
            "saveInstanceState", "destroyed"};

    private final int type;
    private final Activity activity;

    /**
     * Private, so instances come only from the factories below, which always give a type in range.
     */
    private ActivityEvents(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    // The bundles are not tracked by any backend, so they are not kept.
    public static ActivityEvents created(Activity activity, Bundle savedInstanceState) {
        return new ActivityEvents(CREATED, activity);
    }

    public static ActivityEvents started(Activity activity) {
        return new ActivityEvents(STARTED, activity);
    }

    public static ActivityEvents resumed(Activity activity) {
        return new ActivityEvents(RESUMED, activity);
    }

    public static ActivityEvents paused(Activity activity) {
        return new ActivityEvents(PAUSED, activity);
    }

    public static ActivityEvents stopped(Activity activity) {
        return new ActivityEvents(STOPPED, activity);
    }

    public static ActivityEvents saveInstanceState(Activity activity, Bundle instanceState) {
        return new ActivityEvents(SAVE_INSTANCE_STATE, activity);
    }

    public static ActivityEvents destroyed(Activity activity) {
        return new ActivityEvents(DESTROYED, activity);
    }

    public int getType() {
        return type;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    protected String describe() {
        // The activity must be non-null here, or this throws NullPointerException.
        return NAMES[type] + ", activity=" + activity.getClass().getName();
    }
}
