/*
 * Manages interstitial ads for one activity through a single AdMob interstitial controller whose
 * readiness is tracked by an AdsProviderDelegate. The constructor seeds connectivity from the
 * global monitor, registers for connectivity and lifecycle events, then builds the provider;
 * onDestroy removes only the connectivity listener. Callers look providers up by placement string:
 * isAdReady reads the delegate's stored status while showAd asks the provider itself. A
 * show-in-process flag set through setShowInProcess makes both isAdReady and showAd answer true
 * without doing anything.
 */
package com.talsarix.talsaRixLib.interstitials;

import android.app.Activity;

import androidx.annotation.Keep;

import com.google.android.gms.internal.ads.LogUtil;
import com.zenlelor.android.BibleSR_ij.R;

import ads.interstitial.AdmobInterstitialUnit;
import ads.interstitial.InterstitialAdController;

import app.ads.MainApplication;
import app.core.ActivityLifecycleRegistry;
import app.core.Analytics;
import app.core.ConnectivityMonitor;

import java.util.ArrayList;
import java.util.List;

import ads.AdProvider;
import ads.AdsProviderDelegate;
import ads.AdsService;
import app.adapi.ReportingHost;

import adunit.AdUnit;

/**
 * DO NOT USE OBFUSCATION
 */
@Keep
public class InterstitialAdsService<T extends Activity & ReportingHost>
        implements AdsService, ActivityLifecycleRegistry.LifecycleListener, ConnectivityMonitor.ConnectivityListener {

    private static final String TAG = InterstitialAdsService.class.getSimpleName();

    private T mActivity;
    private boolean mConnectivity;

    private AdsProviderDelegate mAdsProviderDelegate;

    private boolean mShowInProcess;

    private List<AdProvider> providers = new ArrayList<>();
    private boolean mBannerIsShown;
    @Deprecated
    private AdProvider mCurrentProvider;

    public InterstitialAdsService(T activity) {
        mActivity = activity;

        // Connectivity is read once here; later changes arrive through updateConnectivityStatus.
        mConnectivity = Analytics.getInstance().connectivityMonitor.connected;
        mAdsProviderDelegate = new AdsProviderDelegate(this, mActivity, mConnectivity);

        ConnectivityMonitor monitor = Analytics.getInstance().connectivityMonitor;
        // The listener list is shared with the monitor, so additions and removals lock on it, as
        // onDestroy does too.
        synchronized (monitor.listeners) {
            monitor.listeners.add(this);
        }
        initAdProviders();

        Analytics.getInstance().lifecycleRegistry.register(activity, this);
    }

    private void initAdProviders() {
        AdmobInterstitialUnit adUnit;
        InterstitialAdController provider;

        // The ad unit id comes from an app string resource; the controller joins the list before
        // init and becomes the current provider for pause and resume.
        adUnit = new AdmobInterstitialUnit(MainApplication.getAppContext().getString(R.string.app_admob_interstitial));
        provider = new InterstitialAdController<>(mActivity, mAdsProviderDelegate);
        providers.add(provider);
        provider.init(adUnit);
        mCurrentProvider = provider;

        for (AdProvider adProvider : providers) {
            AdUnit unit = adProvider.getAdUnit();

            // Each unit is marked enabled in the delegate and the change is reported straight
            // away, without waiting for a connectivity update.
            mAdsProviderDelegate.getState(unit).enabled = true;

            mAdsProviderDelegate.onStateChanged(unit);
        }
    }

    public boolean isAdPlaying() {
        return mAdsProviderDelegate.adShowing;
    }

    @Override
    public boolean isAdReady(String placement) {
        // While a show is in process the placement is reported ready even when no provider matches
        // it.
        if (mShowInProcess) {
            return true;
        }

        AdProvider provider = getProviderByLocation(placement);
        // status 3 means the ad is ready
        return provider != null && mAdsProviderDelegate.getState(provider.getAdUnit()).status == 3;
    }

    /**
     * The flag is kept both here and on the delegate, and every provider's readiness is reported
     * again, for example after the connection comes back.
     */
    @Override
    public void updateConnectivityStatus(boolean isConnected) {
        this.mConnectivity = isConnected;

        AdsProviderDelegate delegate = mAdsProviderDelegate;
        LogUtil.log("a", "updateConnectivityStatus:" + delegate.connectivity + " => " + isConnected);
        delegate.connectivity = isConnected;
        for (AdProvider provider : delegate.service.providers()) {
            delegate.onStateChanged(provider.getAdUnit());
        }
    }

    /**
     * Matches the unit location with exact, case-sensitive equals. The first match wins, and null
     * is returned when none matches, including for a null placement.
     */
    private AdProvider getProviderByLocation(String placement) {
        for (AdProvider provider : providers) {
            if (provider.getAdUnit().getPlacement().equals(placement))
                return provider;
        }
        return null;
    }

    private boolean isProviderAdReady(String placement) {
        AdProvider provider = getProviderByLocation(placement);
        return provider != null && provider.isAdReady();
    }

    @Override
    public void onDestroy() {
        ConnectivityMonitor monitor = Analytics.getInstance().connectivityMonitor;
        synchronized (monitor.listeners) {
            monitor.listeners.remove(this);
        }
    }

    @Override
    public void onPause() {
        LogUtil.log(TAG, "onPause");
        // Pause and resume reach only the current provider: the last one shown, or the one built
        // in initAdProviders before any show.
        if (mCurrentProvider != null) mCurrentProvider.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.log(TAG, "onResume");
        if (mCurrentProvider != null) mCurrentProvider.onResume();
    }

    @Override
    public List<AdProvider> providers() {
        // Returns the live list rather than a copy.
        return providers;
    }

    public boolean requestingNewAd(String placement) {
        AdProvider provider = getProviderByLocation(placement);
        if (provider == null)
            return false;
        // Returns true only when a provider matched the placement and was told to request a new
        // ad.
        provider.requestingNewAd();
        return true;
    }

    @Override
    public void setShowInProcess(boolean inProcess) {
        this.mShowInProcess = inProcess;
        LogUtil.log(TAG, "mShowInProcess: " + this.mShowInProcess);
    }

    @Override
    public boolean showAd(String placement) {
        // Order matters: a playing ad refuses the show with false before the in-process flag can
        // answer true.
        if (isAdPlaying()) return false;
        if (mShowInProcess) return true;
        LogUtil.log(TAG, "showAd: " + placement);

        AdProvider provider = getProviderByLocation(placement);
        if (provider == null)
            return false;
        else {
            // Readiness here comes from the provider itself, not the delegate status used by
            // isAdReady; only a successful show moves mCurrentProvider.
            if (provider.isAdReady()) {
                boolean shown = provider.showAd();
                if (shown) mCurrentProvider = provider;
                return shown;
            }
            return false;
        }
    }
}
