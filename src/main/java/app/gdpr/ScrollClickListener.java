package app.gdpr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zenlelor.android.BibleSR_ij.R;

/**
 * A tap on the scroll hint scrolls the dialog down to its buttons and removes the hint.
 */
public final class ScrollClickListener implements View.OnClickListener {
    public final GdprViewManager manager;
    public final View dialogView;
    public final ViewGroup layScroll;

    public ScrollClickListener(GdprViewManager manager, View dialogView, ViewGroup layScroll) {
        this.manager = manager;
        this.dialogView = dialogView;
        this.layScroll = layScroll;
    }

    @Override
    public void onClick(View v) {
        ((ScrollView) dialogView.findViewById(R.id.consentScroll)).fullScroll(View.FOCUS_DOWN);
        layScroll.setVisibility(View.GONE);
        // animatorSet may be null when no hint animation was built. Cancelling stops the loop in
        // AnimatorListener.
        if (manager.animatorSet != null) {
            manager.animatorSet.cancel();
        }
    }
}
