/*
 * Loads and shows one AdMob rewarded ad at a time for an activity and reports each stage to a
 * RewardStateTracker delegate. init stores the ad unit and calls loadRewardedAd. While consent is
 * still UNKNOWN, loadRewardedAd retries every 30 seconds; once consent is known, it builds the
 * request on the UI thread. setAd records the loaded ad, or clears it, and sets the status that
 * isAdReady and showAd check. A failed load schedules a retry after 30 seconds, and a finished
 * show schedules the next load after config.timestamp when preloading is on. Timer tasks run on
 * the timers' own threads, while ad callbacks come from the SDK.
 */
package com.talsarix.talsaRixLib.rewardedads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.LogUtil;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.google.ads.mediation.admob.AdMobAdapter;

import app.ads3.ConsentManager;
import app.ads3.ConsentRecord;
import app.ads3.ConsentChoice;

import java.util.Timer;
import java.util.TimerTask;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.AdProvider;
import app.rewarded.RewardStateTracker;
import app.rewarded.RewardedAdUnit;

import adunit.AdUnit;

import com.google.android.gms.ads.AdRequest;

import f6.AdNetworkNames;


@Keep
public class RewardedAdsProviderAdmob<T extends Activity> implements AdProvider
{
    private static final String TAG = RewardedAdsProviderAdmob.class.getCanonicalName();

    public boolean mEnabled = false;

    public RewardStateTracker mDelegate;
    private T mActivity;
    private RewardedAdUnit config;
    /**
     * True after a successful load, false after a failed load or a close. It is kept apart from
     * mLoadingStatus and exposed only through isLoaded.
     */
    private boolean mIsLoaded;
    /**
     * Set by onRewarded during a show and read and reset on close, so each show without a reward
     * reports onAdNotRewarded once.
     */
    private boolean mRewarded;
    private boolean mInBackground;

    /**
     * Used for both load retries and preloading. Each schedule cancels the old timer first, so at
     * most one reload is pending from this field.
     */
    private Timer mTimer;
    /**
     * Created only while consent is UNKNOWN, and cancelled and set to null once consent is known.
     */
    private Timer mConsentTimer;

    private enum LoadingStatus
    {
        None,
        Loading,
        Loaded,
        FailedToLoad
    }

    private RewardedAd mRewardedAd;

    /**
     * Set to Loading when a request starts, then to Loaded or FailedToLoad by setAd. It stays None
     * only until the first request.
     */
    private LoadingStatus mLoadingStatus = LoadingStatus.None;

    private String adNetworkName = AdNetworkNames.UNKNOWN;
    /**
     * Latches after the first load that finds consent known, so later loads skip the consent check
     * and the consent timer.
     */
    private boolean isConsentConfirmed = false;

    public RewardedAdsProviderAdmob (T activity, RewardStateTracker delegate)
    {
        this.mActivity = activity;
        this.mDelegate = delegate;
        mTimer = new Timer();
    }

    @Override
    public AdUnit getAdUnit()
    {
        return config;
    }

    @Override
    public void init(AdUnit config)
    {
        // Any AdUnit other than a RewardedAdUnit throws ClassCastException here, before the
        // delegate or the load is touched.
        this.config = (RewardedAdUnit) config;
        mDelegate.setAdUnit (config);
        mEnabled = true;
        loadRewardedAd();
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public boolean isAdReady ()
    {
        // Unlike isLoaded, this also becomes false as soon as a shown ad is cleared by setAd.
        return mLoadingStatus == LoadingStatus.Loaded;
    }

    public boolean isLoaded() { return mIsLoaded; }

    private void loadRewardedAd ()
    {
        // Only one ad is held or loading at a time. setAd(null) on a failed load, a failed show
        // or a dismissal clears it, which is what lets a later call request a new one.
        if (mRewardedAd != null || mLoadingStatus == LoadingStatus.Loading) { return; }

        // A load with UNKNOWN consent sends no request and returns. For example, a call at t=0
        // retries at 30 s, then at 60 s, until consent becomes known.
        if (!isConsentConfirmed)
        {
            if (ConsentManager.getInstance().getConsent().consent == ConsentChoice.UNKNOWN)
            {
                LogUtil.log (TAG, "loadRewardedAd: " + config.getPlacement() + ".loadRewardedAd (Consent.UNKNOWN)");

                if (mConsentTimer == null) { mConsentTimer = new Timer(); }

                mConsentTimer.schedule(new TimerTask() { @Override public void run() {
                    LogUtil.logVerbose (TAG, "requesting new rewarded ad.");
                    loadRewardedAd();
                } }, 1000 * 30);
                return;
            }
            else
            {
                if (mConsentTimer != null) { mConsentTimer.cancel(); mConsentTimer = null; }

                isConsentConfirmed = true;
            }
        }

        // Marked before posting to the UI thread, so a second call that arrives before the request
        // runs stops at the guard above.
        mLoadingStatus = LoadingStatus.Loading;
        mActivity.runOnUiThread (new Runnable() { @Override public void run()
        {
            ConsentRecord consent = ConsentManager.getInstance().getConsent();

            Bundle adExtras = null;

            String maxAdContentRating = MobileAds.getRequestConfiguration().getMaxAdContentRating();
            if (maxAdContentRating != null)
            {
                adExtras = new Bundle ();
                adExtras.putString("max_ad_content_rating", maxAdContentRating);
            }

            // Without personal consent, "npa"="1" is added, in the same bundle as the content
            // rating if there is one.
            if (!consent.consent.grantsPersonalConsent())
            {
                Bundle extras = adExtras != null ? adExtras : new Bundle();
                adExtras = extras;

                LogUtil.log (TAG, "createAdRequest npa - 1");
                extras.putString("npa", "1");
            }

            AdRequest.Builder builder = new AdRequest.Builder();
            // The AdMob extras bundle is attached only when it holds the rating, npa, or both.
            if (adExtras != null) { builder.addNetworkExtrasBundle(AdMobAdapter.class, adExtras); }

            AdRequest adRequest = builder.build();

            RewardedAd.load(mActivity, config.adUnitId, adRequest, new RewardedAdLoadCallback()
            {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    setAd (null);
                    LogUtil.log (TAG, "onAdFailedToLoad: " + config.getPlacement());
                    onRewardedAdFailedToLoad (adError);
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    setAd (ad);
                    onRewardedAdLoaded();
                }
            });
        }});
    }

