package app.rewarded;

import adunit.AdType;
import adunit.AdUnit;

public final class RewardedAdUnit extends AdUnit {
  @Override
  public final String getId() {
    // Uses the non-throwing lookup so a key can be built for any unitId, e.g. "admob-rv-NoAds_10M"
    // for id 1.
    return name + "-" + RewardIds.unitNameOrNull(unitId);
  }
  @Override
  public final String getPlacement() {
    // Throws for ids outside 1..8, unlike getId.
    return RewardIds.unitName(unitId);
  }

  @Override
  public final AdType getType() {
    return AdType.REWARDED;
  }

  public final boolean shouldPreload() {
    return true;
  }

  public final int unitId;
  public final long timestamp;

  public RewardedAdUnit(String adUnitId) {
    super("admob-rv", adUnitId);
    // Every unit built here gets id 1, so all such units share the key name + "-NoAds_10M" and
    // one tracker state.
    unitId = 1;
    timestamp = 0L;
  }
}
