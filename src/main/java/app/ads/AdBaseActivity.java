package app.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.ab2;
import com.google.android.gms.internal.ads.nc0;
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
import prefs.Prefs;
import widget.AdView;
import base.BaseActivity;
import adcore.AdEventListener;
import adcore.AdFailureListener;
import adcore.InterstitialAds;
import variant.VariantSelector;
import errors.AdError;
import analytics.Analytics;
import analytics.LifecycleRegistry;
import consent.ConsentManager;
import consent.ConsentState;

public abstract class AdBaseActivity extends BaseActivity implements BannerHost, AdEventListener, AdFailureListener, ConsentManager.Listener {

    public static final int DEFAULT_VALUE = 0;

    // ads
    public int adVariant;

    public BannerManager nativeAdLoader = null;
    public RewardedAdsManager noAdsPromo = null;
    public InterstitialAds interstitialAds = null;
    public ToolTipRelativeLayout toolTipLayout = null;
    public AdView adView = null;
    // ads

    public Timer adRetryTimer = null; // retries initAds
    public Timer consentTimer = null;

    // consent
    public final void waitForConsent() {
        // Once consent is granted, polling stops and consent changes arrive through the listener.
        if (Analytics.getInstance().consentInfo.granted) {
            // stop waiting and start listening for consent changes
            if (consentTimer != null) {
                consentTimer.cancel();
                consentTimer = null;
            }

            ConsentManager.instance().addListener(this);
            return;
        }
        nc0.b("b", "consent: waithForConsent");

        // start waiting for consent
        if (consentTimer == null) {
            consentTimer = new Timer();
        }

        try {
            // The timer thread only hands the retry back to the UI thread, so every check runs
            // there.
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
            nc0.c("b", "consent: withForNetwork exception: " + ex.getMessage());
            // If scheduling fails, for example on a cancelled timer, the check retries at once on
            // this thread.
            waitForConsent();
        }
    }

