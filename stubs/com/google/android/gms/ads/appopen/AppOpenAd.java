// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.appopen.AppOpenAd).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/**
 * Ignores the orientation, which the real SDK uses to request a portrait or landscape ad.
 */
public class AppOpenAd extends FullScreenAd {
    private AppOpenAd(AdRequest request) {
        super(request);
    }

    /** The placeholder fills the screen in either orientation. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback loadCallback) {
        answerLoad(adUnitId, new AppOpenAd(request), loadCallback);
    }

    public void show(Activity activity) {
        showPlaceholder(activity, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
