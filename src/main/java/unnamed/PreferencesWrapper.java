package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenor.analytics.InternalLog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Wraps preferences being loaded: getPreferences waits for them, and the put methods write one
 * value at once.
 */
public class PreferencesWrapper {
    private final Context context;
    private final Future<SharedPreferences> loadedPreferences;

    public PreferencesWrapper(Context context, Future<SharedPreferences> loadedPreferences) {
        this.context = context;
        this.loadedPreferences = loadedPreferences;
    }

    /**
     * The loaded preferences, or null when loading failed or was interrupted.
     */
    public SharedPreferences getPreferences() {
        try {
            // Blocks the caller until the loader thread has read the file.
            return loadedPreferences.get();
        } catch (InterruptedException e) {
            // Both failures are logged and give null, so every caller must check the result.
            InternalLog.logError(context, "DotAnalytics.Prefs", "Interrupted while loading preferences", e);
        } catch (ExecutionException e) {
            InternalLog.logError(context, "DotAnalytics.Prefs", "Cannot load preferences", e);
        }
        return null;
    }

    public void putString(SharedPreferences preferences, String key, String value) {
        // Commit writes at once on the caller's thread; each put is a separate edit.
        preferences.edit().putString(key, value).commit();
    }

    public void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
