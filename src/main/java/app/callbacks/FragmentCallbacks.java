package app.callbacks;

import app.ads3.ConsentDialogFragment;
import app.gdpr.GdprViewManager;

/**
 * Closes the consent dialog once the choice is made.
 */
public final class FragmentCallbacks implements GdprViewManager.OnFinishListener {
    public final ConsentDialogFragment fragment;

    public FragmentCallbacks(ConsentDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinishView() {
        // Only dismisses the dialog; none of the choice passes through here.
        fragment.dismiss();
    }
}
