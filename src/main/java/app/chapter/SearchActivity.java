package app.chapter;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenlelor.android.BibleSR_ij.R;

/**
 * Legacy search screen: hosts SearchFragment with the intent extras as its arguments. It sets no
 * listener, so a result starts ChapterActivity.
 */
@Deprecated
public final class SearchActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.str_search_title);
		// After a restore the fragment manager brings the fragment back itself.
		if (savedInstanceState == null) {
			SearchFragment fragment = new SearchFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, fragment)
					.commit();
		}
	}
}
