package com.talsarix.talsaRixLib.rewardedads;

import a2.AdError;
import a2.LoadAdError;
import a2.RewardedAdCallback;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.google.ads.mediation.admob.AdMobAdapter;

import g6.AdsManager;
import g6.AdsSettings;
import g6.ConsentState;

import java.util.Timer;
import java.util.TimerTask;

import s2.RewardItem;
import s2.RewardedAd;
import s2.RewardedAdLoadCallback;

import y5.RewardedAdsProvider;

import a6.AdUnit;
import a6.AdsLog;

import b2.AdRequest;

import f6.AdNetworkNames;

import m6.NetworkNames;

import w5.AdsConfig;
import w5.RequestConfig;

@Keep
public class RewardedAdsProviderAdmob<T extends Activity> implements RewardedAdsProvider
{
    private static final String TAG = RewardedAdsProviderAdmob.class.getCanonicalName();

    public boolean mEnabled = false;

    public RewardedAdsDelegate mDelegate;
    private T mActivity;
    private RewardedAdUnit config;
    private boolean mIsLoaded;
    private boolean mRewarded;
    private boolean mInBackground;

    private Timer mTimer;
    private Timer mConsentTimer;

    private enum LoadingStatus
    {
        None,
        Loading,
        Loaded,
        FailedToLoad
    }

    private RewardedAd mRewardedAd;

    private LoadingStatus mLoadingStatus = LoadingStatus.None;

    private String adNetworkName = AdNetworkNames.UNKNOWN;
    private boolean isConsentConfirmed = false;

