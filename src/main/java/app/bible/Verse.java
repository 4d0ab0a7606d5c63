package app.bible;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.util.ArrayList;

public final class Verse extends NumberedText {

	public boolean bookmarked = false;
	public VerseReference note = null;

	public static SpannableString applyItalicMarkup(String verseText) {
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		ArrayList<Integer> indexes2 = new ArrayList<Integer>();

		StringBuffer textBuffer = new StringBuffer(verseText);
		int index = -1;
		int index2 = -1;
		// stop when a "[" has no matching "]"
		while ((index = textBuffer.indexOf("[")) > -1 && (index2 = textBuffer.indexOf("]")) > 0) {
			indexes.add(index);
			// The end index drops by one because the "[" before it is also removed.
			indexes2.add(index2 - 1);
			// The "]" is removed first so the "[" index stays valid.
			textBuffer.delete(index2, index2 + 1);
			textBuffer.delete(index, index + 1);
		}

		verseText = textBuffer.toString();

		SpannableString spannedVerseText = new SpannableString(verseText);

		for (int q = 0; q < indexes.size(); q++)
			spannedVerseText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), indexes.get(q),  indexes2.get(q),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannedVerseText;
	}
	
	public Verse(String text, int number) {
		super(text, number);
	}
}
