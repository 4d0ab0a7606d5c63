/*
 * Keeps at most one AdMob app open ad cached and shows it when the whole app returns to the
 * foreground. Activity callbacks remember the last started activity that implements
 * AppOpenAdListener; that activity gets every state report and is the one the ad is shown on.
 * Process ON_START calls showAdIfAvailable, which either shows the cached ad or reports NotReady
 * and starts a load whose result waits for a later call. The isLoadingAd and isShowingAd flags
 * keep loads and shows from overlapping, and unregister undoes both registrations made in the
 * constructor.
 */
package com.talsarix.talsaRixLib.openads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.internal.ads.LogUtil;
import com.zenlelor.android.BibleSR_ij.R;
import com.zenlelor.android.BibleSR_ij.OpenAdProvider;

import java.util.Date;

import app.ads.MainApplication;
import app.ads3.ConsentManager;
import app.ads3.ConsentRecord;
import app.core.Analytics;

import adunit.AdUnit;

import storage.StoredValues;

/**
 * Prefetches App Open Ads.
 */
@Keep
public class AppOpenAdManager implements LifecycleEventObserver, Application.ActivityLifecycleCallbacks {

    private static final String TAG = AppOpenAdManager.class.getSimpleName();

    private long loadTime = 0L;
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    private Activity currentActivity;
    private AdUnit adUnit;

    public AppOpenAdManager() {
        // The ad unit id is read from an app string resource once, at construction.
        adUnit = new OpenAdProvider(MainApplication.getAppContext().getString(R.string.app_admob_openad));

        // Registering with both the application and the process lifecycle lets activity starts
        // pick the target activity and the process start trigger the show.
        MainApplication.instance.registerActivityLifecycleCallbacks(this);
        // Observe the process lifecycle.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Loads an app open ad for the given context.
     */
    public void loadAd(Context context) {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }

        // Orientation code sent with the load: 1 by default, 2 when the context's configuration is
        // landscape.
        int adOrientation = 1;
        isLoadingAd = true;
        ConsentRecord consentState = ConsentManager.getInstance().getConsent();
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "MA");
        // Without personal consent the request also carries npa set to 1, so a user who refused
        // consent gets non-personalized ads; the content rating extra is always sent.
        if (!consentState.consent.grantsPersonalConsent()) {
            extras.putString("npa", "1");
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        AdRequest request = builder.build();
        // A null context, as when no listener activity has started yet, clears the loading flag so
        // a later call can try again.
        if (context == null) {
            isLoadingAd = false;
            return;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        String adUnitId = adUnit.adUnitId;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adOrientation = 2;
        }
        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public final void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                isLoadingAd = false;
                updateAdCallback(AppOpenAdListener.AdState.FailedToLoad);
            }

            @Override
            public final void onAdLoaded(AppOpenAd appOpenAd) {
                AppOpenAdManager.this.appOpenAd = appOpenAd;
                isLoadingAd = false;
                loadTime = (new Date()).getTime();
                // The load time is also saved in StoredValues under the key held in Analytics
                // cacheValue, with a fixed key filled in when none is set.
                if (Analytics.getInstance().cacheValue == null)
                    Analytics.getInstance().cacheValue = "oo06aa5k223abc";
                StoredValues.put(Analytics.getInstance().cacheValue, Long.toString(new Date().getTime()));
                updateAdCallback(AppOpenAdListener.AdState.Loaded);
            }
        };
        AppOpenAd.load(context, adUnitId, request, adOrientation, loadCallback);
    }

    public void unregister() {
        // After this no foreground events or activity starts reach the manager, and the ad unit
        // and activity references are dropped.
        MainApplication.instance.unregisterActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        adUnit = null;
        currentActivity = null;

    }

    private void updateAdCallback(AppOpenAdListener.AdState state) {
        if (currentActivity != null && currentActivity instanceof AppOpenAdListener)
            ((AppOpenAdListener) currentActivity).onAdStateChanged(state);
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Availability also needs a target activity, so a cached ad counts as unavailable until a
        // listener activity has started.
        return currentActivity != null && appOpenAd != null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The target is not replaced while an ad is showing, so the dismiss and fail reports go to
        // the activity the ad was shown on; activities without the listener are ignored.
        if (!isShowingAd && activity instanceof AppOpenAdListener) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        LogUtil.log(TAG, "onStateChanged " + event.toString());
        // Only ON_START of the whole process is acted on, which fires when the app comes to the
        // foreground, not on each activity start.
        if (event == Lifecycle.Event.ON_START) {
            showAdIfAvailable();
        }
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        if (isShowingAd) {
            updateAdCallback(AppOpenAdListener.AdState.IsShowing);
            return;
        }

        if (!isAdAvailable()) {
            updateAdCallback(AppOpenAdListener.AdState.NotReady);
            // Loading uses the current activity as context; if it is null the load returns at
            // once.
            loadAd(currentActivity);
            return;
        }

        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Failure and dismissal both drop the ad, so the next attempt loads a
                        // fresh one, and clear isShowingAd so showing can happen again.
                        appOpenAd = null;
                        isShowingAd = false;
                        updateAdCallback(AppOpenAdListener.AdState.FailedToShow);
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        LogUtil.log(TAG, "Ad showed fullscreen content.");
                        updateAdCallback(AppOpenAdListener.AdState.ShowedFullScreenContent);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        LogUtil.log(TAG, "Ad dismissed fullscreen content.");
                        appOpenAd = null;
                        isShowingAd = false;
                        updateAdCallback(AppOpenAdListener.AdState.Dismissed);
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
        // The flag is set before the show is posted to the UI thread, so a second call in between
        // reports IsShowing instead of showing twice.
        isShowingAd = true;
        currentActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        appOpenAd.show(currentActivity);
                    }
                });
    }
}
