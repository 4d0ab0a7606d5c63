package app.ads;

import android.view.View;

/**
 * Play button handler: stops the shake, dismisses, then asks the listener to show the reward ad.
 */
final public class RewardPlayListener implements View.OnClickListener {
    public final RewardConfirmDialog rewardDialog;
    public RewardPlayListener(RewardConfirmDialog rewardDialog) {
        this.rewardDialog = rewardDialog;
    }

    @Override
    public final void onClick(View v) {
        if(rewardDialog.playButton != null) {
            try {
                rewardDialog.shake.cancel();
            } catch (Exception e) {
            }
        }
        //dismiss the dialog
        rewardDialog.dismiss();

        //post callback to indicate the task of showing the reward add
        if (rewardDialog.listener != null) {
            rewardDialog.listener.onConfirm();
        }
    }
}
