/*
 * Fragment counterpart of the bookmark dialog listener. It saves, updates or removes the verse's
 * bookmark note in the bookmark store using the fragment's current book and chapter. It then
 * refreshes the list and logs a bookmark update event.
 */
package app.chapter;

import android.os.Bundle;

import adapters.VerseAdapter;
import app.bible.Verse;
import app.bible.VerseReference;
import common.AppSettings;
import dialogs.BookmarkDialog;
import app.core.Analytics;

public final class ChapterBookmarkListener implements BookmarkDialog.Listener {
	
	public final Verse verse;
	public final ChapterFragment fragment;

	public ChapterBookmarkListener(ChapterFragment fragment, Verse verse) {
		this.fragment = fragment;
		this.verse = verse;
	}

	@Override
	public void onBookmarkNoteSaved(String text, int noteColor) {
		VerseReference note = verse.note;
		
		// Colour -1 removes the note, and verse.note is cleared only if at least one row was
		// deleted.
		if (noteColor == -1) {
			if (AppSettings.bookmarks.remove(fragment.book.number,
					fragment.chapter.number, verse.number, "b") > 0) {
				verse.note = null;
			}
		} else {
			if (note == null) {
				long id = AppSettings.bookmarks.addBookmark(fragment.book.number,
						fragment.chapter.number, verse.number, noteColor, verse.text, text);
				if (id > 0) {
					note = new VerseReference(text, noteColor);
				}
			} else {
				int count = AppSettings.bookmarks.updateNote(fragment.book.number,
						fragment.chapter.number, verse.number, text, noteColor);
				if (count > 0) {
					note = new VerseReference(text, noteColor);
				}
			}
			verse.note = note;
		}
		VerseAdapter adapter = (VerseAdapter) fragment.listView.getAdapter();
		adapter.notifyDataSetChanged();
		
		// The event is logged with action update whichever branch ran, even when the store changed
		// nothing.
		Bundle params = new Bundle();
		params.putString("action", "update");
		params.putString("screen_name", "Chapter");
		Analytics.getInstance().analytics.logEvent("bookmark", params);
	}

}
