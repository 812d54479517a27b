/*
 * Each loadPreferences call queues a task on one daemon thread shared by all instances. The task
 * opens the named private preferences, forces their read, notifies the optional listener and
 * completes the returned Future with them. Tasks run one at a time, in the order they were
 * submitted.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * Loads named shared preferences on one shared background thread; the returned Future gives them once
 * read from disk.
 */
public class SharedPreferencesLoader {

    public interface OnPrefsLoadedListener {
        void onPrefsLoaded(SharedPreferences prefs);
    }

    /**
     * The executor is static, so every loader shares this one thread; the thread is a daemon, so a
     * pending load does not keep the JVM from exiting.
     */
    private static final ExecutorService loader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "com.lanvenor.analytics.PreferencesLoader");
            thread.setDaemon(true);
            return thread;
        }
    });

    public Future<SharedPreferences> loadPreferences(final Context context, final String name, final OnPrefsLoadedListener listener) {
        FutureTask<SharedPreferences> task = new FutureTask<SharedPreferences>(new Callable<SharedPreferences>() {
            public SharedPreferences call() {
                SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                // Reading a value waits for the file to be loaded.
                prefs.getAll();
                // The listener runs on the loader thread before the Future completes, so get()
                // returns only after the listener has returned.
                if (listener != null) {
                    listener.onPrefsLoaded(prefs);
                }
                return prefs;
            }
        });
        // The FutureTask itself is returned; if call throws, get() throws an ExecutionException.
        loader.execute(task);
        return task;
    }
}
