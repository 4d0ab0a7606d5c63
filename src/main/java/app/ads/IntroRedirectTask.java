/*
 * Performs the intro's final redirect: it stops the timeout poll, unregisters and clears the
 * shared app-open ad manager, then starts the next activity and finishes the intro.
 */
package app.ads;

import android.content.Intent;

import com.talsarix.talsaRixLib.openads.AppOpenAdManager;

import app.core.Analytics;

public final class IntroRedirectTask implements Runnable {
    public final IntroActivity activity;

    public IntroRedirectTask(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.removeCallbacks(activity.timeoutRunnable);
        Analytics analytics = Analytics.getInstance();
        AppOpenAdManager adManager = analytics.appOpenAdManager;
        if (adManager != null) {
            adManager.unregister();
            // With the reference cleared, a later intro in the same process finds no manager and
            // skips the ad wait.
            analytics.appOpenAdManager = null;
        }
        activity.startActivity(new Intent(activity, activity.getNextActivity()));
        activity.finish();
    }
}
