/*
 * Holds nested ad configuration types: a banner ad unit built from a fixed provider name and a
 * caller-supplied key, plus two empty abstract bases.
 */
package app.ads;

import adunit.AdUnit;
import adunit.AdType;

/***
 * Class for Ads configuration.
 */
public abstract class AdProviders {

    public static final class AdmobProvider extends AdUnit {
        public AdmobProvider(String adKey) {
            super("admob", adKey);
        }

        @Override
        public final AdType getType() {
            return AdType.BANNER;
        }
    }

    public abstract static class ProviderBase {
    }

    public abstract static class AdCallback {

    }


}
