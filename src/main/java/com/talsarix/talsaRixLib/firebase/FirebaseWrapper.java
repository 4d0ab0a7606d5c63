/*
 * Implements AnalyticsProvider by forwarding each call to one FirebaseAnalytics instance obtained
 * in the constructor. Collection starts disabled, so nothing is collected until
 * setAnalyticsCollectionEnabled(true) is called.
 */
package com.talsarix.talsaRixLib.firebase;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.AnalyticsProvider;

@Keep
public class FirebaseWrapper implements AnalyticsProvider {

    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseWrapper(Context context) {
        this.context = context;

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());

        // Disable analytics collection with this method.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
    }

    @Override
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }

    @Override
    public void logEvent(final String name, final Bundle bundle) {
        mFirebaseAnalytics.logEvent(name, bundle);
    }

    @Override
    public void allowPersonalizedAds(boolean value) {
        // The ad personalization user property takes a string, so the flag is written as the text
        // true or false rather than as a boolean.
        mFirebaseAnalytics.setUserProperty(FirebaseAnalytics.UserProperty.ALLOW_AD_PERSONALIZATION_SIGNALS, value ? "true" : "false");
    }
}
