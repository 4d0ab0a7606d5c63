package com.talsarix.talsaRixLib.openads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.s;

import com.google.android.gms.internal.ads.ab2;
import com.google.android.gms.internal.ads.bg;
import com.google.android.gms.internal.ads.c40;
import com.google.android.gms.internal.ads.dm;
import com.google.android.gms.internal.ads.kk;
import com.google.android.gms.internal.ads.nc0;
import com.google.android.gms.internal.ads.qu;
import com.google.android.gms.internal.ads.uk;
import com.google.android.gms.internal.ads.v30;
import com.zenlelor.android.BibleSR_ij.R;
import com.zenlelor.android.BibleSR_ij.OpenAdProvider;

import j2.j_2;

import j3.l_2;

import java.util.Date;

import app.ads.MainApplication;
import consent.ConsentInfo;
import consent.ConsentManager;
import app.core.Analytics;

import q2.b4_2;
import q2.c4_2;
import q2.i4_2;
import q2.k0_2;
import q2.k2_2;
import q2.n_2;
import q2.p_2;
import q2.r_2;

import common.AdUnit;

import storage.Storage;

/**
 * Prefetches App Open Ads.
 */
@Keep
public class AppOpenAdManager implements LifecycleEventObserver, Application.ActivityLifecycleCallbacks {

    private static final String TAG = AppOpenAdManager.class.getSimpleName();

    private long loadTime = 0L;
    private l2.a_2 appOpenAd = null;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    private Activity currentActivity;
    private AdUnit provider;

    /**
     * Activity callbacks track the current activity. The process observer runs showAdIfAvailable
     * on each ON_START.
     */
    public AppOpenAdManager() {
        provider = new OpenAdProvider(MainApplication.getAppContext().getString(R.string.app_admob_openad));

        MainApplication.instance.registerActivityLifecycleCallbacks(this);
        // Observe the process lifecycle.
        s.w.t.a(this);
    }

    /**
     * Loads an app open ad for the given context.
     */
    public void loadAd(Context context) {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }

        // This is 1 unless the configuration is landscape, in which case it is 2.
        int adOrientation = 1;
        // The flag is set first so that overlapping calls return early. Any early return after
        // this point must clear it, as the null-context branch does.
        isLoadingAd = true;
        ab2 consentState = ConsentManager.getInstance().getConsent();
        Bundle extras = new Bundle();
        // Every request carries the "MA" rating limit. "npa" set to "1" is added only when consent
        // does not allow personalized ads.
        extras.putString("max_ad_content_rating", "MA");
        if (!((ConsentInfo) consentState.c).canRequestPersonalizedAds()) {
            extras.putString("npa", "1");
        }
        k2.a_2.a_3 builder = new k2.a_2.a_3();
        builder.a(extras);
        k2.a_2 request = new k2.a_2(builder);
        // On a null context the flag is cleared so that a later call can load again.
        if (context == null) {
            isLoadingAd = false;
            return;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        String adUnitId = provider.id;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adOrientation = 2;
        }
        l2.a_2.a_3 loadCallback = new l2.a_2.a_3() {
            @Override
            public final void a(j_2 loadAdError) {
                // Handle the error.
                isLoadingAd = false;
                // Only the loading flag is cleared, so the next loadAd can retry.
                updateAdCallback(AppOpenAdListener.AdState.FailedToLoad);
            }

            @Override
            public final void b(Object appOpenAd) {
                // The load time is kept in milliseconds. The same time is also stored under
                // cacheValue, with a fixed key used if none is set yet.
                AppOpenAdManager.this.appOpenAd = (l2.a_2) appOpenAd;
                isLoadingAd = false;
                loadTime = (new Date()).getTime();
                if (Analytics.getInstance().cacheValue == null)
                    Analytics.getInstance().cacheValue = "oo06aa5k223abc";
                Storage.putString(Analytics.getInstance().cacheValue, Long.toString(new Date().getTime()));
                updateAdCallback(AppOpenAdListener.AdState.Loaded);
            }
        };
        l_2.i(adUnitId, "adUnitId cannot be null.");
        l_2.d("#008 Must be called on the main UI thread.");
        uk.a(context);
        // When both checked flags are true, the load goes to a background executor and this method
        // returns. Otherwise the request is sent from here.
        if ((Boolean) dm.d.d()) {
            kk flag = uk.K8;
            if ((Boolean) r_2.d.c.a(flag)) {
                v30.b.execute(new l2.b_2(context, adUnitId, request, adOrientation, loadCallback));
                return;
            }
        }
        k2_2 requestParcel = request.a;
        qu adapterCreator = new qu();
        try {
            c4_2 adSize = c4_2.s();
            n_2 clientApi = p_2.f.b;
            k0_2 adManager = (k0_2) new q2.g_2(clientApi, context, adSize, adUnitId, adapterCreator).d(context, false);
            if (adManager != null) {
                // adOrientation is only ever 1 or 2 here, so the orientation is always set.
                if (adOrientation != 3) {
                    adManager.g2(new i4_2(adOrientation));
                }
                adManager.S2(new bg(loadCallback, adUnitId));
                adManager.v2(b4_2.a(context, requestParcel));
            }
        } catch (RemoteException e) {
            c40.i("#007 Could not call remote method.", e);
        }
    }

    /**
     * This drops the unit, so loadAd must not be called after unregistering.
     */
    public void unregister() {
        MainApplication.instance.unregisterActivityLifecycleCallbacks(this);
        s.w.t.b(this);
        provider = null;
        currentActivity = null;

    }

    /**
     * Only the tracked activity is notified, and only when it implements AppOpenAdListener.
     */
    private void updateAdCallback(AppOpenAdListener.AdState state) {
        if (currentActivity != null && currentActivity instanceof AppOpenAdListener)
            ((AppOpenAdListener) currentActivity).onAdStateChanged(state);
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // A loaded ad counts only while there is an activity to show it on.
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
        // This is skipped while an ad shows, so the activity that started the show stays current
        // until dismissal.
        if (!isShowingAd && activity instanceof AppOpenAdListener) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        nc0.b(TAG, "onStateChanged " + event.toString());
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

        // This reports NotReady and loads using the current activity. When that activity is null,
        // loadAd returns without loading.
        if (!isAdAvailable()) {
            updateAdCallback(AppOpenAdListener.AdState.NotReady);
            loadAd(currentActivity);
            return;
        }

        // Both failure and dismissal clear the ad and the flag, so a later ON_START can load a
        // fresh one.
        appOpenAd.c(
                new b1.g_2() {

                    @Override
                    public void d(j2.a_2 adError) {
                        appOpenAd = null;
                        isShowingAd = false;
                        updateAdCallback(AppOpenAdListener.AdState.FailedToShow);
                    }

                    @Override
                    public void e() {
                    }

                    @Override
                    public void f() {
                        nc0.b(TAG, "Ad showed fullscreen content.");
                        updateAdCallback(AppOpenAdListener.AdState.ShowedFullScreenContent);
                    }

                    @Override
                    public void c() {
                        // Called when fullscreen content is dismissed.
                        nc0.b(TAG, "Ad dismissed fullscreen content.");
                        appOpenAd = null;
                        isShowingAd = false;
                        updateAdCallback(AppOpenAdListener.AdState.Dismissed);
                    }

                    @Override
                    public void b() {
                    }
                });
        // The flag is set before the show is posted, so an ON_START in between reports IsShowing.
        isShowingAd = true;
        currentActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        appOpenAd.d(currentActivity);
                    }
                });
    }
}
