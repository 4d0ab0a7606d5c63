package app.rewarded;

import java.util.HashMap;

import app.adapi.ReportingHost;
import adunit.AdType;
import adunit.AdUnit;

public final class RewardStateTracker {
  public final RewardedAdsManager host;
  public final ReportingHost reporter;
  public final HashMap states;
  public boolean online;
  public boolean initialized;

  /**
   * Constructor.
   *
   * @param host the host
   * @param reporter the reporter
   * @param online the online status
   */
  public RewardStateTracker(RewardedAdsManager host, ReportingHost reporter, boolean online) {
    this.initialized = false;
    this.host = host;
    this.reporter = reporter;
    this.states = new HashMap<>();
    this.online = online;
    HashMap localMap = new HashMap<>();
  }

  /**
   * Gets state for given unit, creating it on first use.
   *
   * @param unit the unit
   * @return the state
   */
  public final RewardStateTracker.UnitState stateFor(AdUnit unit) {
    String key = unit.getId();
    HashMap states = this.states;
    // States are keyed by getId, so units with equal keys read and write the same UnitState.
    UnitState result = (UnitState) states.get(key);
    if (result == null) {
      result = new UnitState();
      states.put(key, result);
    }
    return result;
  }

  /**
   * Recomputes the status of the given unit and reports it when it has changed.
   *
   * @param unit the unit
   */
  public final void updateState(RewardedAdUnit unit) {

    UnitState state = stateFor(unit);
    // Status 3 needs all of online, phase 3 and watched; any other combination gives 2, so the
    // initial 1 is only ever seen before the first update.
    int status = (this.online && state.phase == 3 && state.watched) ? 3 : 2;
    String key = unit.getId();

    // Only a change is reported, so calling this repeatedly with the same inputs sends nothing.
    if (status != state.status) {

      state.status = status;
      // A ready unit while online is reported at once; every other change goes through the
      // deferred path.
      boolean immediate = this.online && status == 3;
      ReportingHost reporter = this.reporter;
      AdType adType = AdType.REWARDED;
      String placement = RewardIds.unitName(unit.unitId);
      if (immediate) {
        reporter.onAdReady(adType, placement);
      } else {
        reporter.onAdNotAvailable(adType, placement);
      }
    } else {
      return;
    }
  }

  // Events from the rewarded ad providers.

  public final void setAdUnit(AdUnit unit) {
    stateFor(unit).phase = 1;
  }

  public final void onAdLoaded(RewardedAdUnit unit) {
    stateFor(unit).phase = 3;
    updateState(unit);
    reporter.onRewardedUnitLoaded(unit);
  }

  public final void onAdUnavailable(RewardedAdUnit unit) {
    stateFor(unit).phase = 2;
    updateState(unit);
  }

  public final void onAdStarted(RewardedAdUnit unit, String network) {
    host.setShowInProcess(false);
  }

  public final void onAdNotRewarded(RewardedAdUnit unit) {
  }

  public final void onAdClosed(RewardedAdUnit unit) {
    host.setShowInProcess(false);
  }

  public final void onRewarded(RewardedAdUnit unit, int amount) {
    reporter.onRewardEarned(unit, amount);
  }

  public final class UnitState {
    public int phase = 1;
    public int status = 1;
    public boolean watched = false;
  }
}
