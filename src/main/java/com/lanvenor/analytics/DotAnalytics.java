package com.lanvenor.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.SessionEventReporter;

/**
 * The main API of DotAnalytics SDK, using the singleton modeled API implementation.
 * <p>
 * <b>NOTE:</b> User-facing APIs can throw an {@link IllegalArgumentException} on invalid arguments.
 * You should expect the exception and handle it properly.
 * </p>
 */
@SuppressWarnings("unused")
public class DotAnalytics {
    /**
     * One instance per application context, holding the tracker, activity manager and session
     * manager it built together.
     */
    private final ActivityManager activityManager;
    private final SessionManager sessionManager;

    /**
     * Static accessor for the tracker of a given instance; passing null throws a
     * NullPointerException.
     */
    public static EventTracker getTracker(DotAnalytics dotAnalytics) {
        return dotAnalytics.tracker;
    }

    private final EventTracker tracker;
    private final Context context;

    private static final Map<Context, DotAnalytics> instances = new HashMap<>();

    DotAnalytics(Context context) {
        this.context = context;
        // Set first so code run during the tracker and manager setup below can already read the
        // shared context.
        ContextHolder.getInstance().setApplicationContext(context);

        tracker = EventTracker.createTracker(context);
        // ActivityManager and SessionManager keep their own per-context caches, so they may return
        // objects that already existed and not the tracker built just above.
        activityManager = ActivityManager.getInstance(context, tracker);
        // Passes this before the constructor has finished, so the reporter must not use this
        // instance's fields while it is being built.
        sessionManager = SessionManager.getInstance(context, new SessionEventReporter(this, context));

    }

    /**
     * Get the unique instance of {@link DotAnalytics} for this application process.
     *
     * @param context the Context of your application, Preferably the application context rather than the specific
     *                activity context here. Must not be null.
     * @return the unique DotAnalytics instance for this application, or null if context is null.
     */
    public static synchronized DotAnalytics getInstance(Context context) {
        if(context == null) {
            Log.e("DotAnalytics.Api", "DotAnalytics.getInstance got a null context object!");
            return null;
        }

        // The static synchronized method already locks the class; this inner lock also guards the
        // map against code that locks only the map.
        synchronized (instances) {
            DotAnalytics instance;
            // Activity contexts collapse onto the application context, so calls from different
            // activities share one instance and no activity is leaked.
            Context appContext = context.getApplicationContext();
            instance = instances.get(appContext);

            if(instance == null) {
                instance = new DotAnalytics(appContext);
                instances.put(appContext, instance);
            }
            return instance;
        }
    }

    /**
     * Empty; a call has no effect.
     */
    public void userLogin() {

    }

    public void userLogout() {

    }

    /**
     * Get the app_id of this application.
     *
     * @return The app_id of this application.
     */
    public String getAppId(){
        return tracker.getAppId();
    }

    /**
     * Get the device_id of this device.
     *
     * @return The device_id of this device.
     */
    public String getDeviceId(){
        return tracker.getDeviceId();
    }

    /**
     * Get the id list of this application.
     *
     * @return The id list of this application.
     */
    public JSONObject getDeftIdList(){
        return tracker.getDeftIdList();
    }

