package com.lanvenor.analytics;

import android.content.Context;

/**
 * The holder of {@link android.app.Application}'s {@link Context}.
 */
public class ContextHolder {
    /**
     * Process-wide singleton; getApplicationContext returns null until DotAnalytics has been built
     * once.
     */
    private static ContextHolder instance;
    private Context applicationContext;

    ContextHolder(){

    }

    public static synchronized ContextHolder getInstance () {
        if (instance == null) {
            instance = new ContextHolder();
        }
        return instance;
    }

    /**
     * Set application-scope {@link Context} object for internal usage.
     *
     * @param context the application-scope context.
     */
    public void setApplicationContext(Context context){
        // Every later call overwrites the stored context; DotAnalytics passes the application
        // context so no activity is held here.
        applicationContext = context;
    }

    /**
     * Get application-scope {@link Context} object passed in by {@link #setApplicationContext(Context)}.
     *
     * @return The application-scope {@link Context} object passed in by {@link #setApplicationContext(Context)}.
     */
    public Context getApplicationContext(){
        return applicationContext;
    }

}
