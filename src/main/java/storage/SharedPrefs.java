package storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.ads.MainApplication;

/**
 * The one app-wide SharedPreferences (session counter, client id, event times and counters).
 */
public final class SharedPrefs {
    private static SharedPreferences preferences;

    /**
     * Synchronized so that two threads cannot both create the instance.
     */
    public static synchronized SharedPreferences get() {
        if (preferences == null) {
            Context context = MainApplication.getAppContext();
            // packageName + "_preferences" is the file PreferenceManager's default preferences
            // use, so both see the same values.
            preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