    /**
     * Every path that ends an ad goes through here. A null ad marks FailedToLoad, even after a
     * show, which clears the load guard.
     */
    private void setAd (RewardedAd rewardedAd)
    {
        mRewardedAd = rewardedAd;
        mLoadingStatus = rewardedAd == null ? LoadingStatus.FailedToLoad : LoadingStatus.Loaded;
        // The display name comes from the mediation adapter class in the response. It falls back
        // to UNKNOWN when the ad is cleared.
        adNetworkName = mRewardedAd == null ? AdNetworkNames.UNKNOWN : AdNetworkNames.getDisplayName(mRewardedAd.getResponseInfo().getMediationAdapterClassName());
    }

    public String getAdNetwork()
    {
        return adNetworkName;
    }

    public void onRewardedAdLoaded()
    {
        mIsLoaded = true;
        LogUtil.logVerbose(TAG, "onRewardedAdLoaded");
        mDelegate.onAdLoaded (config);
    }

    public void onRewardedAdFailedToLoad(final LoadAdError adError)
    {
        mIsLoaded = false;
        LogUtil.logVerbose(TAG, "onRewardedAdFailedToLoad" + " - code - " + adError.getCode());

        // The delegate learns the unit is unavailable before the retry is scheduled.
        mDelegate.onAdUnavailable (config);

        if (!mInBackground)
        {
            // A cancelled java.util.Timer cannot schedule again, which is why a new one is made
            // each time.
            if (mTimer != null) { mTimer.cancel(); }
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() { @Override public void run() {
                LogUtil.logVerbose (TAG, "requesting new rewarded ad.");
                loadRewardedAd();
            } }, 1000 * 30);
        }
    }

    public void onRewardedVideoStarted()
    {
        LogUtil.logVerbose(TAG, "onRewardedVideoStarted");
        mDelegate.onAdStarted(config, getAdNetwork ());
    }

    public void onRewardedVideoAdClosed()
    {
        mDelegate.onAdUnavailable (config);

        mIsLoaded = false;
        LogUtil.logVerbose(TAG, "onRewardedVideoAdClosed");
        // A close reports onAdNotRewarded only if onRewarded did not run during this show.
        if (!mRewarded) { mDelegate.onAdNotRewarded (config); }
        mRewarded = false;

        mDelegate.onAdClosed (config);

        // Preloading
        if (config.shouldPreload())
        {
            LogUtil.logVerbose(TAG, "preloadNextAd: " + config.getPlacement());
            if (mTimer != null) { mTimer.cancel(); }
            mTimer = new Timer();
            // The delay is config.timestamp milliseconds, unlike the fixed 30 seconds used after a
            // failed load.
            mTimer.schedule(new TimerTask() { @Override public void run() {
                LogUtil.logVerbose (TAG, "requesting new rewarded ad: " + config.getPlacement());
                loadRewardedAd();
            } }, config.timestamp);
        }
    }

    public void onRewarded(RewardItem reward)
    {
        LogUtil.logVerbose (TAG, "onRewarded");
        mRewarded = true;
        mDelegate.onRewarded (config, reward.getAmount());
    }

    @Override
    public void requestingNewAd ()
    {
        loadRewardedAd();
    }

    @Override
    public boolean showAd ()
    {
        // Both a held ad and the Loaded status are needed. After a dismissal, setAd(null) clears
        // both.
        if (mRewardedAd == null)
        {
            LogUtil.log (TAG, "The rewarded ad wasn't ready yet.");
            return false;
        }

        if (!isAdReady ()) { return false; }

        mActivity.runOnUiThread(() ->
        {
            // The callback is set before show, so start, failure and dismissal all reach this
            // class.
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
            {
                @Override
                public void onAdShowedFullScreenContent() {
                    onRewardedVideoStarted();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A failed show is handled like a close: the ad is cleared, the delegate gets
                    // not-rewarded and closed, and preloading may start.
                    setAd (null);
                    onRewardedVideoAdClosed();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    setAd (null);
                    onRewardedVideoAdClosed();
                }
            });

            mRewardedAd.show(mActivity, reward ->
            {
                onRewarded(reward);
            });
        });

        // Returns once the show is posted to the UI thread, before the ad has actually appeared or
        // failed.
        return true;
    }
}
