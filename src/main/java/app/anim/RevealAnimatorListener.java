package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Forwards the start and the end of the reveal animation to the view.
 */
public final class RevealAnimatorListener extends AnimatorListenerAdapter {

    /**
     * The view that receives the start and end callbacks.
     */
    public final CircularRevealView reveal;

    public RevealAnimatorListener(CircularRevealView reveal) {
        this.reveal = reveal;
    }

    /**
     * Called once the animation finishes.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        reveal.onRevealEnd();
    }

    /**
     * Called before the first frame.
     */
    @Override
    public final void onAnimationStart(Animator animator) {
        reveal.onRevealStart();
    }
}
