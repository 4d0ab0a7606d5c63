/*
 * Records the non-personalised choice on the shared GdprViewManager when Disagree is tapped, then
 * hands over to the manager's onFinish to store it and close the dialog.
 */
package app.gdpr;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ads3.ConsentChoice;
import app.callbacks.FragmentCallbacks;

/**
 * Disagree: non-personalised ads only.
 */
public final class DisagreeClickListener implements View.OnClickListener {
    public final GdprViewManager manager;
    public final FragmentCallbacks callbacks;

    public DisagreeClickListener(GdprViewManager manager, View dialogView, FragmentActivity activity, FragmentCallbacks callbacks) {
        this.manager = manager;
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        // Overwrites any earlier choice, and must come before onFinish, which skips storing when
        // the choice is null.
        manager.selectedConsent = ConsentChoice.NON_PERSONAL_CONSENT_ONLY;
        manager.onFinish(callbacks);
    }
}
