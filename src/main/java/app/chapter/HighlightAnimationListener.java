/*
 * Listener for the verse highlight animation; its end callback only defers to the base adapter.
 */
package app.chapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class HighlightAnimationListener extends AnimatorListenerAdapter {
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
	}

}
