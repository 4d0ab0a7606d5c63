package app.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Creates the animators that are used to play the reveal animation.
 */
public final class RevealAnimations {


    public static AnimatorSet createRevealAnimator(
            CircularRevealView circularRevealView,
            float x,
            float y,
            float finalRadius) {

        // Animates the view's reveal info towards the target circle.
        ObjectAnimator revealAnimator =
                ObjectAnimator.ofObject(
                        circularRevealView,
                        CircularRevealView.RevealInfoProperty.REVEAL_INFO,
                        CircularRevealView.RevealEvaluator.INSTANCE,
                        new CircularRevealView.RevealInfo[]{new CircularRevealView.RevealInfo(x, y, finalRadius)});

        // The start radius comes from the view's current reveal info, so the caller must set it
        // first.
        CircularRevealView.RevealInfo revealInfo = circularRevealView.getRevealInfo();
        if (revealInfo == null) {
            throw new IllegalStateException(
                    "Caller must set a non-null RevealInfo before calling this.");
        }
        // Starting from the current radius lets a reveal continue from a partly revealed state
        // rather than jumping.
        float startRadius = revealInfo.radius;

        // Circular reveal from the current radius to the final radius.
        Animator revealActivityAnimator =
                ViewAnimationUtils.createCircularReveal(
                        (View) circularRevealView, ((int) x), ((int) y), startRadius, finalRadius);

        // Plays both animators together.
        AnimatorSet set = new AnimatorSet();
        // Both animators run together, so the reveal info and the clipped circle change together.
        set.playTogether(revealAnimator, revealActivityAnimator);
        return set;
    }
}
