/*
 * Wraps a Google Mobile Ads AdView as one banner that the manager can show, hide and reload. The
 * constructor maps the shared AdSize to an AdMob size. createView then builds a disabled AdView
 * whose listener reports load results back to BannerManager. loadAd enables the view and requests
 * an ad with extras based on consent, and show attaches the view at the bottom of the host
 * container through BannerBase. Apart from the view, the only state kept here is the loading and
 * shown flags.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import app.ads3.ConsentRecord;
import com.google.android.gms.internal.ads.LogUtil;
import app.ads3.ConsentManager;
import app.ads3.ConsentChoice;
import util.AppInfo;

/**
 * AdMob banner
 */

public final class AdMobBanner<T extends Activity & BannerHost> extends BannerBase<T> {
    /**
     * Null until createView runs; while it is null, loadAd returns false and hide does nothing.
     */
    public AdView adView;
    public final com.google.android.gms.ads.AdSize admobSize;
    /**
     * Cleared when a load succeeds or fails, and set when the ad is opened.
     */
    public boolean loading;

    public AdMobBanner(AdSize adSize, String adUnitId) {
        super(adSize);
        this.adUnitId = adUnitId;
        loading = false;

    // Each branch assigns the final admobSize exactly once, and any value not listed gets the
    // plain 320x50 banner.
    switch (adSize) {
        case Banner:
            this.admobSize = com.google.android.gms.ads.AdSize.BANNER;
            break;

        case SmartBanner:
            com.google.android.gms.ads.AdSize smartSize = com.google.android.gms.ads.AdSize.BANNER;
            Context context = activity;

            Resources resources;
            DisplayMetrics displayMetrics;
            int heightInDp = -1;
            // The screen height in dp comes from the application context when there is one; a
            // missing context, resources, metrics or configuration leaves -1, meaning no size can
            // be computed.
            if (context == null
                    || (resources = (context.getApplicationContext() != null
                            ? context.getApplicationContext() : context).getResources()) == null
                    || (displayMetrics = resources.getDisplayMetrics()) == null
                    || resources.getConfiguration() == null) {
                heightInDp = -1;
            } else {
                // For example, a screen 2400 px tall at density 3.0 gives 800 dp.
                heightInDp = Math.round(displayMetrics.heightPixels / displayMetrics.density);
            }

            if (heightInDp == -1) {
                // No screen dimensions available.
                smartSize =  com.google.android.gms.ads.AdSize.INVALID;
            } else {
                final int maxHeight = 90;
                final int minHeight = 50;
                final float pubHeightShare = 0.15f;
                // This takes 15% of the screen height, capped at 90 dp, so 800 dp gives 120, which
                // is capped to 90.
                int height = Math.min(maxHeight, Math.round(heightInDp * pubHeightShare));

                // Full width (-1) scaled by the 320x50 ratio, never below the minimum height
                height = Math.max(Math.min(Math.round(-1 / 320.0f * 50.0f), height), minHeight);

                // A width of -1 is AdMob's full-width value; as traced, Math.round(-1 / 320.0f *
                // 50.0f) is 0, so the min gives 0 and the max lifts the height to minHeight, 50.
                smartSize = new com.google.android.gms.ads.AdSize(-1, height);
            }
            smartSize.adaptive = true;
            // When no screen size was found, the plain banner is used in place of the invalid
            // size.
            if (smartSize != com.google.android.gms.ads.AdSize.INVALID)
            {
                admobSize = smartSize;
            } else {
                admobSize = com.google.android.gms.ads.AdSize.BANNER;
            }
            break;
        case FullBanner:
            admobSize = com.google.android.gms.ads.AdSize.FULL_BANNER;
            break;
        case LargeBanner:
            admobSize = com.google.android.gms.ads.AdSize.LARGE_BANNER;
            break;
        case Leaderboard:
            admobSize = com.google.android.gms.ads.AdSize.LEADERBOARD;
            break;
        default:
            admobSize = com.google.android.gms.ads.AdSize.BANNER;
    }
}

@Override
	public final boolean show() {
		// Once the view is attached or its attachment has been posted, further calls do nothing
		// and report success.
		if (shown) {
			return true;
		}
		// Off the main thread, addViewOnUiThread posts the layout and returns true, so shown can
		// be true before the view is in the container.
		shown = addViewOnUiThread(adView, admobSize.width, admobSize.height);
		return shown;
	}

public final boolean loadAd() {
    if (adView == null) {
        return false;
    }
    // createView leaves the view disabled and hide disables it again, so each load has to enable
    // it first.
    adView.setEnabled(true);

    // Consent is read fresh for every request, so a changed choice applies from the next load.
    ConsentRecord consentRecord = ConsentManager.getInstance().getConsent();
    ConsentChoice consent = consentRecord.consent;

    Bundle extras = new Bundle();
    // These are AdMob network extras: the content rating is capped at MA, and "npa" = "1" asks for
    // non-personalized ads whenever the stored choice does not grant personal consent.
    extras.putString("max_ad_content_rating", "MA");
    if (!consent.grantsPersonalConsent()) { extras.putString("npa", "1"); }


    AdRequest.Builder builder = new AdRequest.Builder();
    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

    AdRequest request = builder.build();
    // Returns true once the request is issued, not when an ad arrives; the outcome comes later
    // through the listener set in createView.
    adView.loadAd(request);
    return true;
    }

	@Override
	public final String getBannerName() {
		return "a";
	}


     @Override
		    public final void hide() {
		        LogUtil.log("a", "banners: " + getBannerName() + ".hide");
		        if (adView != null) {
		            LogUtil.log("a", "banners: " + getBannerName() + ".hide mAdView != null");
		            adView.setEnabled(false);
		            // Both the banner and the translucent placeholder are taken out, the
		            // placeholder only when this container is its parent.
		            if (activity.getContainer() != null) {
		                activity.getContainer().removeView(adView);
		                if (blockingView.getParent() == activity.getContainer()) {
		                    LogUtil.log("a", "banners: " + getBannerName() + ".hide remove mBlockingView from layout");
		                    activity.getContainer().removeView(blockingView);
		                }
		      
		            }
		        }
		        // Reset even when there is no view or container, so a later show tries to attach
		        // again.
		        shown = false;
		    }


    @Override
    public final void createView() {
        // Called once per banner by the BannerManager constructor, after activity and manager are
        // set.
        adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(this.admobSize);
        adView.setEnabled(false);
        adView.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(LoadAdError error) {
                // Both failure and success hand control to BannerManager, which either swaps in
                // the backup banner or shows this one.
                loading = false;
                ((BannerManager) manager).onBannerFailed(AdMobBanner.this);
            }

            @Override
            public final void onAdLoaded() {
                adView.getResponseInfo().getResponseId();
                loading = false;
                // The response id of the loaded ad is stored in AppInfo before the manager is told
                // the ad is ready.
                AppInfo.setResponseId(adView.getResponseInfo().getResponseId());
                ((BannerManager) manager).onBannerReady(AdMobBanner.this);
            }

            @Override
            public final void onAdOpened() {
                if (!loading) {
                    loading = true;
                }
            }
        });
    }
}
