/*
 * Listens to the manager's animator set and starts that same set again from its end callback, so
 * the hint loops until a cancel breaks it.
 */
package app.gdpr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Repeats the fading of the scroll hint until it is cancelled.
 */
public final class AnimatorListener extends AnimatorListenerAdapter {
    public final GdprViewManager manager;
    private boolean cancelled = false;

    public AnimatorListener(GdprViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cancelling an Animator calls onAnimationCancel before onAnimationEnd, so the flag is
        // already set here and the loop stops.
        if (!cancelled) {
            manager.animatorSet.start();
        }
    }
}
