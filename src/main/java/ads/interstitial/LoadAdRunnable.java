package ads.interstitial;

import android.os.Bundle;

import com.google.android.gms.internal.ads.ab2;

import adrequest.AdRequest;
import app.ads.MainApplication;
import app.ads3.AdsSettings;
import app.ads3.ConsentChoice;
import interstitialad.InterstitialAd;

/**
 * Runs on the UI thread. It builds a request from the current consent and starts the asynchronous
 * load, whose result goes to AdLoadCallback.
 */
public final class LoadAdRunnable implements Runnable {
    public final InterstitialAdController controller;

    @Override
    public final void run() {

        ab2 consent = AdsSettings.getSettings().getConsent();

        MainApplication.instance.adConfig.getClass();

        Bundle extras = new Bundle();
        // The content rating cap is added to every request.
        extras.putString("max_ad_content_rating", "MA");

        // Without personal consent, "npa"="1" asks AdMob for non-personalized ads.
        if (!((ConsentChoice) consent.c).grantsPersonalConsent()) {
            extras.putString("npa", "1");
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.a(extras);

        AdRequest request = new AdRequest(builder);

        InterstitialAd.load(this.controller.activity, this.controller.adUnit.adUnitId, request, new AdLoadCallback(this));
    }

    public LoadAdRunnable(InterstitialAdController controller) {
        this.controller = controller;
    }
}
