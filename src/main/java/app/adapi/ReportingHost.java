package app.adapi;

import adunit.AdType;
import app.rewarded.RewardedAdUnit;

/**
 * The activity that hosts the ads and hears about their state.
 */
public interface ReportingHost {
    /**
     * AdsProviderDelegate calls onAdReady and onAdNotAvailable only when a unit's readiness
     * changes.
     */
    void onAdReady(AdType adType, String placement);

    void onAdNotAvailable(AdType adType, String placement);

    void onAdOpened();

    void onAdClosed();

    void onRewardedUnitLoaded(RewardedAdUnit unit);

    void onRewardEarned(RewardedAdUnit unit, int amount);

    void onImpression();

    void onBannerLoadFailed(AdType adType, String placement);
}
