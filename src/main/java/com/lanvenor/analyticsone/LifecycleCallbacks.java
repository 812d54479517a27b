/*
 * Forwards every Activity lifecycle callback to a PayloadDispatcher as the matching ActivityEvents
 * value, one method per callback. One instance is cached per application context.
 */
package com.lanvenor.analyticsone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import unnamed.PayloadDispatcher;
import unnamed.ActivityEvents;

/**
 * The TargetApi annotation marks this class for API 14, the level at which
 * Application.ActivityLifecycleCallbacks exists.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	
	/** Global shared instances of this callback method, based on app context */
    private static final Map<Context, LifecycleCallbacks> instances = new HashMap<Context, LifecycleCallbacks>();
    
    /**
     * The dispatcher is fixed when the instance is built, and every callback uses it.
     */
    final PayloadDispatcher dispatcher;
    
    /**
     * Gets the instance of this {@link LifecycleCallbacks} based on the application context.
     * @param context
     * @return
     */
    public static synchronized LifecycleCallbacks getInstance(Context context, PayloadDispatcher dispatcher) {
    	// A null context returns null without logging, unlike AnalyticsOne.getInstance.
    	if (null == context) {
            return null;
        }
    	LifecycleCallbacks callbacks;
        synchronized (LifecycleCallbacks.instances) {
            Context appContext = context.getApplicationContext();
            callbacks = LifecycleCallbacks.instances.get(appContext);
            // The dispatcher argument is used only when the first instance for an app context is
            // created; later calls with a different dispatcher get the cached instance bound to
            // the first one.
            if (callbacks == null) {
                callbacks = new LifecycleCallbacks(dispatcher);
                LifecycleCallbacks.instances.put(appContext, callbacks);
            }
        }
        return callbacks;
    }
    
    LifecycleCallbacks(PayloadDispatcher dispatcher) {
    	this.dispatcher = dispatcher;
    }

	@Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState, which is null on a first launch, is passed on unchanged.
        dispatcher.dispatch(ActivityEvents.created(activity, savedInstanceState));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatcher.dispatch(ActivityEvents.started(activity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatcher.dispatch(ActivityEvents.resumed(activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
    	dispatcher.dispatch(ActivityEvents.paused(activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
    	dispatcher.dispatch(ActivityEvents.stopped(activity));
    }

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle instanceState) {
		// The Bundle is passed on as given, at whatever point the framework calls this relative to
		// the stop event.
		dispatcher.dispatch(ActivityEvents.saveInstanceState(activity, instanceState));
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Destroyed events are dispatched like the others; nothing here removes the cached
		// instance.
		dispatcher.dispatch(ActivityEvents.destroyed(activity));
	}

}
