package app.bible;

/**
 * A marked verse: the inherited number is the note colour (-1 for a favourite) and text the note.
 */
public final class VerseReference extends NumberedText {
	public int bookNumber = 0;
	public String bookName = "";
	public String bookShortName = "";
	public int chapter = 0;
	public int verse = 0;
	public String verseText = "";

	public VerseReference(int bookNumber, int chapter, int verse,
			int color, String verseText, String text) {
		super(text, color);
		this.bookNumber = bookNumber;
		this.chapter = chapter;
		this.verse = verse;
		this.verseText = verseText;
		// The book number must exist in the loaded Bible.
		Book book = Bible.getInstance().getBook(bookNumber);
		this.bookName = book.text;
		this.bookShortName = book.shortName;
	}

	public VerseReference(String text, int color) {
		super(text, color);
	}

	public final String formatLabel() {
		return bookName + " " + chapter + ":" + verse;
	}
}
