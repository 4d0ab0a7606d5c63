/*
 * Activity that shows MarkersListFragment in its content view and hands its own intent extras to
 * the fragment as arguments.
 */
package app.chapter;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenlelor.android.BibleSR_ij.R;

/**
 * Legacy bookmarks screen: hosts MarkersListFragment, whose taps then start ChapterActivity.
 */
@Deprecated
public final class BookmarkListActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.str_bookmarks_title);
		// After a recreation the fragment manager restores the fragment itself, so adding it only
		// on a first create avoids a second copy.
		if (savedInstanceState == null) {
			MarkersListFragment fragment = new MarkersListFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, fragment)
					.commit();
		}
	}
}
