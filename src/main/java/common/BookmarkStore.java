package common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.bible.VerseReference;

/**
 * Favourites (type "f") and notes (type "b", text and colour 0 to 9) per verse, one of each kind
 * per verse. Every call asks the helper for the database, so the store opens again after close().
 */
public final class BookmarkStore extends SQLiteOpenHelper {

	public BookmarkStore(Context context) {
		super(context, "bookmarks.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ON CONFLICT REPLACE keeps one favourite and one note per verse: storing a second one
		// deletes the old row and inserts a new one with a new _id.
		db.execSQL("CREATE TABLE marks (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " book INTEGER NOT NULL, chapter INTEGER NOT NULL, verse INTEGER NOT NULL,"
				+ " type TEXT NOT NULL, note TEXT, color INTEGER NOT NULL DEFAULT 0, verse_text TEXT,"
				+ " UNIQUE(book, chapter, verse, type) ON CONFLICT REPLACE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Columns by index: 0 verse, 1 note, 2 colour.
	 */
	public Cursor getMarks(int book, int chapter, String type) {
		// The caller must close the cursor. An empty chapter gives a cursor with no rows.
		return getReadableDatabase().rawQuery(
				"SELECT verse, note, color FROM marks WHERE book=? AND chapter=? AND type=? ORDER BY verse",
				new String[] {String.valueOf(book), String.valueOf(chapter), type});
	}

	/**
	 * A favourite is stored with colour 0 and no note. getList marks it -1 because of its type,
	 * not this colour.
	 */
	public long addFavorite(int book, int chapter, int verse, String verseText) {
		return insert(book, chapter, verse, "f", null, 0, verseText);
	}

	/**
	 * Returns the new row id, or -1 when nothing was stored.
	 */
	public long addBookmark(int book, int chapter, int verse, int color, String verseText, String note) {
		return insert(book, chapter, verse, "b", note, color, verseText);
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure. When an existing row is replaced, the id of the
	 * new row is returned.
	 */
	private long insert(int book, int chapter, int verse, String type, String note, int color, String verseText) {
		ContentValues values = new ContentValues();
		values.put("book", book);
		values.put("chapter", chapter);
		values.put("verse", verse);
		values.put("type", type);
		values.put("note", note);
		values.put("color", color);
		values.put("verse_text", verseText);
		return getWritableDatabase().insert("marks", null, values);
	}

	/**
	 * Returns the number of notes changed.
	 */
	public int updateNote(int book, int chapter, int verse, String note, int color) {
		ContentValues values = new ContentValues();
		values.put("note", note);
		values.put("color", color);
		// Only the note row ("b") is touched. A verse without a note gives 0 and nothing is
		// inserted.
		return getWritableDatabase().update("marks", values,
				"book=? AND chapter=? AND verse=? AND type=?",
				new String[] {String.valueOf(book), String.valueOf(chapter), String.valueOf(verse), "b"});
	}

	/**
	 * Returns the number of marks removed.
	 */
	public int remove(int book, int chapter, int verse, String type) {
		return getWritableDatabase().delete("marks",
				"book=? AND chapter=? AND verse=? AND type=?",
				new String[] {String.valueOf(book), String.valueOf(chapter), String.valueOf(verse), type});
	}

	/**
	 * All marks in Bible order. A favourite has number -1, a note its colour; text is the note
	 * ("" for a favourite).
	 */
	public ArrayList<VerseReference> getList() {
		ArrayList<VerseReference> list = new ArrayList<VerseReference>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT book, chapter, verse, color, verse_text, note, type FROM marks ORDER BY book, chapter, verse, type",
				null);
		try {
			while (cursor.moveToNext()) {
				String note = cursor.getString(5);
				// A null note becomes "", so VerseReference never receives null text from here.
				list.add(new VerseReference(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
						"f".equals(cursor.getString(6)) ? -1 : cursor.getInt(3),
						cursor.getString(4), note == null ? "" : note));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
