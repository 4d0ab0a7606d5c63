/*
 * Applies the bookmark dialog's result for one verse shown in ChapterActivity. A colour of -1
 * removes the verse's bookmark note, and any other colour adds a note or updates the existing one
 * in the bookmark store. The verse list is then redrawn.
 */
package app.chapter;

import adapters.VerseAdapter;
import app.bible.Verse;
import app.bible.VerseReference;
import common.AppSettings;
import dialogs.BookmarkDialog;

public final class BookmarkDialogListener implements BookmarkDialog.Listener {
	
	public final Verse verse;
	public final ChapterActivity chapterActivity;

	public BookmarkDialogListener(ChapterActivity chapterActivity, Verse verse) {
		this.chapterActivity = chapterActivity;
		this.verse = verse;
	}

	@Override
	public void onBookmarkNoteSaved(String text, int noteColor) {
		VerseReference note = verse.note;

		// verse.note is cleared only when the store reports at least one removed row.
		if (noteColor == -1) {
			if (AppSettings.bookmarks.remove(chapterActivity.book.number,
					chapterActivity.chapter.number, verse.number, "b") > 0) {
				verse.note = null;
			}
		} else {
			if (note == null) {
				long id = AppSettings.bookmarks.addBookmark(chapterActivity.book.number,
						chapterActivity.chapter.number, verse.number, noteColor, verse.text, text);
				if (id > 0) {
					note = new VerseReference(text, noteColor);
				}
			} else {
				int count = AppSettings.bookmarks.updateNote(chapterActivity.book.number,
						chapterActivity.chapter.number, verse.number, text, noteColor);
				if (count > 0) {
					note = new VerseReference(text, noteColor);
				}
			}
			// When the store returned no id or no updated rows, note still holds its earlier
			// value, so the in-memory verse does not change.
			verse.note = note;
		}
		VerseAdapter adapter = (VerseAdapter) chapterActivity.listView.getAdapter();
		adapter.notifyDataSetChanged();
	}

}
