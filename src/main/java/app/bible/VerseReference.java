package app.bible;

/**
 * A point in a verse: the inherited number is a position and text a note.
 */
public final class VerseReference extends NumberedText {
	public int bookNumber = 0;
	public String bookName = "";
	public String bookShortName = "";
	public int chapter = 0;
	public int verse = 0;
	public String verseText = "";

	public VerseReference(int bookNumber, int chapter, int verse,
			int positionTo, String verseText, String text) {
		super(text, positionTo);
		this.bookNumber = bookNumber;
		this.chapter = chapter;
		this.verse = verse;
		this.verseText = verseText;
		// The book number must exist in the loaded Bible.
		Book book = Bible.getInstance().getBook(bookNumber);
		this.bookName = book.text;
		this.bookShortName = book.shortName;
	}

	public VerseReference(String text, int positionTo) {
		super(text, positionTo);
	}

	public final String formatLabel() {
		return bookName + " " + chapter + ":" + verse;
	}
}
