/*
 * Maps the ad variant chosen in AdBaseActivity.onCreate to a video-ad drawable and a tooltip color
 * resource, with 1, 2 and 3 picking blue, green and red.
 */
package app.ads;

import com.zenlelor.android.BibleSR_ij.R;

public final class AdStyles {

    public static int videoAdDrawable(int adVariant) {
        switch (adVariant) {
            case 1:
                return R.drawable.video_ad_blue;
            case 2:
                return R.drawable.video_ad_green;
            case 3:
                return R.drawable.video_ad_red;
        }
        // Any variant outside 1 to 3 throws NullPointerException, because throw null throws that.
        throw null;
    }

    public static int toolTipColor(int adVariant) {
        switch (adVariant) {
            case 1:
                return R.color.tooltip_blue;
            case 2:
                return R.color.tooltip_green;
            case 3:
                return R.color.tooltip_red;
        }
        // Same rule as the drawable lookup: only 1 to 3 are valid.
        throw null;
    }
}
