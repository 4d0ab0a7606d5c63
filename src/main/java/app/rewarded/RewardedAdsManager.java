package app.rewarded;

import android.app.Activity;

import com.google.android.gms.internal.ads.LogUtil;
import com.talsarix.talsaRixLib.rewardedads.RewardedAdsProviderAdmob;
import com.zenlelor.android.BibleSR_ij.AdUnitList;
import com.zenlelor.android.BibleSR_ij.App;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ads.MainApplication;
import ads.AdProvider;
import ads.AdsService;
import app.adapi.ReportingHost;
import app.core.ActivityLifecycleRegistry;
import app.core.Analytics;
import app.core.ConnectivityMonitor;

public final class RewardedAdsManager<T extends Activity & ReportingHost> implements AdsService, ActivityLifecycleRegistry.LifecycleListener, ConnectivityMonitor.ConnectivityListener {
  public final T activity;
  public final ArrayList<AdProvider> providers = new ArrayList<>();
  public final RewardStateTracker stateTracker;
  public boolean connected;
  public boolean showing;
  /**
   * The provider that was created last or that showed the last ad.
   */
  @Deprecated
  public AdProvider currentProvider;

  @Override
  public final boolean isAdReady(String cookie)
  {
    // While an ad is flagged as showing, every cookie counts as ready, even an unknown name.
    if (showing) {
      return true;
    }
    int adId = RewardIds.idFromName(cookie);
    if (adId == 0) {
      return false;
    }

    AdProvider provider = providerForUnit(adId);

    boolean result;
    if (provider != null) {
      // Readiness here is the tracker's status, not the provider's own isAdReady as used by
      // showAd.
      result = stateTracker.stateFor(provider.getAdUnit()).status == 3;
    } else {
      result = false;
    }
    return result;
  }

  /**
   * Shows an ad of the unit with the given name if its provider has one ready.
   *
   * @param cookie the unit name
   * @return TRUE if an ad is shown, or while showing is flagged as in process
   */
  @Override
  public final boolean showAd(String cookie) {
    boolean result;
    // Once the tracker is flagged initialized, no ad is shown regardless of state.
    if (stateTracker.initialized) {
      result = false;
    } else if (showing) {
      result = true;
    } else {
      int adId = RewardIds.idFromName(cookie);
      if (adId == 0) {
        result = false;
      } else {
        AdProvider provider = providerForUnit(adId);
        if (provider == null) {
          result = false;
        } else if (provider.isAdReady()) {
          boolean successful = provider.showAd();
          if (successful) {
            // Only a successful show moves currentProvider, so pause and resume keep going to the
            // provider that is on screen.
            currentProvider = provider;
          }

          result = successful;
        } else {
          result = false;
        }
      }
    }
    return result;
  }

  @Override
  public final void setShowInProcess(boolean flag) {
    showing = flag;
  }

  @Override
  public final void onResume() {
    LogUtil.log("d", "onResume");
    AdProvider provider = currentProvider;
    if (provider != null) {
      provider.onResume();
    }
  }

  @Override
  public final void onDestroy() {
    ConnectivityMonitor monitor = Analytics.getInstance().connectivityMonitor;
    synchronized (monitor.listeners) {
      monitor.listeners.remove(this);
    }
  }

  @Override
  public final List<AdProvider> providers() {
    return this.providers;
  }

  @Override
  public final void onPause() {
    LogUtil.log("d", "onPause");
    AdProvider provider = currentProvider;
    if (provider != null) {
      provider.onPause();
    }
  }

  @Override
  public final void updateConnectivityStatus(final boolean connected) {
    this.connected = connected;

    RewardStateTracker stateTracker = this.stateTracker;
    // Set before the loop so each updateState sees the new connectivity and reports units whose
    // status flips.
    stateTracker.online = connected;

    for (AdProvider provider : this.providers) {
      // Assumes every provider's unit is a RewardedAdUnit; any other type throws
      // ClassCastException.
      stateTracker.updateState((RewardedAdUnit) provider.getAdUnit());
    }
  }

  /**
   * Gets the first provider for a given unit.
   *
   * @param unitId the unit ID
   * @return the provider or NULL if there is none
   */
  public final AdProvider providerForUnit(int unitId) {
    Iterator iterator = this.providers.iterator();
    AdProvider result = null;

    // Returns the first match in insertion order; later providers for the same unit id are never
    // reached.
    while (iterator.hasNext()) {
      AdProvider provider = (AdProvider) iterator.next();
      if (((RewardedAdUnit) provider.getAdUnit()).unitId == unitId) {
        result = provider;
        break;
      }
    }
    return result;
  }

  /**
   * Asks the provider of the "NoAds_10M" unit for a new ad; the argument is not used.
   *
   * @param rewardId the reward ID
   * @return TRUE if such a provider was found
   */
  public final boolean requestNoAdsReward(String rewardId) {
    int unitId = RewardIds.idFromName("NoAds_10M");
    if (unitId == 0) {
      return false;
    } else {
      AdProvider provider = providerForUnit(unitId);
      if (provider == null) {
        return false;
      } else {
        // Returns true once the request is issued, not when an ad has loaded.
        provider.requestingNewAd();
        return true;
      }
    }
  }

  public RewardedAdsManager(final T activity) {
    super();
    this.activity = activity;
    ConnectivityMonitor monitor = Analytics.getInstance().connectivityMonitor;
    // Taken from the monitor before the tracker is built, so its first reports use this status.
    connected = monitor.connected;

    stateTracker = new RewardStateTracker(this, activity, this.connected);

    monitor = Analytics.getInstance().connectivityMonitor;
    // Registration is guarded by the listeners list's own lock, as other threads may walk it.
    synchronized (monitor.listeners) {
      monitor.listeners.add(this);
    }

    ((App.AdConfig) MainApplication.instance.adConfig).getClass();

    for (RewardedAdUnit adUnit : new AdUnitList()) {
      if (adUnit.name.equalsIgnoreCase("admob-rv")) {
        // Each admob-rv unit gets its own provider; currentProvider ends up as the last one
        // created.
        AdProvider provider = new RewardedAdsProviderAdmob<>(this.activity, this.stateTracker);
        this.providers.add(provider);
        provider.init(adUnit);
        this.currentProvider = provider;
      }
    }

    for (AdProvider provider : this.providers) {
      RewardedAdUnit unit = (RewardedAdUnit) provider.getAdUnit();

      RewardStateTracker tracker = this.stateTracker;
      // Marked watched before the first update, so a unit reaches status 3 once online and in
      // phase 3.
      tracker.stateFor(unit).watched = true;
      tracker.updateState(unit);
    }

    // Registered last, so connectivity callbacks only arrive once providers and states exist.
    Analytics.getInstance().lifecycleRegistry.register(activity, this);
  }
}
