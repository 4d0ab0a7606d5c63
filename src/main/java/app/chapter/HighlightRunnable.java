/*
 * Flashes the background of one verse row in a ChapterFragment list. It finds the row for a list
 * position, then animates the row's background colour from the theme colour to the selection
 * colour and back.
 */
package app.chapter;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;

import com.zenlelor.android.BibleSR_ij.R;

import common.AppSettings;

public final class HighlightRunnable implements Runnable {
	
	public final ChapterFragment fragment;
	public final int position;
	
	public HighlightRunnable(ChapterFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void run() {
		View row;

		// Visible rows are children indexed from the first visible position, e.g. first visible 10
		// with 6 children covers 10..15, so position 12 is child 2.
		int firstVisiblePos = fragment.listView.getFirstVisiblePosition();
		int lastVisiblePos = firstVisiblePos + fragment.listView.getChildCount() - 1;
		if (position >= firstVisiblePos && position <= lastVisiblePos) {
			row = fragment.listView.getChildAt(position - firstVisiblePos);
		} else {
			// Outside that range, the adapter builds a fresh row view instead.
			row = fragment.listView.getAdapter().getView(position, null, fragment.listView);
		}

		row.setBackgroundColor(fragment.getContext().getResources().getColor(R.color.dark_99));

		// Contrast 1 animates against black, and any other value animates against white.
		int backColor = AppSettings.contrast == 1
				? Color.BLACK : Color.WHITE;

		int highlightColor = fragment.getContext().getResources().getColor(R.color.search_selection);
		ObjectAnimator highlightToNormal = ObjectAnimator.ofObject(row, "backgroundColor",
				new ArgbEvaluator(), highlightColor, backColor);
		highlightToNormal.setDuration(500);

		ObjectAnimator normalToHighlight = ObjectAnimator.ofObject(row, "backgroundColor",
				new ArgbEvaluator(), backColor, highlightColor);
		normalToHighlight.setDuration(400);

		AnimatorSet animationSet = new AnimatorSet();
		// normalToHighlight runs first and highlightToNormal after it, so the row goes from the
		// theme background to the selection colour and back.
		animationSet.play(highlightToNormal).after(normalToHighlight);
		animationSet.addListener(new HighlightAnimationListener());
		animationSet.start();
	}

}
