/*
 * Renders each search hit as two lines. The first is an address made of the book's text from Bible
 * plus the chapter and verse numbers. The second is the verse with italic markup applied and every
 * occurrence of each term highlighted.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlelor.android.BibleSR_ij.R;

import java.util.ArrayList;

import app.bible.Bible;
import app.bible.SearchResult;
import app.bible.Verse;
import common.AppSettings;

/**
 * Found verses: the address and the text with every search term marked. Item ids are the
 * positions.
 */
public final class SearchResultAdapter extends ArrayAdapter<SearchResult> {

	/** Lower-case terms, shared with the search screen. */
	public final ArrayList<String> terms;

	public SearchResultAdapter(Context context, ArrayList<SearchResult> results, ArrayList<String> terms) {
		super(context, 0, results);
		this.terms = terms;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_search_result, parent, false);
		}
		SearchResult result = getItem(position);
		int textColor = getContext().getResources().getColor(AppSettings.contrast == 0 ? R.color.black : R.color.white);

		TextView ref = (TextView) convertView.findViewById(R.id.txtRef);
		// Builds an address such as "Name 3:15" from the book number's entry in Bible.
		ref.setText(Bible.getInstance().getBook(result.bookNo).text + " " + result.chapterNo + ":" + result.verseNo);
		ref.setTextColor(textColor);

		SpannableString text = Verse.applyItalicMarkup(result.text);
		// Matching runs on a lower-cased copy of the shown string, so the terms must be lower case
		// for a match, and the offsets found index the same spanned text.
		String lower = text.toString().toLowerCase();
		int selectionColor = getContext().getResources().getColor(R.color.search_selection);
		for (String term : terms) {
			int start = lower.indexOf(term);
			// The length check skips an empty term, which indexOf would find again at the same
			// position without advancing. Each next search starts at the previous end, so "love"
			// in "love is love" is marked at 0-4 and 8-12.
			while (start != -1 && term.length() > 0) {
				int end = start + term.length();
				text.setSpan(new BackgroundColorSpan(selectionColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Black text keeps a marked word readable on the selection colour, whatever the
				// contrast setting.
				text.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = lower.indexOf(term, end);
			}
		}
		TextView verse = (TextView) convertView.findViewById(R.id.txtText);
		verse.setText(text);
		verse.setTextColor(textColor);
		return convertView;
	}
}
