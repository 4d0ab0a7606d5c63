package com.zenlelor.android.BibleSR_ij;

import app.ads.AdProviders;
import app.chapter.BibleApplication;
import app.chapter.MainActivity2;

/**
 * The application: supplies the ad configuration and the screen shown after the intro.
 */
public class App extends BibleApplication {

    public static class AdConfig extends AdProviders {
        /**
         * The provider list is built with each AdConfig, and createAdConfig makes a new AdConfig
         * on every call.
         */
        public final AdProviderList providerSettings = new AdProviderList();
    }

    @Override
    public AdProviders createAdConfig() {
        return new AdConfig();
    }

    @Override
    public Class<?> getMainActivityClass() {
        return MainActivity2.class;
    }
}
