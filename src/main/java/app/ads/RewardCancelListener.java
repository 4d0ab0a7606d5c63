/*
 * Handles the dialog's close icon: it stops the play-button shake, dismisses the dialog, then
 * reports the cancellation to the listener when one was given.
 */
package app.ads;

import android.view.View;

public final class RewardCancelListener implements View.OnClickListener {
    public final RewardConfirmDialog rewardDialog;
    public RewardCancelListener(RewardConfirmDialog rewardDialog) {
        this.rewardDialog = rewardDialog;
    }

    @Override
    public final void onClick(View v) {
        if(rewardDialog.playButton != null) {
            // Exceptions from cancelling the animation are ignored, so dismissal still happens.
            try {
                rewardDialog.shake.cancel();
            } catch (Exception e) {
            }
        }
        //dismiss the dialog
        rewardDialog.dismiss();
        if (rewardDialog.listener != null) {
            rewardDialog.listener.onCancel();
        }
    }
}
