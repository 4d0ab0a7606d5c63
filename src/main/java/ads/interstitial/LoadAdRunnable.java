/*
 * Builds and sends one interstitial load request for the controller's ad unit on the UI thread,
 * and routes the result to a new AdLoadCallback.
 */
package ads.interstitial;

import android.os.Bundle;

import app.ads3.ConsentRecord;

import com.google.android.gms.ads.AdRequest;
import com.google.ads.mediation.admob.AdMobAdapter;
import app.ads.MainApplication;
import app.ads3.ConsentManager;
import app.ads3.ConsentChoice;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class LoadAdRunnable implements Runnable {
    public final InterstitialAdController controller;

    @Override
    public final void run() {

        ConsentRecord consent = ConsentManager.getInstance().getConsent();

        MainApplication.instance.adConfig.getClass();

        Bundle extras = new Bundle();
        // These extras go to the AdMob adapter; the content rating cap is set on every request.
        extras.putString("max_ad_content_rating", "MA");

        // Without personal consent, the request carries npa=1, the AdMob flag for non-personalized
        // ads; consent is read fresh on each run.
        if (!consent.consent.grantsPersonalConsent()) {
            extras.putString("npa", "1");
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        AdRequest request = builder.build();

        InterstitialAd.load(this.controller.activity, this.controller.adUnit.adUnitId, request, new AdLoadCallback(this));
    }

    public LoadAdRunnable(InterstitialAdController controller) {
        this.controller = controller;
    }
}