    /**
     * Start timing an event.
     *
     * @param event name of event to start timing
     * @throws IllegalArgumentException If the event is null.
     */
    public void timeEvent(String event){
        if (event == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        tracker.timeEvent(event);
    }

    /**
     * Event given with the specified name, priority.
     *
     * @param event  case-sensitive identifying name, must not be null
     * @throws IllegalArgumentException if event is null
     */
    public void trackEvent(String event){
        if (event == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        // The one-argument form defaults to low priority, as do the description-only forms below.
        this.trackEvent(event, EventPriority.EVENT_PRIOR_LOW);
    }

    /**
     * Event given with the specified name, priority.
     *
     * @param event  case-sensitive identifying name, must not be null
     * @param description describes the event, this may be null
     * @throws IllegalArgumentException if event is null
     */
    public void trackEvent(String event, String description) {
        if (event == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        tracker.trackEvent(event, description, EventPriority.EVENT_PRIOR_LOW);
    }

    /**
     * Event given with the specified name, priority.
     *
     * @param event  case-sensitive identifying name, must not be null
     * @param description The description of the event
     * @throws IllegalArgumentException if event is null
     */
    public void trackEvent(String event, JSONObject description) {
        if (event == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        tracker.trackEvent(event, description, EventPriority.EVENT_PRIOR_LOW);
    }

    /**
     * Event given with the specified name, priority.
     *
     * @param event  case-sensitive identifying name, must not be null
     * @param description The description of the event
     * @throws IllegalArgumentException if event is null
     */
    public void trackEvent(String event, Map<String, Object> description){
        if (event == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        tracker.trackEvent(event, description, EventPriority.EVENT_PRIOR_LOW);
    }

    /**
     * Event given with the specified name, priority.
     *
     * @param event  case-sensitive identifying name, must not be null
     * @param priority defined by {@link EventPriority}
     * @throws IllegalArgumentException if event is null
     */
    public void trackEvent(String event, int priority) {
        if (event == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        tracker.trackEvent(event, priority);
    }

    /**
     * Event given with the specified name, priority.
     *
     * @param event  case-sensitive identifying name, must not be null
     * @param description The description of the event
     * @param priority defined by {@link EventPriority}
     * @throws IllegalArgumentException if event is null
     */
    public void trackEvent(String event, String description, int priority) {
        if (event == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        tracker.trackEvent(event, description, priority);
    }

    /**
     * Event given with the specified name, priority.
     *
     * @param event  case-sensitive identifying name, must not be null
     * @param description The description of the event
     * @param priority defined by {@link EventPriority}
     * @throws IllegalArgumentException if event is null
     */
    public void trackEvent(String event, JSONObject description, int priority) {
        if (event == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        tracker.trackEvent(event, description, priority);

    }

    /**
     * Event given with the specified name, priority.
     *
     * @param event  case-sensitive identifying name, must not be null
     * @param description The description of the event
     * @param priority defined by {@link EventPriority}
     * @throws IllegalArgumentException if event is null
     */
    public void trackEvent(String event, Map<String, Object> description, int priority) {
        if (event == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        tracker.trackEvent(event, description, priority);
    }

    /**
     * Error given with the specified name.
     *
     * @param origin Name of the origin of the error
     * @throws IllegalArgumentException if origin is null
     */
    public void trackError(String origin) {
        if (origin == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        // Forms without a priority report at EVENT_PRIOR_LOW; pass a priority with the full form
        // to raise it.
        tracker.trackError(origin, null, null, EventPriority.EVENT_PRIOR_LOW);
    }

    /**
     * Error given with the specified name.
     *
     * @param origin Name of the origin of the error
     * @param message Description of the error
     * @throws IllegalArgumentException if origin is null
     */
    public void trackError(String origin, String message) {
        if (origin == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        tracker.trackError(origin, message, null, EventPriority.EVENT_PRIOR_LOW);
    }

    /**
     * Error given with the specified name.
     *
     * @param origin Name of the origin of the error
     * @param exception exception thrown
     * @throws IllegalArgumentException if origin is null
     */
    public void trackError(String origin, Exception exception) {
        if (origin == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        tracker.trackError(origin, null, exception, EventPriority.EVENT_PRIOR_LOW);
    }

    /**
     * Error given with the specified name.
     *
     * @param origin Name of the origin of the error
     * @param message Description of the error
     * @param exception exception thrown
     * @throws IllegalArgumentException if origin is null
     */
    public void trackError(String origin, String message, Exception exception) {
        if (origin == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        tracker.trackError(origin, message, exception, EventPriority.EVENT_PRIOR_LOW);
    }

    /**
     * Error given with the specified name, priority.
     *
     * @param origin Name of the origin of the error
     * @param message Description of the error
     * @param exception exception thrown
     * @param priority defined by {@link EventPriority}
     * @throws IllegalArgumentException if origin is null
     */
    public void trackError(String origin, String message, Exception exception, int priority) {
        if (origin == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        tracker.trackError(origin, message, exception, priority);
    }

    /**
     * This method should be called as the first line of your Activity onResume.
     */
    public void activityResume(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        // Returns at once; the event is built and tracked later on the manager's background
        // thread.
        activityManager.onResume(activity);

    }

    /**
     * This method should be called as the first line of your Activity onPause.
     */
    public void activityPause(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        activityManager.onPause(activity);
    }


    /**
     * A null pagename is allowed and leads to the same event as the form without pagename.
     */
    public void activityResume(Activity activity, String pagename) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        activityManager.onResume(activity, pagename);
    }

    public void activityPause(Activity activity, String pagename) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        activityManager.onPause(activity, pagename);
    }

    /**
     * Starts a session.
     */
    public void sessionStart() {
        // sessionManager may be an instance from an earlier call and keep that call's reporter.
        sessionManager.startSession();
    }

    /**
     * Ends the current session.
     */
    public void sessionEnd() {
        sessionManager.endSession();
    }

    /**
     * Register DotAnalytics javascript interface with your WebView in your app.
     *
     * @param webview - Instance of webview in which DotAnalytics javascript interface needs to be registered.
     */
    public void registerJSInterface(WebView webview) {
        if (webview == null) {
            throw new IllegalArgumentException("webview must not be null.");
        }
        // A new interface object is made on each call, so registering the same WebView twice gives
        // it two separate objects.
        JsInterface jsInterface = new JsInterface();
        jsInterface.register(this, webview, null);
    }

    public void registerJSInterface(WebView webview, WebChromeClient client) {
        if (webview == null) {
            throw new IllegalArgumentException("webview must not be null.");
        }
        JsInterface jsInterface = new JsInterface();
        jsInterface.register(this, webview, client);
    }

    /**
     * Toast must be shown from a thread with a looper; the application context is used because no
     * activity is held.
     */
    public void showToast(String message) {
        Log.d("TAG", "Js Invoker Native Debug Function");
        Toast.makeText(context,
                message,
                Toast.LENGTH_LONG).show();
    }


}
