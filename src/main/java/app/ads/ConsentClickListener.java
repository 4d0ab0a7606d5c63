/*
 * Opens a confirmation dialog when a consent-settings view is clicked, passing it four localized
 * texts and a listener that withdraws consent if the user confirms.
 */
package app.ads;

import android.view.View;

public final class ConsentClickListener implements View.OnClickListener {

    public final ConsentSettingsDialog fragment;
    public ConsentClickListener(ConsentSettingsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The four texts come from resource IDs that the fragment maps from indices 10 to 13, and
        // each one is resolved through the activity.
        ConsentSettingsDialog.ConfirmResetDialog dialog =
                new ConsentSettingsDialog.ConfirmResetDialog(
                        fragment.requireActivity().getString(fragment.getStringResId(10)),
                        fragment.requireActivity().getString(fragment.getStringResId(11)),
                        fragment.requireActivity().getString(fragment.getStringResId(12)),
                        fragment.requireActivity().getString(fragment.getStringResId(13)),
                        new WithdrawConsentListener(this));
        dialog.show(fragment.getActivity().getSupportFragmentManager(), "ConsentConfirmationDialog");
    }
}
