package ads;

import adunit.AdUnit;

/**
 * Loads and shows the ads of one unit.
 */
public interface AdProvider {
    AdUnit getAdUnit();

    void init(AdUnit adUnit);

    boolean isAdReady();

    boolean showAd();

    void requestingNewAd();

    /**
     * onPause and onResume follow the host activity's lifecycle.
     */
    void onPause();

    void onResume();
}
