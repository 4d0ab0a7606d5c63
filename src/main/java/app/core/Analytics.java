/*
 * Keeps one shared instance that bundles the app context, analytics manager, lifecycle registry,
 * connectivity monitor and app-open ad manager, plus a static check on stored timestamps.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.internal.ads.LogUtil;
import com.talsarix.talsaRixLib.openads.AppOpenAdManager;

import java.util.Date;

import storage.StoredValues;

public final class Analytics {

    public static Analytics instance = null;

    public Context context;
    public boolean initialized;
    public AnalyticsManager analytics;
    public ActivityLifecycleRegistry lifecycleRegistry;
    public ConnectivityMonitor connectivityMonitor;
    public AppOpenAdManager appOpenAdManager;

    public String cacheKey;
    public String cacheValue;

    public Analytics() {
        context = null;
        initialized = false;
    }

    /**
     * Creates the instance on the first call, then returns that same object on every later call.
     */
    public static Analytics getInstance() {
        if (instance == null) {
            LogUtil.logInfo("g", "[IKS] instance");
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * Returns false only if the stored value parses as milliseconds within minutes plus 20 seconds
     * of now, in either direction; minutes = 5 gives a window of 320 000 ms. A missing, empty or
     * unparsable value returns true.
     */
    public static boolean isExpired(String name, int minutes) {
        String milis = "";
        String ms = StoredValues.get(name);
        if (ms != null && !ms.equalsIgnoreCase(milis)) {
            try {
                long savedTimeInMili = Long.parseLong(ms);
                Date currentTime = new Date();
                long now = currentTime.getTime();
                long diffAbs = Math.abs(now - savedTimeInMili);
                long diffMinutes = 60L * minutes + 20; // 20 seconds of tolerance
                if (diffAbs <= diffMinutes * 1000) {
                    return false;
                }
            } catch (Exception ex) {
            }
        }
        return true;
    }
}
