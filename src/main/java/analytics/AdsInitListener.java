package analytics;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.internal.ads.nc0;

/**
 * Told by the ads SDK when its initialisation is complete; nothing reads the status.
 */
public final class AdsInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus status) {
        nc0.b("AdsInitListener", "ads SDK initialized");
    }
}
