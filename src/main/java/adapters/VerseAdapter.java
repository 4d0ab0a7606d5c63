/*
 * Builds each verse row from a Verse: its number, a mark shown only when the verse is bookmarked,
 * the text with italic markup, and an optional note. All text sizes derive from one base size.
 * When AppSettings.italicFont is loaded, the italic StyleSpans are swapped for FontSpans carrying
 * that typeface.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlelor.android.BibleSR_ij.R;

import java.util.ArrayList;

import app.bible.Verse;
import common.AppSettings;

/**
 * Verses of a chapter: number, text with its italic parts, a star for a favourite and the note in
 * its colour. The text size follows AppSettings.fontScale.
 */
public final class VerseAdapter extends ArrayAdapter<Verse> {

	public VerseAdapter(Context context, ArrayList<Verse> verses) {
		super(context, 0, verses);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_verse, parent, false);
		}
		Verse verse = getItem(position);
		// rows may come back still painted by a highlight
		convertView.setBackgroundColor(Color.TRANSPARENT);

		int textColor = getContext().getResources().getColor(AppSettings.contrast == 0 ? R.color.black : R.color.white);
		// Base size in sp: fontScale 0 gives 18 and fontScale 2 gives 22. The number and mark use
		// 70% of it (15.4 at 22) and the note uses 85%.
		float size = 18 + 2 * AppSettings.fontScale;

		TextView number = (TextView) convertView.findViewById(R.id.txtNumber);
		number.setText(String.valueOf(verse.number));
		number.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * 0.7f);

		TextView mark = (TextView) convertView.findViewById(R.id.txtMark);
		mark.setVisibility(verse.bookmarked ? View.VISIBLE : View.GONE);
		mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * 0.7f);

		TextView text = (TextView) convertView.findViewById(R.id.txtVerse);
		SpannableString spanned = Verse.applyItalicMarkup(verse.text);
		if (AppSettings.italicFont != null) {
			// getSpans returns an array filled before the loop, so removing each StyleSpan inside
			// the loop does not disturb the iteration. Each FontSpan covers exactly the start and
			// end of the span it replaces.
			for (StyleSpan span : spanned.getSpans(0, spanned.length(), StyleSpan.class)) {
				spanned.setSpan(new FontSpan(AppSettings.italicFont), spanned.getSpanStart(span),
						spanned.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanned.removeSpan(span);
			}
		}
		text.setText(spanned);
		text.setTextColor(textColor);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

		TextView note = (TextView) convertView.findViewById(R.id.txtNote);
		if (verse.note == null) {
			note.setVisibility(View.GONE);
		} else {
			note.setVisibility(View.VISIBLE);
			// a note without words still shows its colour
			note.setText(verse.note.text == null || verse.note.text.length() == 0 ? "\u25CF" : verse.note.text);
			note.setTextColor(AppSettings.colorByIndex(verse.note.number));
			note.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * 0.85f);
		}

		// The mark keeps its layout typeface; only the number, text and note take
		// AppSettings.font.
		if (AppSettings.font != null) {
			number.setTypeface(AppSettings.font);
			text.setTypeface(AppSettings.font);
			note.setTypeface(AppSettings.font);
		}
		return convertView;
	}

	/**
	 * Draws the italic parts in the translation's own italic font.
	 */
	public static final class FontSpan extends MetricAffectingSpan {
		public final Typeface typeface;

		public FontSpan(Typeface typeface) {
			this.typeface = typeface;
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			paint.setTypeface(typeface);
		}

		/**
		 * The typeface is set for measuring as well as drawing, so line widths are measured with
		 * the same font that draws the span.
		 */
		@Override
		public void updateMeasureState(TextPaint paint) {
			paint.setTypeface(typeface);
		}
	}
}
