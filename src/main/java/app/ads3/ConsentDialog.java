package app.ads3;

import android.content.Context;

import app.ui.BaseDialog;

public final class ConsentDialog extends BaseDialog {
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
