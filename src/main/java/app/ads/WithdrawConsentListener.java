/*
 * Runs when the reset confirmation is accepted: it hides the consent layout, stores a fresh
 * consent record, logs a withdraw event and dismisses the dialog.
 */
package app.ads;

import android.content.DialogInterface;
import android.view.View;

import app.ads3.ConsentRecord;

import app.ads3.ConsentManager;
import app.core.AnalyticsManager;

public final class WithdrawConsentListener implements DialogInterface.OnClickListener {
    public final ConsentClickListener clickListener;
    public WithdrawConsentListener(ConsentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //hide layout
        clickListener.fragment.consentLayout.setVisibility(View.GONE);
        ConsentManager cMan = ConsentManager.getInstance();
        // The preferences are assigned during application start-up; if they are missing, this
        // throws before the consent is updated or the event is logged.
        if (cMan.preferences == null) {
            throw new RuntimeException("You have not initialised Consent.");
        }
        cMan.updateConsent(new ConsentRecord());
        AnalyticsManager.getInstance().sendEvent("gdpr_consent", "withdraw");
        dialog.dismiss();
    }
}
