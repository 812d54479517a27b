/*
 * Provides one analytics facade per application: getInstance caches an instance per application
 * context, and the constructor installs a crash handler, builds the payload dispatcher, registers
 * four named handlers on it and then waits up to 3 seconds on a one-count latch. Public tracking
 * calls check their arguments, wrap them in payload objects and pass them through dispatch to the
 * dispatcher. When auto tracking is on, the manual page and session calls return early, and the
 * same flag is passed to the dispatcher. App id, device id and deft id list are written through
 * static setters that take the instance, and read back through plain getters.
 */
package com.lanvenor.analyticsone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvenor.analyticsone.payloads.BasePayload;
import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.IdentifyPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload$ScreenState;
import com.lanvenor.analyticsone.payloads.SessionPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload$SessionState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.SenderFactory;
import unnamed.GoogleAnalyticsHandler;
import unnamed.UmengAnalyticsHandler;
import unnamed.DotAnalyticsHandler;
import unnamed.AllAnalyticsHandler;
import unnamed.CrashReportHandler;
import unnamed.PayloadDispatcher;

public class AnalyticsOne {
	/**
	 * These are the keys under which registerCallbacks registers the four handlers, one key per
	 * handler.
	 */
	protected static final String ALL_ANALYTICS_KEY = "All Analytics";
	protected static final String DOT_ANALYTICS_KEY = "Dot Analytics";
	protected static final String GOOGLE_ANALYTICS_KEY = "Google Analytics";
	protected static final String UMENG_ANALYTICS_KEY = "Umeng Analytics";
	
	/**
	 * Log level, determines what kind of messages will be logged <br>
	 * {@link AnalyticsOne$LogLevel#NONE} --- Do not write logs <br>
	 * {@link AnalyticsOne$LogLevel#INFO} --- Write basic info <br>
	 * {@link AnalyticsOne$LogLevel#VERBOSE} --- write verbose info
	 */
	private final AnalyticsOne$LogLevel logLevel = AnalyticsOne$LogLevel.INFO;
	
	/** Global shared instances of AnalyticsOne, based on app context */
    private static final Map<Context, AnalyticsOne> instances = new HashMap<Context, AnalyticsOne>();
    
    /** Application instance for this library, provided by the creating context */
    private final Application application;
    
    /** The dispatcher to dispatch all payloads */
    private final PayloadDispatcher dispatcher;
    
    /**
     * appId, deviceId and deftIdList stay null until the matching static setter runs, so the
     * getters can return null before then.
     */
    private String appId = null;
    private String deviceId = null;
    private JSONObject deftIdList = null;
    /**
     * The constructor waits until this latch's single count reaches zero or 3 seconds pass;
     * getInitLatch hands it out to other code.
     */
    private final CountDownLatch initLatch = new CountDownLatch(1);

	/**
	 * Only enableAutoTracking changes this flag; while it is true, the four manual page and
	 * session methods do nothing.
	 */
	private boolean autoTracking = false;

    /**
     * Gets the instance of this AnalyticsOne based on the application context.
     * @param context
     * @return
     */
    public static synchronized AnalyticsOne getInstance(Context context) {
    	// A null context is logged and answered with null rather than an exception, so callers
    	// must check the result.
    	if (null == context) {
            Log.e("AnalyticsOne.Api", "DotAnalytics.getInstance got a null context object!");
            return null;
        }
    	AnalyticsOne analytics;
        synchronized (AnalyticsOne.instances) {
            // The cache is keyed by the application context, so calls from two different
            // Activities of one app get back the same instance.
            Context appContext = context.getApplicationContext();
            analytics = AnalyticsOne.instances.get(appContext);
            if (analytics == null) {
                // Construction runs while both locks are held, so a concurrent caller waits
                // through the constructor's latch wait of up to 3 seconds.
                analytics = new AnalyticsOne(appContext);
                AnalyticsOne.instances.put(appContext, analytics);
            }
        }
        return analytics;
    }
    
