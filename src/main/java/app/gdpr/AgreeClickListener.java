/*
 * Records the personal-consent choice on the shared GdprViewManager when Agree is tapped, then
 * hands over to the manager to store it and close the dialog.
 */
package app.gdpr;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ads3.ConsentChoice;
import app.callbacks.FragmentCallbacks;

/**
 * Agree: personal consent.
 */
public final class AgreeClickListener implements View.OnClickListener {
    public final GdprViewManager manager;
    public final FragmentCallbacks callbacks;

    public AgreeClickListener(GdprViewManager manager, View dialogView, FragmentActivity activity, FragmentCallbacks callbacks) {
        this.manager = manager;
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        // Must be set before onFinish, which stores a record only when selectedConsent is
        // non-null.
        manager.selectedConsent = ConsentChoice.PERSONAL_CONSENT;
        manager.onFinish(callbacks);
    }
}
