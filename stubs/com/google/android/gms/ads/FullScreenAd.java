// Stand-in for the Google Mobile Ads SDK: the placeholder behind its full-screen ads (own helper, no SDK name).
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class FullScreenAd {
    static final String DOMAIN = "com.google.android.gms.ads";

    /** The request this ad was loaded with. */
    public final AdRequest request;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback callback;
    private boolean shown;

    protected FullScreenAd(AdRequest request) {
        this.request = request;
    }

    /** Answers a load on the main looper: the ad for a non-empty ad unit id, else an invalid request. */
    protected static <T> void answerLoad(final String adUnitId, final T ad, final AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onAdFailedToLoad(new LoadAdError(1, "The ad unit id is empty.", DOMAIN));
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the word "Ad" and a close button over the activity and reports shown and impression,
     * then runs {@code afterImpression} (may be null); the close button reports dismissed.
     * An ad shows once; a second show reports a failure.
     */
    protected void showPlaceholder(Activity activity, Runnable afterImpression) {
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad was shown before.", DOMAIN));
            }
            return;
        }
        shown = true;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(40);
        layout.addView(label);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (afterImpression != null) {
            afterImpression.run();
        }
    }
}
