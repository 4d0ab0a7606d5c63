/*
 * A chapter number with its verses, which stay null until the first verse is parsed.
 */
package app.bible;

import java.util.ArrayList;

public final class Chapter extends NumberedText {
	public ArrayList<Verse> verses = null;

	public Chapter(int number) {
		super("", number);
	}

}
