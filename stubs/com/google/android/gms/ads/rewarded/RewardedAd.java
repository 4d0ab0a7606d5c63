// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewarded.RewardedAd).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    private RewardedAd(AdRequest request) {
        super(request);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        answerLoad(adUnitId, new RewardedAd(request), loadCallback);
    }

    /** Grants one reward once the ad has been seen. */
    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        showPlaceholder(activity, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Always grants amount 1 of type "reward"; the real SDK reports the ad unit's
                    // configured reward.
                    listener.onUserEarnedReward(new RewardItem(1, "reward"));
                }
            }
        });
    }
}
