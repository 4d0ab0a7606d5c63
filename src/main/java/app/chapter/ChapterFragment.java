/*
 * Fragment form of the chapter reader: it shows one book chapter as a verse list with previous and
 * next buttons, a long-press menu for bookmark notes, favourites and sharing, and an optional
 * highlight of a starting verse. onViewCreated binds the views and reads bookNo and chNo from the
 * arguments. onStart loads the chapter through reloadChapter, and onResume scrolls to and
 * highlights verseNo. book, chapter and chapterNo are shared with the bookmark listener, the
 * highlight runnable and the navigation listener, and most user actions are reported to analytics.
 */
package app.chapter;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;

import androidx.fragment.app.IntEnums;

import com.zenlelor.android.BibleLib.view.Navigation;
import com.zenlelor.android.BibleSR_ij.R;

import java.util.ArrayList;

import adapters.VerseAdapter;
import app.ads.MainApplication;
import app.bible.Bible;
import app.bible.Book;
import app.bible.Chapter;
import app.bible.Verse;
import app.bible.VerseReference;
import common.AppSettings;
import dialogs.BookmarkDialog;
import share.ShareHelper;
import app.core.Analytics;

public class ChapterFragment extends BaseFragment {
	
	public ListView listView;
	public Navigation navigation;

	/**
	 * 1-based chapter number; navigation keeps it within 1..book.chapterCount.
	 */
	public int chapterNo;
	public String titlePrefix = "";

	public Book book;
	public Chapter chapter;
	
	/**
	 * Last context-menu info received, reused when a selected item carries none.
	 */
	public AdapterContextMenuInfo menuInfo = null;
	
	public ChapterFragment() {
		super(R.layout.act_chapter_base);
	}
	
	@Override
	public int getPageType() {
		return 2;
	}
	
