package app.chapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ViewFlipper;

import common.FlipAnimations;

/**
 * Base flip activity class with common logic for handling paginated layout.
 */
@Deprecated
public abstract class BaseFlipActivity extends Activity
{
	public ViewFlipper viewFlipper;
	public int pageDepth = 0;

	/**
	 * Navigate to the previous page in the sequence.
	 *
	 * @param showTitle If true, the title is refreshed
	 */
	public final void showPreviousPage(boolean showTitle) {
		viewFlipper.setInAnimation(FlipAnimations.backIn);
		viewFlipper.setOutAnimation(FlipAnimations.backOut);
		// pageDepth is decremented before use; callers must make sure it is above 0, which
		// onKeyDown checks.
		viewFlipper.setDisplayedChild(--pageDepth);
		if (showTitle) {
			((MainActivity) this).updateTitle();
		}
	}

	/**
	 * Initialize the activity.
	 *
	 * @param savedInstanceState Saved state of the activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Handle key down events. Implements custom behavior for navigation keys.
	 *
	 * @param keyCode The key code of the pressed key
	 * @param event The key event
	 * @return true if the event was handled, false otherwise
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At depth 0, Back falls through to the default handling, which normally closes the
			// activity.
			if (pageDepth > 0) {
				showPreviousPage(true);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
