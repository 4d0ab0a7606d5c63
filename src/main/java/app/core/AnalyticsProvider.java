package app.core;

import android.os.Bundle;

/**
 * The analytics back end behind AnalyticsManager; FirebaseWrapper is loaded by reflection as its
 * implementation.
 */
public interface AnalyticsProvider {
    void allowPersonalizedAds(boolean value);

    void setAnalyticsCollectionEnabled(boolean enabled);

    /**
     * Logs one event under its name, with its parameters in the bundle.
     */
    void logEvent(String name, Bundle bundle);
}
