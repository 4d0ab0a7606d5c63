package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import app.bible.Bible;

/**
 * Reading settings kept in the preferences file "biblib_preferences", the store of favourites and
 * notes, and the fonts a translation may bring along.
 */
public final class AppSettings {

	/** 0 white background with dark text, 1 black background with light text. */
	public static int contrast = 0;
	/** Text size step, -4 to 5. */
	public static int fontScale = 0;
	public static boolean stayAwake = false;

	public static BookmarkStore bookmarks = null;

	/** Loaded only when the translation asks for them; null means the system font. */
	public static Typeface font = null;
	public static Typeface italicFont = null;

	/** The ten note colours, index 0 to 9. */
	private static final int[] noteColors = new int[] {
			0xFFE53935, 0xFFFB8C00, 0xFFC8A200, 0xFF43A047, 0xFF00ACC1,
			0xFF1E88E5, 0xFF7E57C2, 0xFFD81B60, 0xFF8D6E63, 0xFF808080};

	/**
	 * Reads the stored settings; the store is made on the first call only, so calling it again is
	 * harmless.
	 */
	public static synchronized void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("biblib_preferences", Context.MODE_PRIVATE);
		// Missing keys fall back to 0, 0 and false.
		contrast = prefs.getInt("contrast", 0);
		fontScale = prefs.getInt("font_scale", 0);
		stayAwake = prefs.getBoolean("stay_awake", false);
		// The store is built once, on the application context, so it holds no activity.
		if (bookmarks == null) {
			bookmarks = new BookmarkStore(context.getApplicationContext());
		}
	}

	public static synchronized void loadFont() {
		// A failed load leaves font null, so the next call tries the asset again.
		if (font == null) {
			font = loadTypeface("font.ttf");
		}
	}

	public static synchronized void loadItalicFont() {
		// A failed load leaves italicFont null, so the next call tries the asset again.
		if (italicFont == null) {
			italicFont = loadTypeface("font_italic.ttf");
		}
	}

	/**
	 * A font missing from the assets leaves the system font in use.
	 */
	private static Typeface loadTypeface(String asset) {
		try {
			return Typeface.createFromAsset(Bible.getInstance().context.getAssets(), asset);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Colour of a note; indexes outside 0 to 9 give colour 0.
	 */
	public static int colorByIndex(int index) {
		// Example: index 12 or -1 gives the first colour.
		if (index < 0 || index >= noteColors.length) {
			index = 0;
		}
		return noteColors[index];
	}
}