    @Override
    public final void onConsentStatus(ab2 step, boolean verified) {
        // step.c holds the consent state of the last step of the consent flow
        if (verified) {
            // The ordinal positions of the consent state decide the outcome: states 1, 2 and 3 are
            // the recognized ones.
            int ordinal = ((ConsentState) step.c).ordinal();
            if (ordinal == 1 || ordinal != 2 && ordinal != 3) {
                return;
            }
        } else {
            int ordinal = ((ConsentState) step.c).ordinal();
            if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                return;
            }
        }
    }

    // ads
    public final void initAds() {
        Analytics analytics = Analytics.getInstance();
        if (analytics.trackingId == null) {
            analytics.trackingId = "rw36a72b213a6c";
        }

        // Ads start only once this check passes; until then it is retried every 30 seconds.
        if (Analytics.isAdReady(analytics.trackingId, 10)) {
            // stop retrying
            if (adRetryTimer != null) {
                // Retrying stops as soon as ads are ready.
                adRetryTimer.cancel();
                adRetryTimer = null;
            } // remove repeat timer

            Runnable runnable = new Runnable() {
                public void run() {
                    BannerManager banner = nativeAdLoader;
                    if (banner != null && !banner.bannerShown) {
                        banner.showFallback();
                        banner.checkConsent();
                    }

                    RewardedAdsManager promo = noAdsPromo;
                    if (promo == null) {
                        // The first run only creates the promo manager; later runs request the
                        // no-ads reward.
                        noAdsPromo = new RewardedAdsManager<>(AdBaseActivity.this);
                    } else {
                        promo.requestNoAdsReward("NoAds_10M");
                    }

                    if (interstitialAds == null) {
                        interstitialAds = new InterstitialAdsService<>(AdBaseActivity.this);
                    }
                } // run()
            }; // runnable

            runOnUiThread(runnable);

            // This runs right away on the caller's thread, before the posted runnable.
            onNativeAdExpired();
            return;
        }
        // not ready - retry in a moment
        if (adRetryTimer == null) {
            adRetryTimer = new Timer();
        } // have no timer

        try {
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
            // If scheduling throws, the retry runs immediately and recursively instead of waiting.
            ex.getMessage();
            initAds(); // retry anyway...
        } // try-catch
    } // initAds()

    // ads
    // AdEventListener, AdFailureListener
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
    public final void onAdNotAvailable(AdError error, String message) {
        onInterstitialNotAvailable(error, message);
    }

    public abstract void onInterstitialNotAvailable(AdError error, String message);

    @Override
    public final void onBannerShown() {
        nc0.d("b", "onBannerShown");
    }
    @Override
    public final void onBannerHidden() {
        nc0.d("b", "onBannerHidden");
    }

    public abstract void prepareContainer();

    @Override
    public final ViewGroup getContainer() {
        // The container is prepared before each lookup so the ad container view exists.
        prepareContainer();
        return (ViewGroup) findViewById(R.id.adContainer);
    }

    @Override
    public final void onNoBanner() {
        nc0.d("b", "onBannerFailed");
    }

    public void onNativeAdExpired() {
        nc0.d("b", "onNAExp");
    } // onNativeAdExpired


    @Override
    public final void onBannerLoadFailed(AdError error, String message) {
        onAdLoadFailed(error, message);
    }

    public void onAdLoadFailed(AdError error, String message) {
        invalidateOptionsMenu();
    }

    // RewardedAdsManager
    @Override
    public final void onRewardedUnitLoaded(RewardedAdUnit unit) {
        // Unit 1 is the no-ads reward unit; loading it schedules a new request 30 seconds later.
        if (unit.unitId == 1) {
            // request the no-ads reward again in 30 seconds
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new java.lang.Runnable() {
                public void run() {
                    RewardedAdsManager promo = noAdsPromo;
                    // The manager is read again when the delay ends, so a cleared manager is
                    // skipped.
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
            if (analytics.trackingId == null) {
                analytics.trackingId = "rw36a72b213a6c";
            }
            // Stores the reward time in milliseconds under the tracking id, for the no-ads window
            // check.
            Prefs.put(analytics.trackingId, Long.toString(new Date().getTime()));

            invalidateOptionsMenu();
            BannerManager banner = nativeAdLoader;
            if (banner != null) {
                synchronized (banner) {}
                // Banners are hidden on the UI thread, then disabled so they do not come back.
                banner.activity.runOnUiThread(new SyncHideTask(banner));
                banner.setBannersEnabled(false);
            }

            // Re-running setup applies the new no-ads state.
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
        // Maps the sample to variant 1, 2 or 3; for example, a value of 7 has remainder 1 and
        // gives variant 2.
        int value = new VariantSelector.Sample(selector, selector.source.next()).value();
        // remainder 1 -> variant 2, remainder 2 -> variant 3, otherwise variant 1
        int variant = 3;
        // A negative value gives a negative remainder and falls through to variant 1.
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
        LifecycleRegistry lifecycle = Analytics.getInstance().lifecycle;
        synchronized (lifecycle) {
            List<LifecycleRegistry.Callback> callbacks = (List<LifecycleRegistry.Callback>) lifecycle.listeners.get(this);
            if (callbacks != null) {
                // Listeners are removed before their onDestroy callbacks run, so no later
                // lifecycle event reaches them.
                lifecycle.listeners.remove(this);
                for (LifecycleRegistry.Callback callback : callbacks) {
                    callback.onDestroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        LifecycleRegistry lifecycle = Analytics.getInstance().lifecycle;
        synchronized (lifecycle) {
            List<LifecycleRegistry.Callback> callbacks = (List<LifecycleRegistry.Callback>) lifecycle.listeners.get(this);
            if (callbacks != null) {
                for (LifecycleRegistry.Callback callback : callbacks) {
                    callback.onPause();
                }
            }
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        LifecycleRegistry lifecycle = Analytics.getInstance().lifecycle;
        synchronized (lifecycle) {
            // The flag suppresses exactly one resume notification and then resets.
            if (lifecycle.skipResume) {
                // skip a single resume notification
                lifecycle.skipResume = false;
            } else {
                List<LifecycleRegistry.Callback> callbacks = (List<LifecycleRegistry.Callback>) lifecycle.listeners.get(this);
                if (callbacks != null) {
                    for (LifecycleRegistry.Callback callback : callbacks) {
                        callback.onResume();
                    }
                }
            }
        }
    }

}
