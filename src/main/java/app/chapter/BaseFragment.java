/*
 * Fragment base that keeps its inflated root view for id lookups and declares the page type,
 * margin container, title and key hook each subclass supplies.
 */
package app.chapter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

	public View rootView;
	
	public BaseFragment(int contentId) {
		super(contentId);
	}
	
	public final <T extends View> T findViewById(int id) {
		// Lookups return null until a subclass assigns rootView.
		if (rootView == null) {
			return null;
		}
		return rootView.findViewById(id);
	}
	
	public abstract int getPageType();
	public abstract ViewGroup marginViewGroup();
	
	public abstract String getTitle();
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