    /**
     * These static setters write the given instance's private field and return the argument
     * unchanged; a null instance throws NullPointerException.
     */
    public static String setAppId(AnalyticsOne instance, String appId) {
    	instance.appId = appId;
    	return appId;
    }
    
    public static String setDeviceId(AnalyticsOne instance, String devId) {
    	instance.deviceId = devId;
    	return devId;
    }
    
    public static CountDownLatch getInitLatch(AnalyticsOne instance) {
    	return instance.initLatch;
    }
    
    public static JSONObject setDeftIdList(AnalyticsOne instance, JSONObject deftIdList) {
    	instance.deftIdList = deftIdList;
    	return deftIdList;
    }
    
    public static AnalyticsOne$LogLevel getLogLevel(AnalyticsOne instance) {
    	return instance.logLevel;
    }
    
    AnalyticsOne(Context context) {
    	this.application = (Application) context.getApplicationContext();
        // This check fails before the crash handler, dispatcher or any handler is created.
        if (null == application) {
            throw new IllegalArgumentException("Application context must not be null.");
        }
        // The current default uncaught-exception handler is wrapped before the dispatcher exists.
        installExceptionHandler();
        // create the default dispatcher
        this.dispatcher = new SenderFactory(this).create(this);

        // then register the handlers to the dispatchers
        registerCallbacks();
        
        // await returns false on timeout and that result is ignored, so after 3000 ms construction
        // goes on, and appId and the other set-later fields may still be null.
        try {
			initLatch.await(3000L, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// An interrupt ends the wait early and is only logged.
			if (logLevel.log())
				Utils.debug("Interrupted on awaiting analytics one initialization .");
		}
    }
    
    /**
	 * Sets up the callbacks to the dispatchers.
	 */
	private void registerCallbacks() {
		// Each handler receives this instance, and they are registered in a fixed order: Google,
		// Umeng, Dot, All.
		dispatcher.register(GOOGLE_ANALYTICS_KEY, new GoogleAnalyticsHandler(this));
		dispatcher.register(UMENG_ANALYTICS_KEY, new UmengAnalyticsHandler(this));
		dispatcher.register(DOT_ANALYTICS_KEY, new DotAnalyticsHandler(this));
		dispatcher.register(ALL_ANALYTICS_KEY, new AllAnalyticsHandler(this));
	}
	
	public String getAppId() {
		return appId;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public JSONObject getDeftIdList() {
		return deftIdList;
	}

    /**
     * Specify the user ID for the current active user
     * @param id
     */
    public void identify(String id) {
    	// A null or empty id throws before any payload is built, so nothing reaches the
    	// dispatcher.
    	if (Utils.isNullOrEmpty(id)) {
            throw new IllegalArgumentException("id must not be null or empty.");
        }
        this.dispatch(new IdentifyPayload(id));
    }
    
    /**
     * Capture a single event
     * @param eventId
     */
    public void capture(String eventId) {
        if (Utils.isNullOrEmpty(eventId)) {
            throw new IllegalArgumentException("eventId must not be null or empty.");
        }
        this.dispatch(new EventPayload(eventId));
    }
    
    /**
     * Only eventId is checked; kvs, even null, goes into the payload as given.
     */
    public void capture(String eventId, Map<String, String> kvs) {
    	if (Utils.isNullOrEmpty(eventId)) {
            throw new IllegalArgumentException("eventId must not be null or empty.");
        }
        this.dispatch(new EventPayload(eventId, kvs));	
    }
    
    /**
     * This is the same check as the Map overload; the JSON variant is the one the WebView prompt
     * handler calls.
     */
    public void capture(String eventId, JSONObject kvs) {
    	if (Utils.isNullOrEmpty(eventId)) {
            throw new IllegalArgumentException("eventId must not be null or empty.");
        }
        this.dispatch(new EventPayload(eventId, kvs));	
    }
    
    /**
     * Activity page tracking.
     * @param activity
     * @param pageLocationUrl
     */
    public void pageResume(Activity activity, String pageLocationUrl) {
    	// The autoTracking check comes before the null check, so with auto tracking on even a null
    	// activity returns quietly; pageLocationUrl is never checked.
    	if (autoTracking) {
    		if (logLevel.log())
        		Utils.debug("Auto activity tracking is enabled, no need do this again.");
    		return;
    	}
    	if (null == activity) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        this.dispatch(new ScreenPayload(activity, pageLocationUrl, ScreenPayload$ScreenState.resume));
    }
    
    /**
     * Activity page tracking.
     * @param activity
     * @param pageLocationUrl
     */
    public void pagePause(Activity activity, String pageLocationUrl) {
    	if (autoTracking) {
    		if (logLevel.log())
        		Utils.debug("Auto activity tracking is enabled, no need do this again.");
    		return;
    	}
    	if (null == activity) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        this.dispatch(new ScreenPayload(activity, pageLocationUrl, ScreenPayload$ScreenState.pause));
    }
    
    /**
     * Session tracking.
     * @param activity
     */
    public void sessionResume(Activity activity) {
    	// The session methods follow the same early-return-then-null-check order as the page
    	// methods.
    	if (autoTracking) {
    		if (logLevel.log())
        		Utils.debug("Auto session tracking is enabled, no need do this again.");
    		return;
    	}
    	if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        this.dispatch(new SessionPayload(activity, SessionPayload$SessionState.resume));
    }
    
    /**
     * Session tracking.
     * @param activity
     */
    public void sessionPause(Activity activity) {
    	if (autoTracking) {
    		if (logLevel.log())
        		Utils.debug("Auto session tracking is enabled, no need do this again.");
    		return;
    	}
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        this.dispatch(new SessionPayload(activity, SessionPayload$SessionState.pause));
    }
    
    public void registerJSInterface(WebView webview) {
    	if (webview == null) {
            throw new IllegalArgumentException("webview must not be null.");
        }
    	// Every call makes a new interceptor and replaces the WebView's chrome client; with a null
    	// client the agent falls back to a plain WebChromeClient.
    	JsIntercepterInterface interceptor = new JsIntercepterInterface();
    	interceptor.register(this, webview, null);
    }
    
    public void registerJSInterface(WebView webview, WebChromeClient client) {
    	if (webview == null) {
            throw new IllegalArgumentException("webview must not be null.");
        }
    	JsIntercepterInterface interceptor = new JsIntercepterInterface();
    	// A client passed here is still reached through the agent's delegation for every callback
    	// except the intercepted prompts.
    	interceptor.register(this, webview, client);
    }
    
    /**
     * Sends an event to the dispatcher
     * @param payload to queue
     */
    /*package*/ void dispatch(BasePayload payload) {
    	// logLevel is fixed at INFO, so this log always runs; the payload is formatted into the
    	// message.
    	if (this.logLevel.log()) Utils.debug("Created payload %s.", payload);
    	this.dispatcher.dispatch(payload);
    }
    
    public void showToast(String message) {
    	// This log ignores logLevel; the toast uses the application context, so it needs no
    	// Activity.
    	Utils.debug("Js Invoker Native Debug Function");
    	Toast.makeText(application, message, Toast.LENGTH_LONG).show();
    }
    
    public void enableAutoTracking(boolean enabled) {
    	// The flag and the dispatcher state always change together; passing false makes the manual
    	// tracking methods active again.
    	autoTracking = enabled;
    	dispatcher.setEnabled(enabled);
    }

    public Application getApplication() {
        return application;
    }
    
    /** Get the log level */
    public AnalyticsOne$LogLevel getLogLevel() {
        return logLevel;
    }
    
    /**
     * Installs an exception handler that will intercept any uncaught crash and collect it
     */
    private synchronized void installExceptionHandler() {
        // The previous default handler, which may be null, is handed to CrashReportHandler, and
        // each constructed instance sets the process-wide default again.
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, oldHandler));
    }

}
