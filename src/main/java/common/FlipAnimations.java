package common;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenlelor.android.BibleSR_ij.R;

/**
 * Page flip animations: next slides the new page in from the right, back from the left.
 */
public final class FlipAnimations {

	/**
	 * These stay null until init runs. Each is one Animation object shared by every caller.
	 */
	public static Animation nextIn;
	public static Animation nextOut;
	public static Animation backIn;
	public static Animation backOut;

	/**
	 * Must run before any field is read. Calling it again replaces all four.
	 */
	public static void init(Context context) {
		nextIn = AnimationUtils.loadAnimation(context, R.anim.fragment_enter_from_right);
		nextOut = AnimationUtils.loadAnimation(context, R.anim.fragment_exit_to_left);
		backIn = AnimationUtils.loadAnimation(context, R.anim.fragment_enter_from_left);
		backOut = AnimationUtils.loadAnimation(context, R.anim.fragment_exit_to_right);
	}
}
