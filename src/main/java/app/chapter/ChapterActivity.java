/*
 * Shows one chapter of a book as a verse list in a standalone activity. Buttons step between
 * chapters, a long-press menu on each verse handles bookmark notes, favourites and sharing, and an
 * options menu sets text size and keeps the screen on. onCreate reads bookNo, chNo and verseNo
 * from the intent and restores a saved chapter number, then calls reloadChapter. Every later
 * chapter change or text size change calls reloadChapter again to rebuild the list. Settings are
 * read from and written to the shared AppSettings fields, and text size and screen-on are also
 * persisted to preferences.
 */
package app.chapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;

import com.zenlelor.android.BibleLib.view.Navigation;
import com.zenlelor.android.BibleSR_ij.R;

import java.util.ArrayList;

import adapters.VerseAdapter;
import app.bible.Bible;
import app.bible.Book;
import app.bible.Chapter;
import app.bible.Verse;
import app.bible.VerseReference;
import app.ads.MainApplication;
import common.AppSettings;
import dialogs.BookmarkDialog;

@Deprecated
public final class ChapterActivity extends Activity
{
	public ListView listView;
	public Navigation navigation;

	/**
	 * Current 1-based chapter; the navigation buttons only move it within 1..book.chapterCount.
	 */
	public int chapterNo;
	/**
	 * Filled from str_chapter in onCreate before the first reloadChapter, which puts it in the
	 * navigation text.
	 */
	public String titlePrefix = "";

	public Book book;
	public Chapter chapter;
	
	/**
	 * Last context-menu info seen, kept so an item whose getMenuInfo is null still acts on the
	 * previously pressed verse.
	 */
	public AdapterContextMenuInfo menuInfo = null;

	/**
	 * Handles the verse long-press menu; each branch reads the verse at menuInfo.position in the
	 * currently loaded chapter.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo itemMenuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		if (itemMenuInfo != null) {
			menuInfo = itemMenuInfo;
		}

		if (item.getItemId() == R.id.mnm_bookmark) {
			Verse verse = chapter.verses.get(menuInfo.position);
			VerseReference note = verse.note;

			// The dialog opens with the current note colour and text, or -1 and an empty string
			// when the verse has no note; its label reads shortName chapter:verse.
			BookmarkDialog dialog = new BookmarkDialog(
					note == null ? -1 : note.number,
					this,
					book.shortName + " " + chapter.number + ":" + verse.number,
					note == null ? "" : note.text);
			// The listener writes the result back to this verse and redraws the list.
			dialog.listener = new BookmarkDialogListener(this, verse);
			dialog.show();

			return super.onOptionsItemSelected(item);
		}
		if (item.getItemId() == R.id.mnm_favorite) {
			Verse verse = chapter.verses.get(menuInfo.position);

			// The store is changed before the flag flips, so bookmarked still reflects the state
			// being left.
			if (verse.bookmarked) {
				AppSettings.bookmarks.remove(book.number, chapter.number, verse.number,
						"f");
			} else {
				AppSettings.bookmarks.addFavorite(book.number, chapter.number,
						verse.number, verse.text);
			}
			verse.bookmarked = !verse.bookmarked;

			VerseAdapter adapter = (VerseAdapter) listView.getAdapter();
			adapter.notifyDataSetChanged();
			return super.onOptionsItemSelected(item);
		}

		Intent intent = null;
		// Twitter is opened through a web intent URL; the intent is started at the end of the
		// method.
		if (item.getItemId() == R.id.mnm_share_tweteer) {
			intent = new Intent(Intent.ACTION_VIEW);

			String text = formatVerseLabel(menuInfo.position);
			// Labels longer than 116 characters are cut to their first 117 before being
			// URL-encoded along with the app web page.
			text = (text.length() > 116 ? text.substring(0, 117) : text);

			intent.setData(Uri.parse("https://twitter.com/intent/tweet?text="
					+ Uri.encode(text) + "&url=" + Uri.encode(getResources().getString(R.string.app_web_page))));
		}
		if (item.getItemId() == R.id.mnm_share_more) {
			// Plain-text share through the system chooser, with the app name as subject and the
			// verse label followed by a blank line and the web page.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");

			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

			StringBuilder sb = new StringBuilder();
			sb.append(formatVerseLabel(menuInfo.position));
			sb.append("\n\n");
			sb.append(getResources().getString(R.string.app_web_page));
			sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());

			// If no activity can take the share, the exception is swallowed and the item still
			// counts as handled.
			try {
				startActivity(Intent.createChooser(sendIntent, getString(R.string.str_share)));
			} catch (ActivityNotFoundException ex) {
			}

			return true;
		}
		// Only the Twitter branch sets intent, so any other unmatched id falls back to the options
		// handling.
		if (intent == null) {
			return super.onOptionsItemSelected(item);
		}
		startActivity(intent);
		return true;
	}

	/**
	 * position is the 0-based list index and the chapter comes from chapterNo, e.g. chapter 3 with
	 * verse 16 gives '<shortName> 3:16 ' followed by the verse text.
	 */
	public String formatVerseLabel(int position) {
		Verse verse = chapter.verses.get(position);
		return String.format("%s %d:%d %s", book.shortName, chapterNo, verse.number, verse.text);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_chapter_base);

		// The background follows contrast: 0 gives white, and any other value gives black.
		ViewGroup root = (ViewGroup) findViewById(R.id.root);
		root.setBackgroundColor(getResources().getColor(
				AppSettings.contrast == 0 ? R.color.white
						: R.color.black));

		listView = (ListView) findViewById(R.id.list);
		navigation = (Navigation) findViewById(R.id.navigation);

		Bundle extras = getIntent().getExtras();

