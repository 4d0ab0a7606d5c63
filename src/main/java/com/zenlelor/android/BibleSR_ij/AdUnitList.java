/*
 * A list holding a single rewarded ad unit, its id read from a string resource via the application
 * context.
 */
package com.zenlelor.android.BibleSR_ij;

import java.util.ArrayList;

import app.ads.MainApplication;
import app.rewarded.RewardedAdUnit;

/**
 * The rewarded ad units.
 */
public class AdUnitList extends ArrayList<RewardedAdUnit> {

    public AdUnitList() {
        add(new RewardedAdUnit(MainApplication.getAppContext().getString(R.string.app_admob_rewarded)));
    }
}
