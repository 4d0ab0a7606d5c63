/*
 * Loads a packaged Bible translation from the app's assets and serves its books, chapters and
 * verses through one lazily created instance. The constructor reads the "bible" info file for the
 * translation number and flags. From that number it picks the XOR key, the hex flag and the
 * charset, then decodes the "books" file into two ordered book lists. Books later call
 * extractChapter and getTempFilePath to unpack a chapter group from a per-book zip asset, and
 * decodeLine to decode each line. decodeLine reads the static activeKey, so it works only after a
 * constructor has run.
 */
package app.bible;

import android.content.Context;

import app.ads.MainApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class Bible {

	/**
	 * Shared instance built by getInstance; the static key fields below are overwritten by
	 * whichever constructor ran last.
	 */
	public static Bible instance;
	// placeholder key bytes
	public static final byte[] primaryKey = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};
	// placeholder key bytes
	public static final byte[] secondaryKey = new byte[] {0, 0, 0, 0, 0, 0, 0};
	/**
	 * Chosen in the constructor from the translation number; decodeLine reads it together with
	 * activeKeyLength.
	 */
	public static byte[] activeKey; 
	public static int activeKeyLength;
	/**
	 * 1 when only books numbered below 40 were loaded, 2 when only books from 40 up were, 3 when
	 * both were.
	 */
	public final int sectionMode;
	public boolean fontEnabled = false;
	public boolean italicFontEnabled = false;
	public boolean uftEnabled = false;

	public final int translation;
	public final String charset;
	
	public final Context context;
	public final ArrayList<Book> oldTestamentBooks = new ArrayList<Book>(39);
	public final ArrayList<Book> newTestamentBooks = new ArrayList<Book>(27);
	/**
	 * True only for translations 325 and 2085, whose decoded lines are hexadecimal text of UTF-8
	 * bytes.
	 */
	public final boolean hexEncoded;
	/**
	 * Set to 2 when sectionMode is 2 and to 1 otherwise.
	 */
	public int startBook;
	
	/**
	 * Synchronized so that concurrent first calls build the instance only once, from the
	 * application context.
	 */
	public static synchronized Bible getInstance() {

		if (instance == null) {
			Context context = MainApplication.instance.getApplicationContext();
			instance = new Bible(context);
		}

		return instance;
	}
	
	/**
	 * Every call resolves to the same file "b_tmp" in the app-private "tmp" directory and creates
	 * it when missing, so each extraction overwrites the previous chapter group.
	 */
	public final String getTempFilePath() throws IOException {
		File cacheDir = context.getDir("tmp",Context.MODE_PRIVATE);
		String cacheDirPath = cacheDir.getAbsolutePath()+File.separator+"b_tmp";
		File tempFile = new File(cacheDirPath);
		tempFile.createNewFile();
		return cacheDirPath;
	}
	
	/**
	 * Copies one zip entry of the book's asset to targetFilePath; if no entry name matches, the
	 * target is still created empty by the FileOutputStream.
	 */
	public final void extractChapter(int book, int chapter, String targetFilePath) throws IOException
	{
		// five chapters are stored per archive entry
		int entryNumber = chapter / 5 + ((chapter % 5 == 0) ? 0 : 1);
		// Book and group are padded to two digits: book 1, chapter 7 gives group 7/5 + 1 = 2 and
		// entry "b0102" in asset "b01", while chapter 5 gives 1 + 0 = 1, so group 1 holds chapters
		// 1 to 5.
		String entryName = String.format("b%02d%02d", book, entryNumber);
		String path = String.format("b%02d", book);
		InputStream zipStream = context.getAssets().open(path);
		ZipInputStream is = new ZipInputStream(zipStream);
		ZipEntry entry;
        OutputStream os = new FileOutputStream(targetFilePath);
		while ((entry = is.getNextEntry()) != null) {
			if (0 == entry.getName().compareTo(entryName)) {
				byte[] buffer = new byte[1024];
				int count;
		        while ((count = is.read(buffer)) > 0) {
		            os.write(buffer, 0, count);
		        }
		        os.flush();
		        os.close();
		        is.close();
				break;
			}
		}
		os.close();
		is.close();
		zipStream.close();
	}
	
	public Bible(Context context) {
		// Chapter count of each of the 66 books, indexed by book number minus one; for example,
		// book 19 has 150.
		int[] chapterCounts = new int[]{ 50, 40, 27, 36, 
				34, 24, 21, 4, 
				31, 24, 22, 25, 
				29, 36, 10, 13, 
				10, 42, 150, 31, 
				12, 8, 66, 52, 
				5, 48, 12, 14, 
				3, 9, 1, 4, 
				7, 3, 3, 3, 
				2, 14, 4, 28, 
				16, 24, 21, 28, 
				16, 16, 13, 6, 
				6, 4, 4, 5, 
				3, 6, 4, 3, 
				1, 13, 5, 5, 
				3, 5, 1, 1, 
				1, 22};

		
		this.context = context;

		//initialize translation info from 'bible' file
		try {
			InputStream infoStream = context.getAssets().open("bible");
			Reader infoStreamReader = new InputStreamReader(infoStream, "UTF-8");
			BufferedReader infoStreamBufferedReader = new BufferedReader(infoStreamReader);
			// The first line of "bible" holds the translation number; the remaining lines are
			// scanned below for flags.
			translation = Integer.parseInt(infoStreamBufferedReader.readLine());
			
			// select encoding key
			activeKey = (translation==8 || translation==9) ? secondaryKey : primaryKey;
			// Translations 8 and 9 use secondaryKey, every other number primaryKey.
			activeKeyLength = activeKey.length;
			
			hexEncoded = (translation==325 || translation==2085);

			String line;
			// Only the exact lines "cfont=1", "cifont=1" and "uft=1" set flags; any other line
			// leaves them false.
			while ((line = infoStreamBufferedReader.readLine()) != null)
			{
				if ((line.startsWith("cri=") || line.startsWith("crt=")))
				{
					line.substring(4);
				}
				else if (line.equals("cfont=1"))
				{
					fontEnabled = true;
				}
				else if (line.equals("cifont=1"))
				{
					italicFontEnabled = true;
				}
				else if (line.equals("uft=1"))
				{
					uftEnabled = true;
				}
			}
			
			// select the charset of the active translation
			charset = (translation > 7 && translation != 146 ? (translation == 8 || translation == 9) ? "ISO-8859-2" : translation == 2085 ? "cp1251" : (translation >= 10 && translation <= 23) || translation == 110 || translation == 1311 || translation == 27 || translation == 28 || translation == 29|| translation == 33|| translation == 34 ? "ISO-8859-1" : ((translation == 126) ? "ISO-8859-7" : translation == 132 ? "ISO-8859-1" : translation != 325 ?"cp1250":"cp1251") : "cp1251");
			
			infoStreamBufferedReader.close();
			infoStreamReader.close();
			infoStream.close();
			
			// read books file and fill books arrays
			InputStream booksStream = this.context.getAssets().open("books");
			// Traced from the charset expression: 8 or 9 gives ISO-8859-2, 2085 and 325 give
			// cp1251, 10 to 23 and listed numbers such as 110 or 132 give ISO-8859-1, 126 gives
			// ISO-8859-7, other numbers above 7 give cp1250, and 146 or anything up to 7 gives
			// cp1251.
			Reader booksStreamReader = new InputStreamReader(booksStream, charset);
			BufferedReader booksStreamBufferedReader = new BufferedReader(booksStreamReader);
			
			while ((line = booksStreamBufferedReader.readLine()) != null) {

				// Each books line is first XOR-decoded; for hex translations the result is then
				// read as UTF-8 bytes.
				line = decodeLine(line, this.charset);
				if (hexEncoded)
				{
					//HEX BOOK TITLE 
					BigInteger bi = new BigInteger(line,16);
					byte[] bytes = bi.toByteArray();
					line = new String(bytes, "UTF-8");
				}
				
				// Each book line is "number|name|short name", and the number indexes chapterCounts from 1.
				String[] components = line.split("\\|");
				int num = Integer.parseInt(components[0]);

				// Numbers 1 to 39 go into the old testament list and 40 up into the new; getBook
				// indexes each list by position, so the lines must run in order from 1 and from
				// 40.
				Book book = new Book(num,
						chapterCounts[num - 1],
						components[1], //text
						components[2]);//shortText
				(num < 40 ? oldTestamentBooks : newTestamentBooks).add(book);
			}
			booksStreamBufferedReader.close();
			booksStreamReader.close();
			booksStream.close();
			
			// A books file that yields no books makes construction fail.
			if (oldTestamentBooks.size() == 0 && newTestamentBooks.size() == 0) {
				throw new RuntimeException("-!-");
			}
			sectionMode = (oldTestamentBooks.size() == 0) ? 2
							: (oldTestamentBooks.size() > 0 && newTestamentBooks.size() > 0) ? 3
								: 1;

			startBook = sectionMode == 2 ? 2 : 1;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Converts the line to bytes in the given charset, XORs every byte with activeKey[0] and
	 * rebuilds the string in that charset; a decoded newline byte aborts with a RuntimeException.
	 */
	public static String decodeLine(String encodedLine, String encoding) throws UnsupportedEncodingException {
		byte[] nextLineBytes = encodedLine.getBytes(encoding);
		for (int byteindex=0; byteindex<nextLineBytes.length; byteindex++) {
			nextLineBytes[byteindex] ^= activeKey[0%activeKeyLength];
			if (nextLineBytes[byteindex] == '\n') {
				throw new RuntimeException("-Init Error-");
			}
		}
		return new String(nextLineBytes, encoding);
	}
	
	/**
	 * Book 40 maps to newTestamentBooks index 0 and book 1 to oldTestamentBooks index 0; zero or
	 * negative numbers give null.
	 */
	public final Book getBook(int bookNumber) {
		if (bookNumber <= 0)
			return null;
		return (bookNumber < 40 ? oldTestamentBooks.get(bookNumber - 1)
				: newTestamentBooks.get(bookNumber - 40));
	}
	
	/**
	 * Returns a verse only from a chapter already cached by loadChapter and otherwise null; it
	 * never loads the chapter itself. Verse 1 maps to list index 0.
	 */
	public final Verse getVerse(int book, int chapter, int verse) {
		Book bookObj = getBook(book);
		if (bookObj.chapters == null)
			bookObj.chapters = new HashMap<Integer, Chapter>();
		boolean chapterCached = bookObj.chapters.get(chapter) != null;
		verse--;
		return chapterCached ? bookObj.loadChapter(chapter).verses.get(verse)
				: null;
	}
	
	/**
	 * Translations 1 to 6 shorten three words and translation 7 shortens two; all others return
	 * the address unchanged.
	 */
	public final String abbreviateAddress(String address) {
		switch (translation) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return address.replaceAll("апостола", "ап.").replaceAll("Посланица", "Посл.").replaceAll("посланица", "посл.");
		case 7:
			return address.replaceAll("Святого", "Св.").replaceAll("Апостола", "Ап.");
		default:
			return address;
		}
	}

}