    public RewardedAdsProviderAdmob (T activity, RewardedAdsDelegate delegate)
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
        return mLoadingStatus == LoadingStatus.Loaded;
    }

    public boolean isLoaded() { return mIsLoaded; }

    private void loadRewardedAd ()
    {
        // Only one ad is held at a time. setAd(null) on a failed load, a failed show or a
        // dismissal clears it, which is what lets a later call request a new one.
        if (mRewardedAd != null) { return; }

        // Consent is checked only until it is first known. After that this block is skipped for
        // the life of the provider, even if the consent state changes later.
        if (!isConsentConfirmed)
        {
            // While consent is UNKNOWN no request is made. A check is re-queued every 1000 * 30 =
            // 30,000 ms on one reused timer until the state resolves.
            if (AdsManager.get().getSettings().getConsentState() == ConsentState.UNKNOWN)
            {
                AdsLog.log (TAG, "loadRewardedAd: " + config.getName() + ".loadRewardedAd (Consent.UNKNOWN)");

                if (mConsentTimer == null) { mConsentTimer = new Timer(); }

                mConsentTimer.schedule(new TimerTask() { @Override public void run() {
                    AdsLog.debug (TAG, "requesting new rewarded ad.");
                    loadRewardedAd();
                } }, 1000 * 30);
                return;
            }
            else
            {
                // Consent is now known, so the pending consent polls are stopped.
                if (mConsentTimer != null) { mConsentTimer.cancel(); mConsentTimer = null; }

                isConsentConfirmed = true;
            }
        }

        mLoadingStatus = LoadingStatus.Loading;
        // The request is built and started on the UI thread of the host activity.
        mActivity.runOnUiThread (new Runnable() { @Override public void run()
        {
            AdsSettings consent = AdsManager.get().getSettings();

            Bundle adExtras = null;

            RequestConfig.ContentRating maxAdContentRating = AdsConfig.get().getSettings().getContentRating ();
            if (maxAdContentRating != null)
            {
                adExtras = new Bundle ();
                adExtras.putString("max_ad_content_rating", maxAdContentRating.getValue());
            }

            if (!consent.getConsentState().canPersonalize ())
            {
                // This reuses the content-rating bundle when there is one, so
                // "max_ad_content_rating" and "npa" both go in the single extras bundle passed to
                // the AdMob adapter.
                Bundle extras = adExtras != null ? adExtras : new Bundle();
                adExtras = extras;

                AdsLog.log (TAG, "createAdRequest npa - 1");
                extras.putString("npa", "1");
            }

            AdRequest.Builder builder = new AdRequest.Builder();
            if (adExtras != null) { builder.addNetworkExtrasBundle(AdMobAdapter.class, adExtras); }

            AdRequest adRequest = builder.build();

            RewardedAd.load(mActivity, config.adUnitId, adRequest, new RewardedAdLoadCallback()
            {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    setAd (null);
                    AdsLog.log (TAG, "onAdFailedToLoad: " + config.getName());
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
     * Status follows the held ad: null means FailedToLoad, non-null means Loaded. After a
     * dismissal this leaves FailedToLoad, so isAdReady() stays false until the next load succeeds.
     */
    private void setAd (RewardedAd rewardedAd)
    {
        mRewardedAd = rewardedAd;
        mLoadingStatus = rewardedAd == null ? LoadingStatus.FailedToLoad : LoadingStatus.Loaded;
        // The network name is read from the ad that was just stored. It falls back to UNKNOWN when
        // the ad is cleared.
        adNetworkName = mRewardedAd == null ? AdNetworkNames.UNKNOWN : NetworkNames.getDisplayName(mRewardedAd.getAdInfo().getName());
    }

    public String getAdNetwork()
    {
        return adNetworkName;
    }

    public void onRewardedAdLoaded()
    {
        mIsLoaded = true;
        AdsLog.debug(TAG, "onRewardedAdLoaded");
        mDelegate.onAdLoaded (config);
    }

    public void onRewardedAdFailedToLoad(final LoadAdError adError)
    {
        mIsLoaded = false;
        AdsLog.debug(TAG, "onRewardedAdFailedToLoad" + " - code - " + adError.getCode());

        mDelegate.onAdUnavailable (config);

        // Failed loads retry after 30,000 ms, but only while not in the background.
        if (!mInBackground)
        {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() { @Override public void run() {
                AdsLog.debug (TAG, "requesting new rewarded ad.");
                loadRewardedAd();
            } }, 1000 * 30);
        }
    }

    public void onRewardedVideoStarted()
    {
        AdsLog.debug(TAG, "onRewardedVideoStarted");
        mDelegate.onAdStarted(config, getAdNetwork ());
    }

    public void onRewardedVideoAdClosed()
    {
        mDelegate.onAdUnavailable (config);

        mIsLoaded = false;
        AdsLog.debug(TAG, "onRewardedVideoAdClosed");
        // The delegate hears onAdNotRewarded before onAdClosed. The flag is reset so the next show
        // starts out unrewarded.
        if (!mRewarded) { mDelegate.onAdNotRewarded (config); }
        mRewarded = false;

        mDelegate.onAdClosed (config);

        // Preloading
        if (config.shouldPreload())
        {
            AdsLog.debug(TAG, "preloadNextAd: " + config.getName());
            // Any pending reload is cancelled first, so only the preload timer remains scheduled.
            if (mTimer != null) { mTimer.cancel(); }
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() { @Override public void run() {
                AdsLog.debug (TAG, "requesting new rewarded ad: " + config.getName());
                loadRewardedAd();
            } }, config.reloadDelay);
        }
    }

    public void onRewarded(RewardItem reward)
    {
        AdsLog.debug (TAG, "onRewarded");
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
        // A held ad can exist while the status is not Loaded, so both checks are needed before
        // showing.
        if (mRewardedAd == null)
        {
            AdsLog.log (TAG, "The rewarded ad wasn't ready yet.");
            return false;
        }

        if (!isAdReady ()) { return false; }

        // The show runs later on the UI thread, so true means it was started, not that it was
        // displayed.
        mActivity.runOnUiThread(() ->
        {
            mRewardedAd.setFullScreenContentCallback(new RewardedAdCallback()
            {
                @Override
                public void onAdShowed() {
                    onRewardedVideoStarted();
                }

                // A failed show goes through the same close path as a dismissal. The delegate is
                // therefore still told the ad closed unrewarded, and preloading still applies.
                @Override
                public void onAdFailedToShow(AdError adError) {
                    setAd (null);
                    onRewardedVideoAdClosed();
                }

                @Override
                public void onAdDismissed() {
                    setAd (null);
                    onRewardedVideoAdClosed();
                }
            });

            mRewardedAd.show(mActivity, reward ->
            {
                onRewarded(reward);
            });
        });

        return true;
    }
}
