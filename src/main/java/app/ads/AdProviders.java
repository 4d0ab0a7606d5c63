package app.ads;

import adprovider.AdProvider;
import adprovider.AdType;

/***
 * Class for Ads configuration.
 */
public abstract class AdProviders {

    /**
     * Provider named "admob" that always reports a banner ad type.
     */
    public static final class AdmobProvider extends AdProvider {
        public AdmobProvider(String adKey) {
            super("admob", adKey);
        }

        @Override
        public final AdType getAdType() {
            return AdType.BANNER;
        }
    }

    public abstract static class ProviderBase {
    }

    public abstract static class AdCallback {

    }


}