	@Override
	public String getTitle() {
		// Books below 40 give str_ot; with no book loaded yet, str_ot is chosen only when the
		// Bible's startBook is 1.
		return getString((book != null ? book.number < 40 : Bible.getInstance().startBook == 1) ? R.string.str_ot : R.string.str_nt);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.act_chapter_base, null);
	}

	/**
	 * Returns true for every item handled here; unknown ids go to the base fragment.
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

			// Opens with the note's colour and text, or -1 and an empty string when the verse has
			// no note.
			BookmarkDialog dialog = new BookmarkDialog(
					note == null ? -1 : note.number,
					requireContext(),
					book.shortName + " " + chapter.number + ":" + verse.number,
					note == null ? "" : note.text);
			dialog.listener = new ChapterBookmarkListener(this, verse);
			dialog.show();
			
			Analytics.getInstance().analytics.logEventParam("bookmark_dlg", "screen_open", "screen_name");

			return true;
		}
		if (item.getItemId() == R.id.mnm_favorite) {
			Verse verse = chapter.verses.get(menuInfo.position);

			// The store is changed before the flag flips, and the logged action comes from the new
			// flag, e.g. adding a favourite logs add.
			if (verse.bookmarked) {
				AppSettings.bookmarks.remove(book.number, chapter.number, verse.number, "f");
			} else {
				AppSettings.bookmarks.addFavorite(book.number, chapter.number,
						verse.number, verse.text);
			}
			verse.bookmarked = !verse.bookmarked;

			VerseAdapter adapter = (VerseAdapter) listView.getAdapter();
			adapter.notifyDataSetChanged();
			
			String action = verse.bookmarked ? "add" : "remove";
			Analytics.getInstance().analytics.logEventParam(action, "favourite", "action");

			return true;
		}
		
		// target names the share route taken and stays null for ids not handled here.
		String target = null;
		if (item.getItemId() == R.id.mnm_share_facebook) {
			// The Facebook link takes the configured text for linkId and the URL-encoded verse
			// label.
			ShareHelper shareHelper = ((BibleApplication) MainApplication.instance).getMarketInfo();
			ShareHelper.Config config = shareHelper.config;
			ShareHelper.viewUri(getActivity(),
					Uri.parse("http://www.facebook.com/sharer.php?u="
							+ ShareHelper.Config.text(config, config.linkId)
							+ "&t=" + Uri.encode(formatVerseLabel(menuInfo.position))));
			target = "facebook";
		}
		// The share helper builds the tweet URL from the verse label.
		if (item.getItemId() == R.id.mnm_share_tweteer) {
			ShareHelper shareHelper = ((BibleApplication) MainApplication.instance).getMarketInfo();
			ShareHelper.viewUri(getActivity(),
					Uri.parse(shareHelper.tweetUrl(formatVerseLabel(menuInfo.position))));
			target = "twitter";
		}
		if (item.getItemId() == R.id.mnm_share_more) {
			ShareHelper shareHelper = ((BibleApplication) MainApplication.instance).getMarketInfo();
			// The chooser result is unwrapped by IntEnums.ordinal: 0 logs a share error, 1 continues to the
			// common logging below, and any other value returns silently.
			int result = IntEnums.ordinal(shareHelper.shareViaChooser(getActivity(), "Podeli ...",
					formatVerseLabel(menuInfo.position)));
			target = "share-more";
			if (result == 0) {
				Analytics.getInstance().analytics.logSelectContent(target, "share-error");
				return true;
			}
			if (result != 1) {
				return true;
			}
		}
		if (target == null) {
			return super.onContextItemSelected(item);
		}
		
		// Completed shares are logged with the route name as both values.
		Analytics.getInstance().analytics.logSelectContent(target, target);

		return true;
	}

	/**
	 * position is the 0-based list index and the label uses chapterNo, e.g. chapter 3 with verse
	 * 16 yields '<shortName> 3:16 <text>'.
	 */
	public String formatVerseLabel(int position) {
		Verse verse = chapter.verses.get(position);
		return String.format("%s %d:%d %s", book.shortName, chapterNo, verse.number, verse.text);
	}
	
	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState)
	{
		// rootView is stored first because findViewById returns null until it is set.
		this.rootView = rootView;
		
		ViewGroup root = (ViewGroup) findViewById(R.id.root);
		root.setBackgroundColor(getResources().getColor(
				AppSettings.contrast == 0 ? R.color.white
						: R.color.black));

		listView = (ListView) findViewById(R.id.list);
		navigation = (Navigation) findViewById(R.id.navigation);

		// Custom fonts are loaded when the Bible enables them, before onStart builds the list.
		if (Bible.getInstance().fontEnabled) {
			AppSettings.loadFont();
		}
		if (Bible.getInstance().italicFontEnabled) {
			AppSettings.loadItalicFont();
		}
		
		// The fragment needs arguments holding bookNo and chNo, and optionally verseNo.
		Bundle args = getArguments();

		int bookNo = args.getInt("bookNo");
		book = Bible.getInstance().getBook(bookNo);
		// An unknown book leaves the view unbound and the list empty.
		if (book == null) {
			return;
		}

		chapterNo = args.getInt("chNo");
		
		// A saved chapter overrides the argument; 0 or a missing key keeps chNo.
		if (savedInstanceState != null) {
			int chNo = savedInstanceState.getInt("chNo", 0);
			if (chNo > 0) {
				chapterNo = chNo;
			}
		}

		navigation.getLeftButton().setOnClickListener(navClickListener);
		navigation.getRightButton().setOnClickListener(navClickListener);

		// Text from ' (' onward is dropped before abbreviation, e.g. 'Name (Extra)' shows 'Name'.
		String bookName = book.text;
		int index = bookName.indexOf(" (");
		if (index != -1) {
			bookName = bookName.substring(0, index);
		}
		navigation.setTitle(Bible.getInstance().abbreviateAddress(bookName));

		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
				// Unlike the activity, this screen leaves the Facebook item visible.
				requireActivity().getMenuInflater().inflate(R.menu.verse_list_menu, menu);

				if (menuInfo != null) {
					AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
					if (chapter.verses.get(info.position).bookmarked) {
						menu.findItem(R.id.mnm_favorite).setTitle(getString(R.string.str_favorite_rm));
					}
				}
			}
		});

		titlePrefix = getString(R.string.str_chapter);

		// The stay-awake setting is applied to the host activity's window.
		if (AppSettings.stayAwake) {
			requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	
		// The arguments are copied into the event parameters.
		Bundle params = new Bundle(args);
		Analytics.getInstance().analytics.logEvent("screen_chapter", params);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Skipped when onViewCreated found no book, since the views were then left unbound.
		if (book != null) {
			reloadChapter();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume: verseNo 5 selects position 4, and 100 ms later HighlightRunnable
		// flashes that row; without verseNo the list goes to its top.
		int selection = getArguments().getInt("verseNo");
		if (selection > 0) {
			listView.setSelection(selection - 1);
			new Handler().postDelayed(new HighlightRunnable(this, selection - 1), 100);
		} else {
			listView.setSelectionAfterHeaderView();
		}
	}

	/**
	 * Uses the same bounds as the activity. The log rebuilds the old number from the new one, e.g.
	 * right from 3 logs 'from:3;to:4' and left from 3 logs 'from:3;to:2'.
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
			
			Analytics.getInstance().analytics.logEventParam("from:" + (chapterNo + (v.getId() == R.id.nav_btn_right ? -1 : 1))
					+ ";to:" + chapterNo, "screen_chapter", "data");

			reloadChapter();
		}
	};

	/**
	 * A new adapter is installed each time, so the list restarts at its first row, and the
	 * navigation text reads like '<prefix>  3/50'.
	 */
	public void reloadChapter()
	{
		chapter = book.loadChapter(chapterNo);

		ArrayList<Verse> verses = chapter.verses;

		navigation.setText(titlePrefix + "  " + chapterNo + "/" + book.chapterCount);

		VerseAdapter adapter = new VerseAdapter(requireContext(), verses);
		listView.setAdapter(adapter);
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Stores the current chapter so onViewCreated can restore it.
		state.putInt("chNo", chapterNo);
	}

	@Override
	public ViewGroup marginViewGroup() {
		return null;
	}
	
}
