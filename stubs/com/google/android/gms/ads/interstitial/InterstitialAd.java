// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.interstitial.InterstitialAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/**
 * load ignores its Context; the real SDK loads through it.
 */
public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(AdRequest request) {
        super(request);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        answerLoad(adUnitId, new InterstitialAd(request), loadCallback);
    }

    public void show(Activity activity) {
        showPlaceholder(activity, null);
    }
}
