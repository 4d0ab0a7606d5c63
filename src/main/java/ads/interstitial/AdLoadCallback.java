/*
 * Receives the result of one InterstitialAd.load request. On success it stores the ad, which makes
 * the controller ready, and reports the new state to the delegate. On failure it clears the ad,
 * reports that, and schedules another load attempt 30 seconds later.
 */
package ads.interstitial;

import java.util.Timer;

import com.google.android.gms.ads.LoadAdError;
import ads.AdsProviderDelegate;
import adunit.AdUnit;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final LoadAdRunnable loadAdRunnable;

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        InterstitialAdController.setLoadedAd(this.loadAdRunnable.controller, null);

        InterstitialAdController controller = this.loadAdRunnable.controller;
        controller.adUnit.getId();

        AdUnit adUnit = controller.adUnit;
        AdsProviderDelegate adManager = controller.adManager;
        adUnit.getId();
        adManager.getState(adUnit).state = 2;
        adManager.onStateChanged(adUnit);

        // A pending reload is cancelled and replaced by a new Timer, since a cancelled Timer
        // cannot take new tasks; this path thus leaves one ReloadTask pending.
        if (controller.reloadTimer != null) {
            controller.reloadTimer.cancel();
        }
        (controller.reloadTimer = new Timer()).schedule(new ReloadTask(controller), 30000L);
    }

    @Override
    public final void onAdLoaded(InterstitialAd loadedAd) {
        // Stores the ad and records its mediation adapter name before the delegate hears of the
        // change.
        InterstitialAdController.setLoadedAd(this.loadAdRunnable.controller, loadedAd);

        InterstitialAdController controller = this.loadAdRunnable.controller;
        AdUnit adUnit = controller.adUnit;
        AdsProviderDelegate adManager = controller.adManager;
        adUnit.getId();
        adManager.getState(adUnit).state = 3;
        adManager.onStateChanged(adUnit);
    }

    public AdLoadCallback(LoadAdRunnable loadAdRunnable) {
        this.loadAdRunnable = loadAdRunnable;
    }
}
