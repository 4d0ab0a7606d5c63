/*
 * A list holding a single AdMob banner provider, whose unit id comes from a string resource read
 * through the application context.
 */
package com.zenlelor.android.BibleSR_ij;

import java.util.ArrayList;

import app.ads.AdProviders;
import app.ads.MainApplication;

/**
 * The banner ad providers.
 */
public class AdProviderList extends ArrayList<AdProviders.AdmobProvider> {

    public AdProviderList() {
        add(new AdProviders.AdmobProvider(MainApplication.getAppContext().getString(R.string.app_admob_banner)));
    }
}
