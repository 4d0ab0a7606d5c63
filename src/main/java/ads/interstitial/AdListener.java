/*
 * Full-screen callback that InterstitialAdController attaches just before showing an ad. When the
 * ad shows, it reports the showing to the shared AdsProviderDelegate. When the ad is dismissed or
 * fails to show, it drops the held ad and hands off to closeAd, which schedules the next load.
 */
package ads.interstitial;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;
import ads.AdsProviderDelegate;
import ads.AdsService;
import adunit.AdUnit;

public final class AdListener extends FullScreenContentCallback {
    public final InterstitialAdController controller;

    //when an ad is shown
    @Override
    public final void onAdShowedFullScreenContent() {
        InterstitialAdController controller = this.controller;
        final AdUnit adUnit = controller.adUnit;

        AdsProviderDelegate adManager = controller.adManager;
        // Marks an ad as on screen; closeAd sets this back to false.
        adManager.adShowing = true;

        AdsService service = adManager.service;
        if (service != null) {
            service.setShowInProcess(false);
        }

        adUnit.getType();
        adManager.adHost.onAdOpened();
        adUnit.getId();
    }

    //when the ad is dismissed
    @Override
    public final void onAdDismissedFullScreenContent() {
        // Clearing the ad first moves the controller to the failed state, so isAdReady stays false
        // until a later load succeeds.
        InterstitialAdController.setLoadedAd(this.controller, null);
        this.controller.closeAd();
    }

    //when the ad fails to show
    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        InterstitialAdController.setLoadedAd(this.controller, null);
        this.controller.closeAd();
    }

    public AdListener(InterstitialAdController controller) {
        this.controller = controller;
    }
}
