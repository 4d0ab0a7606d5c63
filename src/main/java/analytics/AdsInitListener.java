package analytics;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.internal.ads.LogUtil;

/**
 * Told by the ads SDK when its initialisation is complete; nothing reads the status.
 */
public final class AdsInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus status) {
        // Logs the same line whatever the status holds; a failed start of an adapter looks the
        // same as success here.
        LogUtil.log("AdsInitListener", "ads SDK initialized");
    }
}
