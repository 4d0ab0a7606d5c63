/*
 * An AppCompat dialog bound to its ConsentDialogFragment; back presses are swallowed, since
 * onBackPressed never calls super and only null-checks the fragment's view manager.
 */
package app.ads3;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

public final class ConsentDialog extends AppCompatDialog {
    public final ConsentDialogFragment fragment;

    public ConsentDialog(ConsentDialogFragment consentDialogFragment, Context context, int styleId) {
        super(context, styleId);
        this.fragment = consentDialogFragment;
    }

    @Override
    public final void onBackPressed() {
        this.fragment.gdprViewManager.getClass();
    }
}