		int bookNo = extras.getInt("bookNo");
		book = Bible.getInstance().getBook(bookNo);
		// An unknown book number ends the activity before any list is set up.
		if (book == null) {
			finish();
			return;
		}

		chapterNo = extras.getInt("chNo");
		
		// A chapter saved by onSaveInstanceState overrides the intent's chNo, so a recreated
		// activity keeps the chapter the reader moved to; 0 or a missing key keeps the intent
		// value.
		if (savedInstanceState != null) {
			int chNo = savedInstanceState.getInt("chNo", 0);
			if (chNo > 0) {
				chapterNo = chNo;
			}
		}

		navigation.getLeftButton().setOnClickListener(navClickListener);
		navigation.getRightButton().setOnClickListener(navClickListener);

		// Only the part before ' (' is shown, e.g. 'Name (Extra)' becomes 'Name', which is then
		// abbreviated.
		String bookName = book.text;
		int index = bookName.indexOf(" (");
		if (index != -1) {
			bookName = bookName.substring(0, index);
		}
		navigation.setTitle(Bible.getInstance().abbreviateAddress(bookName));

		// Books numbered below 40 take str_ot (e.g. 39); 40 and up take str_nt.
		setTitle(getString(book.number < 40 ? R.string.str_ot : R.string.str_nt));

		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
				getMenuInflater().inflate(R.menu.verse_list_menu, menu);
				// Facebook sharing is hidden on this screen, so only Twitter and the chooser
				// remain.
				menu.findItem(R.id.mnm_share_facebook).setVisible(false);

				// On a favourited verse the favourite item is relabelled with str_favorite_rm.
				if (menuInfo != null) {
					AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
					if (chapter.verses.get(info.position).bookmarked) {
						menu.findItem(R.id.mnm_favorite).setTitle(getString(R.string.str_favorite_rm));
					}
				}
			}
		});

		titlePrefix = getString(R.string.str_chapter);
		
		// Applies the stored stay-awake setting to this window each time the activity is created.
		if (AppSettings.stayAwake) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// Must run after the views, listeners and titlePrefix are set, since it writes the
		// navigation text and installs the adapter.
		reloadChapter();

		// verseNo is 1-based and the list is 0-based, so verse 5 selects position 4; 0 or an
		// absent value leaves the list at the top.
		int selection = extras.getInt("verseNo");
		if (selection > 0) {
			listView.setSelection(selection - 1);
		}
	}

	/**
	 * Right stops at book.chapterCount and left stops at 1; other ids and blocked moves return
	 * without reloading.
	 */
	public final OnClickListener navClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
			case (R.id.nav_btn_right): {
				if (chapterNo == book.chapterCount) {
					return;
				}
				chapterNo++;
				break;
			}
			case (R.id.nav_btn_left): {
				if (chapterNo == 1) {
					return;
				}
				chapterNo--;
				break;
			}
			default:
				return;
			}
			reloadChapter();
		}
	};

	/**
	 * Loads the chapter, sets the navigation text to a form such as '<prefix>  3/50', and installs
	 * a fresh adapter, so the list starts again at its first row.
	 */
	public void reloadChapter()
	{
		chapter = book.loadChapter(chapterNo);

		ArrayList<Verse> verses = chapter.verses;

		navigation.setText(titlePrefix + "  " + chapterNo + "/" + book.chapterCount);

		VerseAdapter adapter = new VerseAdapter(this, verses);
		listView.setAdapter(adapter);
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);

		if (state != null) {
			state.putInt("chNo", chapterNo);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.chapter_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// fontScale is kept within -4..5, and the zoom item at the reached end is disabled, e.g.
		// at 5 zoom in is greyed out.
		boolean enable = AppSettings.fontScale != -4;
		menu.findItem(R.id.mnm_zoom_out).setEnabled(enable);
		enable = AppSettings.fontScale != 5;
		menu.findItem(R.id.mnm_zoom_in).setEnabled(enable);

		int lampIcon = AppSettings.stayAwake ? R.drawable.lamp_on : R.drawable.lamp_off;
		menu.findItem(R.id.mnm_stay_awake).setIcon(lampIcon);
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.mnm_zoom_in) {
			// Each zoom step changes fontScale by one and clamps it to -4..5. It then commits the
			// value under font_scale, rebuilds the list and refreshes the menu so the enabled
			// states match.
			AppSettings.fontScale += 1;
			if (AppSettings.fontScale > 5) {
				AppSettings.fontScale = 5;
			}
			MainApplication.instance.getSharedPreferences("biblib_preferences", Context.MODE_PRIVATE).edit()
					.putInt("font_scale", AppSettings.fontScale).commit();

			reloadChapter();
			invalidateOptionsMenu();
			return true;
		}
		if (item.getItemId() == R.id.mnm_zoom_out) {
			AppSettings.fontScale -= 1;
			if (AppSettings.fontScale < -4) {
				AppSettings.fontScale = -4;
			}
			MainApplication.instance.getSharedPreferences("biblib_preferences", Context.MODE_PRIVATE).edit()
					.putInt("font_scale", AppSettings.fontScale).commit();

			reloadChapter();
			invalidateOptionsMenu();
			return true;
		}
		if (item.getItemId() == R.id.mnm_stay_awake) {
			// Toggles the setting, persists it under stay_awake and applies the window flag at
			// once.
			AppSettings.stayAwake = !AppSettings.stayAwake;
			MainApplication.instance.getSharedPreferences("biblib_preferences", Context.MODE_PRIVATE).edit()
					.putBoolean("stay_awake", AppSettings.stayAwake).commit();

			if (AppSettings.stayAwake) {
				getWindow()
						.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			// The lamp icon follows the setting.
			invalidateOptionsMenu();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
