package app.chapter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ViewFlipper;

import com.zenlelor.android.BibleSR_ij.R;

public abstract class BaseFlipFragment extends BaseFragment {
	
	public ViewFlipper viewFlipper;
	public int pageDepth = 0;

	public BaseFlipFragment() {
		super(R.layout.frg_book_list);
	}
	
	/**
	 * Navigate to the previous page in the sequence.
	 *
	 * @param showTitle If true, the title is refreshed
	 */
	public abstract void navigateBack(boolean showTitle);

	@Override
	public void onCreate(Bundle savedInstanceState) {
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
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false passes Back on to the host, so it is only consumed while a deeper page
		// is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK && pageDepth > 0) {
			navigateBack(true);
			return true;
		}
		return false;
	}

}
