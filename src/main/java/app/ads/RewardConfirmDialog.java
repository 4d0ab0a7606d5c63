/*
 * Builds a non-cancelable reward confirmation dialog with a title, two text lines, a close icon
 * and a shaking play button. Callers set the text fields before the dialog is created. onCreate
 * binds these texts and wires the close and play buttons to listeners that stop the shake, dismiss
 * the dialog, and call onCancel or onConfirm. show then makes the window background transparent
 * and sets the window height to a fraction of the real screen height.
 */
package app.ads;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.zenlelor.android.BibleSR_ij.R;

public final class RewardConfirmDialog extends AlertDialog {
    public interface RewardListener {
        void onConfirm();

        void onCancel();
    }

    public String titleText;
    public String line1Text, line2Text;
    /**
     * Fraction of the full display height given to the window; with 0.6, a 2400-pixel screen
     * yields 1440 pixels.
     */
    public float heightRatio = 0.6f;

    public final RewardListener listener;

    public RewardConfirmDialog(Context context, RewardListener listener) {
        super(new ContextThemeWrapper(context, R.style.RewardConfirmDialogTheme));
        this.listener = listener;
    }

    public View playButton;
    public ObjectAnimator shake;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_confirm_dialog);

        ((TextView) findViewById(R.id.lblTitle)).setText(titleText);

        ((TextView) findViewById(R.id.lblLine1)).setText(line1Text);

        ((TextView) findViewById(R.id.lblLine2)).setText(line2Text);

        findViewById(R.id.imgCloseTop).setOnClickListener(new RewardCancelListener(this));

        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(new RewardPlayListener(this));

        // Apply animation to the play button
        shake = ObjectAnimator.ofFloat(playButton, "rotation", 0f, -15f, 15f, -10f, 10f, -5f, 5f, 0f);
        shake.setDuration(900);
        shake.setInterpolator(new AccelerateDecelerateInterpolator());
        shake.setRepeatCount(2);
        shake.start();

        // Back presses and outside touches no longer close it, which leaves the two buttons as the
        // user's way out.
        setCancelable(false);
    }

    @Override
    public final void show() {
        super.show();
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(metrics);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(getWindow().getAttributes());
            params.height = (int) (metrics.heightPixels * heightRatio);

            getWindow().setAttributes(params);
        }
    }
}
