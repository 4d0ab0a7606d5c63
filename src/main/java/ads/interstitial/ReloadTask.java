/*
 * Timer task that asks the controller for a new load; AdLoadCallback schedules it 30 seconds after
 * a failed load.
 */
package ads.interstitial;

import com.google.android.gms.internal.ads.LogUtil;

import java.util.TimerTask;

public final class ReloadTask extends TimerTask {
    public final InterstitialAdController controller;

    @Override
    public final void run() {
        LogUtil.logVerbose("c", "requesting new interstitial ad.");
        this.controller.loadAd();
    }

    public ReloadTask(InterstitialAdController controller) {
        this.controller = controller;
    }
}
