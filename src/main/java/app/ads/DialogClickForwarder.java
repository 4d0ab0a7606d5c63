/*
 * Passes a ConfirmResetDialog positive-button click to that dialog's positiveListener, looked up
 * when clicked, so the listener rebuilt after recreation is the one called.
 */
package app.ads;

import android.content.DialogInterface;

import app.ads.ConsentSettingsDialog.ConfirmResetDialog;

public final class DialogClickForwarder implements DialogInterface.OnClickListener {
    public final ConfirmResetDialog dialog;

    public DialogClickForwarder(ConfirmResetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.positiveListener.onClick(dialog, which);
    }
}
