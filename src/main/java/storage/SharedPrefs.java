package storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.ads.MainApplication;

/**
 * The one app-wide SharedPreferences (session counter, client id, event times and counters).
 */
public final class SharedPrefs {
    private static SharedPreferences preferences;
    private static Context owner;

    public static synchronized SharedPreferences get() {
        Context context = MainApplication.getAppContext();
        // opened once per application context
        if (preferences == null || owner != context) {
            owner = context;
            preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
