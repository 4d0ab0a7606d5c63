/*
 * Ad unit description for an AdMob interstitial with one fixed placement.
 */
package ads.interstitial;

import adunit.AdType;
import adunit.AdUnit;

public final class AdmobInterstitialUnit extends AdUnit {
    @Override
    public final String getId() {
        // The id is the inherited name plus the placement suffix, e.g. name "x" gives "x-default".
        StringBuilder builder = new StringBuilder();
        builder.append(this.name);
        builder.append("-default");
        return builder.toString();
    }

    public AdmobInterstitialUnit(String adUnitId) {
        super("admob-int", adUnitId);
    }

    @Override
    public final AdType getType() {
        return AdType.INTERSTITIAL;
    }

    @Override
    public final String getPlacement() {
        return "default";
    }
}
