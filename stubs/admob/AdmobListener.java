// Stand-in for the Google Mobile Ads SDK's banner listener (AdListener), under the name the app's banner code uses.
package admob;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdmobListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }
}
