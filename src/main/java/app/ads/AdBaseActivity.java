/*
 * Base activity that drives ad setup for its subclasses. It polls every 15 seconds on a Timer
 * until the network monitor reports a connection, then asks for consent. It also retries initAds
 * every 30 seconds until Analytics.isExpired holds for the cache key, then sets up the banner
 * fallback and the rewarded and interstitial managers on the UI thread. A reward from unit 1
 * stores the current time under that key, hides the banner and runs initAds again. The activity
 * forwards pause, resume and destroy to the listeners that the shared lifecycle registry holds for
 * it, and onDestroy cancels both timers.
 */
package app.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.ads3.ConsentRecord;
import com.google.android.gms.internal.ads.LogUtil;
import com.talsarix.talsaRixLib.interstitials.InterstitialAdsService;
import com.talsarix.talsaRixLib.ui.tooltips.ToolTipRelativeLayout;
import com.zenlelor.android.BibleSR_ij.R;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ads.banner.BannerHost;
import ads.banner.BannerManager;
import ads.banner.SyncHideTask;
import app.rewarded.RewardedAdUnit;
import app.rewarded.RewardedAdsManager;
import storage.StoredValues;
import tooltip.ToolTipView;
import base.BaseActivity;
import app.adapi.ReportingHost;
import variant.VariantSelector;
import adunit.AdType;
import app.core.Analytics;
import app.core.ActivityLifecycleRegistry;
import app.ads3.ConsentManager;

public abstract class AdBaseActivity extends BaseActivity implements BannerHost, ReportingHost, ConsentManager.Callback {

    public static final int DEFAULT_VALUE = 0;

    // ads
    public int adVariant;

    public BannerManager bannerAd = null;
    public RewardedAdsManager rewardedAd = null;
    public InterstitialAdsService interstitialAds = null;
    public ToolTipRelativeLayout tooltipLayout = null;
    public ToolTipView adView = null;
    // ads

    public Timer adRetryTimer = null; // retries initAds
    /**
     * One Timer is reused by each consent poll; waitForConsent clears it once connected, and
     * onDestroy cancels it.
     */
    public Timer consentTimer = null;

    // consent
    public final void waitForConsent() {
        // Once the network is connected, polling stops and consent is requested.
        if (Analytics.getInstance().connectivityMonitor.connected) {
            // stop waiting and request consent
            if (consentTimer != null) {
                // Cancelling ends the timer's background thread, and the field is cleared so a
                // later wait builds a new Timer, because a cancelled Timer rejects new tasks.
                consentTimer.cancel();
                consentTimer = null;
            }

            ConsentManager.getInstance().requestConsent(this);
            return;
        }
        LogUtil.log("b", "consent: waithForConsent");

        // start waiting for consent
        if (consentTimer == null) {
            consentTimer = new Timer();
        }

        try {
            // The task runs once on the Timer's own thread and posts waitForConsent to the UI
            // thread, so each check reads the connectivity flag and touches consentTimer from the
            // main thread, and a check that is still offline schedules the next 15 second wait.
            consentTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            waitForConsent();
                        }
                    };

