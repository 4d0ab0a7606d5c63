// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.initialization.InitializationStatus).
package com.google.android.gms.ads.initialization;

/** The state of a completed start; nothing in the app reads the adapters' states. */
public interface InitializationStatus {
}
