/*
 * Drives the lifecycle of one interstitial ad for an activity. init stores the ad unit and calls
 * loadAd, which waits for a known consent choice and then posts LoadAdRunnable to the UI thread.
 * AdLoadCallback stores the result through setLoadedAd, and showAd posts ShowAdRunnable.
 * AdListener ends each showing with closeAd, which schedules the next load. Timers call loadAd
 * from their own threads, but the request itself always runs on the UI thread.
 */
package ads.interstitial;

import android.app.Activity;

import app.ads3.ConsentRecord;
import com.google.android.gms.internal.ads.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import ads.AdProvider;
import ads.AdsProviderDelegate;
import ads.AdsService;
import adunit.AdUnit;
import app.ads3.ConsentManager;
import app.ads3.ConsentChoice;
import util.AppInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class InterstitialAdController<T extends Activity> implements AdProvider {

    public final T activity;
    public final AdsProviderDelegate adManager;
    public AdUnit adUnit;

    public InterstitialAd loadedAd;
    public Timer reloadTimer;

    public static final int defaultIndex = 0;

    /**
     * Starts as not ready, becomes loading in loadAd, then ready or failed through setLoadedAd.
     */
    public int state = STATE_NOT_READY;
    private static final int STATE_NOT_READY = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_READY = 3;
    private static final int STATE_FAILED = 4;
    public Timer retryTimer;
    public boolean initialized = false;

    /**
     * Keeps the state in step with the held ad: a null ad covers a failed load, a dismissal and a
     * failure to show.
     */
    public static void setLoadedAd(InterstitialAdController controller, InterstitialAd loadedInterstitialAd) {
        controller.loadedAd = loadedInterstitialAd;

        if (loadedInterstitialAd == null) {
            controller.state = STATE_FAILED;
        }
        else {
            controller.state = STATE_READY;

            AppInfo.recordAdapter(loadedInterstitialAd.getResponseInfo().getMediationAdapterClassName());
        }
    }

    public final void loadAd() {

        // A held ad is never replaced here; only the callbacks clear it, so timer-driven calls do
        // nothing until then.
        if (this.loadedAd != null) {
            return;
        }

        // Consent is checked only until a known choice is seen once; after that, later loads skip
        // the check.
        if (!this.initialized) {
            ConsentRecord consent = ConsentManager.getInstance().getConsent();

            if (consent.consent == ConsentChoice.UNKNOWN) {
                //wait until consent info to check if we should use personalized ads or not
                this.adUnit.getId();

                if (this.retryTimer == null) {
                    this.retryTimer = new Timer();
                }
                // Each call made while consent is unknown schedules one more retry on the shared
                // timer, 30 seconds later.
                this.retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LogUtil.logVerbose("c", "requesting new intersitital ad.");
                        loadAd();
                    }
                }, 30000); //retry in ms
                return;
            }

            // Once consent is known, the retry timer is cancelled and dropped so that queued
            // retries do not run.
            if (this.retryTimer != null) {
                this.retryTimer.cancel();
                this.retryTimer = null;
            }

            this.initialized = true;
        }

        this.state = STATE_LOADING;

        LoadAdRunnable loadAdRunnable = new LoadAdRunnable(this);
        this.activity.runOnUiThread(loadAdRunnable);
    }

    @Override
    public AdUnit getAdUnit() {
        return this.adUnit;
    }

    public InterstitialAdController(T activity, AdsProviderDelegate adManager) {
        this.activity = activity;
        this.adManager = adManager;
        this.reloadTimer = new Timer();
    }

    @Override
    public void requestingNewAd() {
        this.loadAd();
    }

    @Override
    public boolean isAdReady() {
        return this.state == STATE_READY;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void init(AdUnit adUnit) {
        this.adUnit = adUnit;

        this.adManager.getState(adUnit).state = 1;

        adUnit.getId();

        loadAd();
    }

    @Override
    public boolean showAd() {
        // Showing needs both a held ad and the ready state; with an ad held but another state, the
        // method returns false without logging.
        if (this.loadedAd != null) {
            if (this.isAdReady()) {

                ShowAdRunnable showAdRunnable = new ShowAdRunnable(this);
                this.activity.runOnUiThread(showAdRunnable);
                return true;
            }
        }
        else {
            LogUtil.log("c", "The interstitial ad wasn't ready yet.");
        }
        return false;
    }

    /**
     * Ends a showing: it reports the closing to the delegate and its host and clears the showing
     * flags. It then replaces reloadTimer with a new one that calls loadAd after 10 seconds.
     */
    public final void closeAd() {

        AdUnit adUnit = this.adUnit;
        AdsProviderDelegate adManager = this.adManager;

        adUnit.getId();
        adManager.getState(adUnit).state = 2;
        adManager.onStateChanged(adUnit);

        AdsService service = adManager.service;
        if (service != null) {
            service.setShowInProcess(false);
        }

        adUnit.getId();
        adUnit.getType();
        adManager.adHost.onAdClosed();
        adManager.adShowing = false;

        this.adUnit.getId();

        if (this.reloadTimer != null) {
            this.reloadTimer.cancel();
        }

        this.reloadTimer = new Timer();
        this.reloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                String name = InterstitialAdController.this.adUnit.getId();
                LogUtil.logVerbose("c", "requesting new interstitial ad: " + name);
                loadAd();
            }
        }, 10000);
    }
}