                    runOnUiThread(runnable);
                }
            }, 15000L); // try again in 15 seconds

        } catch (Exception ex) {
            // Timer.schedule throws IllegalStateException when the timer is cancelled; the catch
            // logs it and checks again at once instead of waiting.
            LogUtil.logError("b", "consent: withForNetwork exception: " + ex.getMessage());
            waitForConsent();
        }
    }

    @Override
    public final void onConsentStatus(ConsentRecord step, boolean verified) {
        // step.consent holds the consent state of the last step of the consent flow
        if (verified) {
            int ordinal = step.consent.ordinal();
            if (ordinal == 1 || ordinal != 2 && ordinal != 3) {
                return;
            }
        } else {
            int ordinal = step.consent.ordinal();
            if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                return;
            }
        }
    }

    // ads
    public final void initAds() {
        Analytics analytics = Analytics.getInstance();
        // A null cache key is set to a fixed literal, so the expiry check here and the time stored
        // in onRewardEarned use the same key.
        if (analytics.cacheKey == null) {
            analytics.cacheKey = "rw36a72b213a6c";
        }

        // When isExpired holds for the key with 10, ad setup runs and retrying stops; otherwise
        // the method schedules itself again in 30 seconds.
        if (Analytics.isExpired(analytics.cacheKey, 10)) {
            // stop retrying
            if (adRetryTimer != null) {
                adRetryTimer.cancel();
                adRetryTimer = null;
            } // remove repeat timer

            Runnable runnable = new Runnable() {
                public void run() {
                    BannerManager banner = bannerAd;
                    // A banner that is already shown is left alone; otherwise its fallback is
                    // shown and its consent check runs.
                    if (banner != null && !banner.bannerShown) {
                        banner.showFallback();
                        banner.checkConsent();
                    }

                    RewardedAdsManager promo = rewardedAd;
                    // The first pass creates the rewarded manager; later passes, such as the one
                    // after a reward, ask the existing manager for the no-ads reward again.
                    if (promo == null) {
                        rewardedAd = new RewardedAdsManager<>(AdBaseActivity.this);
                    } else {
                        promo.requestNoAdsReward("NoAds_10M");
                    }

                    if (interstitialAds == null) {
                        interstitialAds = new InterstitialAdsService<>(AdBaseActivity.this);
                    }
                } // run()
            }; // runnable

            // On the UI thread runOnUiThread runs the runnable at once, so the managers exist
            // before onNativeAdExpired; from another thread the runnable is only queued.
            runOnUiThread(runnable);

            onNativeAdExpired();
            return;
        }
        // not ready - retry in a moment
        if (adRetryTimer == null) {
            adRetryTimer = new Timer();
        } // have no timer

        try {
            // Same pattern as the consent poll: a one-shot task on the shared timer that posts
            // initAds back to the UI thread.
            adRetryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            initAds(); // retry...
                        }
                    };

                    runOnUiThread(runnable);
                }
            }, 30000L);
        } catch (Exception ex) {
            ex.getMessage();
            initAds(); // retry anyway...
        } // try-catch
    } // initAds()

    // ads
    // ReportingHost
    @Override
    public final void onImpression() {
    }
    @Override
    public final void onAdClosed() {
    }
    @Override
    public final void onAdOpened() {
    }

    // Interstitial not ready
    @Override
    public final void onAdNotAvailable(AdType error, String message) {
        // Interstitial failures go to the subclass's handler, which every concrete subclass must
        // supply.
        onInterstitialNotAvailable(error, message);
    }

    public abstract void onInterstitialNotAvailable(AdType error, String message);

    @Override
    public final void onBannerShown() {
        LogUtil.logVerbose("b", "onBannerShown");
    }
    @Override
    public final void onBannerHidden() {
        LogUtil.logVerbose("b", "onBannerHidden");
    }

    public abstract void prepareContainer();

    @Override
    public final ViewGroup getContainer() {
        // prepareContainer runs before every lookup so the subclass can get the adContainer view
        // ready; findViewById returns null if the layout has no view with that id.
        prepareContainer();
        return findViewById(R.id.adContainer);
    }

    @Override
    public final void onNoBanner() {
        LogUtil.logVerbose("b", "onBannerFailed");
    }

    /**
     * Overridable hook that initAds calls after posting the ad setup; the default only logs.
     */
    public void onNativeAdExpired() {
        LogUtil.logVerbose("b", "onNAExp");
    } // onNativeAdExpired


    @Override
    public final void onBannerLoadFailed(AdType error, String message) {
        // Banner failures reach the overridable onAdLoadFailed, whose default only rebuilds the
        // options menu.
        onAdLoadFailed(error, message);
    }

    public void onAdLoadFailed(AdType error, String message) {
        invalidateOptionsMenu();
    }

    // RewardedAdsManager
    @Override
    public final void onRewardedUnitLoaded(RewardedAdUnit unit) {
        // Only unit 1 schedules a repeat: a main-looper Handler posts after 30 seconds, and
        // rewardedAd is read at that time, so a manager cleared in the meantime is skipped.
        if (unit.unitId == 1) {
            // request the no-ads reward again in 30 seconds
            new Handler(Looper.getMainLooper()).postDelayed(new java.lang.Runnable() {
                public void run() {
                    RewardedAdsManager promo = rewardedAd;
                    if (promo != null) {
                        promo.requestNoAdsReward("NoAds_10M");
                    }
                }
            }, 30000L); // 30 sec
        } // no ads ready
    } // onRewardedUnitLoaded

    @Override
    public final void onRewardEarned(RewardedAdUnit unit, int amount) {
        if (unit.unitId == 1) {
            // save NoAds window time...
            Analytics analytics = Analytics.getInstance();
            if (analytics.cacheKey == null) {
                analytics.cacheKey = "rw36a72b213a6c";
            }
            // Stores the reward time in milliseconds under the cache key, for the no-ads window
            // check.
            StoredValues.put(analytics.cacheKey, Long.toString(new Date().getTime()));

            invalidateOptionsMenu();
            // The banner is hidden through a SyncHideTask on its activity's UI thread and then
            // marked not shown, so the setup branch of initAds will show its fallback again.
            BannerManager banner = bannerAd;
            if (banner != null) {
                synchronized (banner) {}
                banner.activity.runOnUiThread(new SyncHideTask(banner));
                banner.setBannerShown(false);
            }

            // initAds checks the key again right after the new time is stored, and it keeps
            // retrying every 30 seconds while isExpired is false.
            initAds();
        } // no ads
    } // onRewardEarned
