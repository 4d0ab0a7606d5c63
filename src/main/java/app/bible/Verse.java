/*
 * A verse's text and number, plus its bookmark flag and note, with a helper that turns bracketed
 * text into italic spans.
 */
package app.bible;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.util.ArrayList;

public final class Verse extends NumberedText {

	public boolean bookmarked = false;
	public VerseReference note = null;

	/**
	 * Example: in "a[bc]d" the "[" is at index 1 and the "]" at 4, so the loop records start 1 and
	 * end 4 - 1 = 3. It drops "]" then "[" to give "abcd" and italicises "bc" as the exclusive
	 * range 1 to 3.
	 */
	public static SpannableString applyItalicMarkup(String verseText) {
		ArrayList<Integer> italicStarts = new ArrayList<Integer>();
		ArrayList<Integer> italicEnds = new ArrayList<Integer>();

		StringBuffer textBuffer = new StringBuffer(verseText);
		int openIndex = -1;
		int closeIndex = -1;
		// stop when a "[" has no matching "]"
		while ((openIndex = textBuffer.indexOf("[")) > -1 && (closeIndex = textBuffer.indexOf("]")) > 0) {
			italicStarts.add(openIndex);
			italicEnds.add(closeIndex - 1);
			// The closing bracket is removed first, so the recorded opening index still points at
			// "[".
			textBuffer.delete(closeIndex, closeIndex + 1);
			textBuffer.delete(openIndex, openIndex + 1);
		}

		verseText = textBuffer.toString();

		SpannableString spannedVerseText = new SpannableString(verseText);

		for (int i = 0; i < italicStarts.size(); i++)
			spannedVerseText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), italicStarts.get(i),  italicEnds.get(i),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannedVerseText;
	}
	
	public Verse(String text, int number) {
		super(text, number);
	}
}
