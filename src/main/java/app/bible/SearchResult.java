/*
 * One search hit: book, chapter and verse numbers plus the verse text, which SearchResultAdapter
 * shows with its terms marked.
 */
package app.bible;

/**
 * A verse found by the search.
 */
public final class SearchResult {
	public final int bookNo;
	public final int chapterNo;
	public final int verseNo;
	public final String text;

	public SearchResult(int bookNo, int chapterNo, int verseNo, String text) {
		this.bookNo = bookNo;
		this.chapterNo = chapterNo;
		this.verseNo = verseNo;
		this.text = text;
	}
}