// RewardedAdsManager

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // log message whose result is not used
        "onCreate: savedInstanceState ".concat(bundle == null ? "NULL" : "NOT NULL");
        VariantSelector selector = new VariantSelector();
        int value = new VariantSelector.Sample(selector, selector.source.next()).value();
        // remainder 1 -> variant 2, remainder 2 -> variant 3, otherwise variant 1
        int variant = 3;
        // Example: a sample of 7 gives remainder 1 and variant 2. A negative sample such as -1
        // keeps its sign under %, gives -1 and falls to variant 1. So adVariant always lies in 1
        // to 3, the range AdStyles accepts.
        int remainder = value % 3;
        if (remainder != 1) {
            if (remainder != 2) {
                variant = 1;
            }
        } else {
            variant = 2;
        }
        adVariant = variant;
    }

    @Override
    public void onDestroy() {
        // the consent poll and the ads retry end with the activity
        if (consentTimer != null) {
            consentTimer.cancel();
            consentTimer = null;
        }
        if (adRetryTimer != null) {
            adRetryTimer.cancel();
            adRetryTimer = null;
        }
        // Listeners are removed from the registry before they are notified, so each one gets
        // onDestroy once and the map keeps no reference to the finished activity; all access holds
        // the registry's lock.
        ActivityLifecycleRegistry lifecycle = Analytics.getInstance().lifecycleRegistry;
        synchronized (lifecycle) {
            List<ActivityLifecycleRegistry.LifecycleListener> callbacks = lifecycle.subscribersByActivity.get(this);
            if (callbacks != null) {
                lifecycle.subscribersByActivity.remove(this);
                for (ActivityLifecycleRegistry.LifecycleListener callback : callbacks) {
                    callback.onDestroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        ActivityLifecycleRegistry lifecycle = Analytics.getInstance().lifecycleRegistry;
        synchronized (lifecycle) {
            // Unlike onDestroy, pause keeps the listeners registered; they are notified before
            // super.onPause.
            List<ActivityLifecycleRegistry.LifecycleListener> callbacks = lifecycle.subscribersByActivity.get(this);
            if (callbacks != null) {
                for (ActivityLifecycleRegistry.LifecycleListener callback : callbacks) {
                    callback.onPause();
                }
            }
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActivityLifecycleRegistry lifecycle = Analytics.getInstance().lifecycleRegistry;
        synchronized (lifecycle) {
            // The enabled flag belongs to the shared registry, not to this activity, so the first
            // resume of any activity after it is set consumes it, and that activity's listeners
            // get no onResume that time.
            if (lifecycle.enabled) {
                // skip a single resume notification
                lifecycle.enabled = false;
            } else {
                List<ActivityLifecycleRegistry.LifecycleListener> callbacks = lifecycle.subscribersByActivity.get(this);
                if (callbacks != null) {
                    for (ActivityLifecycleRegistry.LifecycleListener callback : callbacks) {
                        callback.onResume();
                    }
                }
            }
        }
    }

}
