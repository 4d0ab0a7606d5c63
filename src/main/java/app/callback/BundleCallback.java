package app.callback;

import android.os.Bundle;

/**
 * Receives a result bundle.
 */
public interface BundleCallback {
    /**
     * Process associated bundle.
     * @param result - bundle with some data.
     */
    void onBundleReceived(Bundle result);
}
