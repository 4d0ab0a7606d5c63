/*
 * An ad unit of app-open type, passing the fixed label "admob-oa" and the given unit id to AdUnit.
 */
package com.zenlelor.android.BibleSR_ij;

import adunit.AdType;
import adunit.AdUnit;

/**
 * The app-open ad unit.
 */
public class OpenAdProvider extends AdUnit {

    public OpenAdProvider(String adUnitId) {
        super("admob-oa", adUnitId);
    }

    @Override
    public AdType getType() {
        return AdType.APP_OPEN;
    }
}
