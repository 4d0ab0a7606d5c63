/*
 * Holds one book's metadata and loads its chapters on demand, caching them by number. loadChapter
 * asks the Bible instance to unpack the chapter's group into the shared temp file and decodes each
 * line into chapters and verses. It then marks favourites and attaches notes from
 * AppSettings.bookmarks before returning the requested chapter.
 */
package app.bible;

import android.database.Cursor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import common.AppSettings;

public final class Book extends NumberedText {

	/**
	 * Keyed by chapter number; null until the first load, and filled one whole group of chapters
	 * at a time.
	 */
	public HashMap<Integer, Chapter> chapters = null;
	public final int chapterCount;
	public final String shortName;

	public Book(int pos, int chapterCount, String name, String shortName) {
		super(name, pos);
		this.shortName = shortName;
		this.chapterCount = chapterCount;
	}

	public final Chapter loadChapter(int number) {
		if (chapters == null)
			chapters = new HashMap<Integer, Chapter>();

		Chapter returnChapter = chapters.get(number);

		if (returnChapter == null) {
			Bible bibleRoot = Bible.getInstance();
			int bookNumber = this.number;
			String charset = bibleRoot.charset;
			ArrayList<Chapter> chapterList = new ArrayList<Chapter>();
			try {
				// getTempFilePath is called again below and yields the same path, so the file that
				// is read is the one just written.
				bibleRoot.extractChapter(bookNumber, number, bibleRoot.getTempFilePath());
				
				String tempFilePath = bibleRoot.getTempFilePath();
				InputStream inputStream = new FileInputStream(tempFilePath);
				InputStreamReader streamReader = new InputStreamReader(inputStream, charset);
				BufferedReader bufferedReader = new BufferedReader(streamReader);

				String line;

				int chapterNumber;
				int verseNumber;
				String text;

				chapterNumber = 0;
				Chapter chapterObj = null;
				
				while ((line = bufferedReader.readLine()) != null) {

					line = Bible.decodeLine(line, charset);
					if (bibleRoot.hexEncoded)
					{
						// hex-encoded UTF-8 line
						BigInteger bi = new BigInteger(line,16);
						byte[] bytes = bi.toByteArray();
						line = new String(bytes, "UTF-8");
					}
					// Each decoded line has the form "chapter|verse|text".
					String[] components = line.split("\\|");

					int componentsChapterNumber = Integer.parseInt(components[0]);
					verseNumber = Integer.parseInt(components[1]);
					
					// A new Chapter starts whenever the chapter number changes, so one chapter's
					// lines must be contiguous. Verses are appended in file order, so verse n sits
					// at index n - 1 when numbering starts at 1 without gaps.
					if (chapterNumber != componentsChapterNumber) {
						chapterNumber = componentsChapterNumber;
						chapterObj = new Chapter(chapterNumber);
						chapterList.add(chapterObj);
					}
					
					text = components[2];
					Verse verse = new Verse(text, verseNumber);
					
					if (chapterObj.verses == null)
						chapterObj.verses = new ArrayList<Verse>();
					
					chapterObj.verses.add(verse);
				}
				bufferedReader.close();
				inputStream.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			for (Chapter chapter : chapterList) {
				chapters.put(chapter.number, chapter);
				Cursor cursor = null;
				ArrayList<Integer> verseNumbers = new ArrayList<Integer>();
				// Rows of kind "f" give verse numbers in column 0, and those verses are marked
				// bookmarked.
				if ((cursor = AppSettings.bookmarks.getMarks(bookNumber, chapter.number, "f")) != null) {
					if (cursor.moveToFirst()) {
						do {
							verseNumbers.add(cursor.getInt(0));
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
				for (int verseNumber : verseNumbers) {
					Verse verse = chapter.verses.get(verseNumber - 1);
					verse.bookmarked = true;
				}
				HashMap<Integer, NumberedText> notes = new HashMap<Integer, NumberedText>();
				// Rows of kind "b" give verse, note text and colour in columns 0, 1 and 2; a later
				// row for the same verse replaces an earlier one in the map.
				if ((cursor = AppSettings.bookmarks.getMarks(bookNumber, chapter.number, "b")) != null) {
					if (cursor.moveToFirst()) {
						do {
							int verseNumber = cursor.getInt(0);
							int color = cursor.getInt(2);
							String note = cursor.getString(1);
							NumberedText nt = new NumberedText(note, color);
							notes.put(verseNumber, nt);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
				for (int verseNumber : notes.keySet()) {
					Verse verse = chapter.verses.get(verseNumber - 1);
					NumberedText nt = notes.get(verseNumber);
					verse.note = new VerseReference(nt.text, nt.number);
				}
			}
			
			// Null if the unpacked group had no lines for the requested chapter.
			returnChapter = chapters.get(number);
		}

		return returnChapter;
	}
}
