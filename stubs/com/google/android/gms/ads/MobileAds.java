// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds): start and request configuration.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static InitializationStatus initializationStatus;

    private MobileAds() {
    }

    /** Starts the SDK once; every caller hears of the completion on the main looper. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        // Nothing is started here, unlike the SDK, which sets up its mediation adapters. This stub
        // only posts the completion with one shared empty status.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initializationStatus == null) {
                    initializationStatus = new InitializationStatus() {
                    };
                }
                if (listener != null) {
                    listener.onInitializationComplete(initializationStatus);
                }
            }
        });
    }

    /** Null until the start has completed. */
    public static InitializationStatus getInitializationStatus() {
        return initializationStatus;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
