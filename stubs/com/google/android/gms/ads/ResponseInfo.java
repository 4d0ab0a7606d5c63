// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.ResponseInfo): what answered one load.
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.UUID;

public final class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();

    /** A fresh answer of the AdMob network. */
    public ResponseInfo() {
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return AdMobAdapter.class.getName();
    }
}
