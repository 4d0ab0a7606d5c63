/*
 * Shows the controller's held ad on the UI thread, first attaching a fresh AdListener so that show
 * events reach the controller.
 */
package ads.interstitial;

public final class ShowAdRunnable implements Runnable {
    public final InterstitialAdController controller;

    @Override
    public final void run() {
        final InterstitialAdController controller = this.controller;
        controller.loadedAd.setFullScreenContentCallback(new AdListener(controller));
        controller.loadedAd.show(controller.activity);
    }

    public ShowAdRunnable(InterstitialAdController controller) {
        this.controller = controller;
    }
}
