/*
 * Shows the legacy main menu, which has two pages in a flipper: page 0 lists the books of one
 * testament, and page 1 shows a grid with the chapters of the chosen book. onCreate sets up
 * animations and settings and builds a new Bible singleton, which everything else reads, and then
 * reloadBookList fills the list. Tapping a book calls showBook, which rebuilds the grid and flips
 * to page 1; tapping a chapter starts ChapterActivity with bookNo and chNo. Bible.startBook picks
 * the testament shown, and pageDepth, kept by the base class, decides whether the title shows the
 * testament or currentBook. The options menu switches testament and contrast, opens search, and
 * launches store or share intents.
 */
package app.chapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.zenlelor.android.BibleLib.view.Titlebar;
import com.zenlelor.android.BibleSR_ij.R;

import app.ads.MainApplication;
import adapters.BookListAdapter;
import adapters.ChapterGridAdapter;
import app.bible.Bible;
import app.bible.Book;
import common.AppSettings;
import common.FlipAnimations;
import app.widget.WidgetRefresher;

import java.util.ArrayList;

/**
 * 最初の画面
 * メインメニュー（書名一覧）を表示する。
 */
@Deprecated
public final class MainActivity extends BaseFlipActivity {

	/**
	 * 書名一覧でクリックした書。
	 */
	public Book currentBook = null;

	/**
	 * トップレイアウト
	 */
	public ViewGroup rootLayout;

	/**
	 * ヘッダ
	 */
	public Titlebar titleBar;

	/**
	 * 書名一覧
	 */
	public ListView bookList;

	/**
	 * 章選択用グリッド
	 */
	public GridView chapterGrid;

	/**
	 * リストをタップ時のリスナ
	 */
	private class OnBookSelectListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Book book = (Book)parent.getAdapter().getItem((int)id);
			// force is false, so the grid is rebuilt only when a different book was tapped, while
			// the flip to the chapter page happens every time.
			showBook(book, false);
		}
	}

	/**
	 * 章選択時のリスナ
	 */
	private class OnChapterSelectListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			//クリックした項目からchapterを取得
			int chapter = (Integer)parent.getAdapter().getItem((int)id);

			//章画面へ移行
			Intent intent = new Intent(MainActivity.this, ChapterActivity.class);
			// currentBook was set by showBook before the grid could appear, so it is the book
			// whose chapters fill the grid.
			intent.putExtra("bookNo", currentBook.number);
			// The grid items are the chapter numbers themselves, counting from 1, so the value
			// goes straight into the intent.
			intent.putExtra("chNo", chapter);
			startActivity(intent);
		}
	}

	/**
	 * しおりボタン
	 */
	public class OnBookmarkClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The bookmark icon in the header always opens the bookmark list, whichever page is
			// showing.
			startActivity(new Intent(MainActivity.this, BookmarkListActivity.class));
		}
	}

	/**
	 * 書名一覧を更新する
	 */
	public final void reloadBookList() {
		Bible bible = Bible.getInstance();
		// A startBook of 1 lists the Old Testament books; any other value lists the New Testament
		// ones.
		ArrayList<Book> books = bible.startBook == 1 ? bible.oldTestamentBooks : bible.newTestamentBooks;
		bookList.setAdapter(new BookListAdapter(this, books));

		// On page 0 the title names the testament, so it has to follow the list just loaded.
		updateTitle();
	}

	/**
	 * メインメニューからの書選択時
	 */
	public final void showBook(Book book, boolean force) {
		//書を更新
		if (this.currentBook != book || force) {
			this.currentBook = book;
			// The grid holds the numbers 1 to chapterCount: a book with 3 chapters gives [1, 2,
			// 3], and a count of 0 gives an empty grid.
			ArrayList<Integer> chapterList = new ArrayList<Integer>();

			//章一覧を作る
			for (int i = 1; i <= book.chapterCount; i++) chapterList.add(i);

			//章選択グリッドを更新
			chapterGrid.setAdapter(new ChapterGridAdapter(this, chapterList));
		}

		// With force, the page and title stay as they are, so a refresh from the menu does not
		// flip the view. Without it, pageDepth becomes 1 and the flipper slides to page 1 with the
		// forward animations.
		if (!force) {
			pageDepth = 1;
			viewFlipper.setInAnimation(FlipAnimations.nextIn);
			viewFlipper.setOutAnimation(FlipAnimations.nextOut);
			viewFlipper.setDisplayedChild(1);
			updateTitle();
		}
	}

	/**
	 * ヘッダに旧新約名または書名を表示する
	 */
	public final void updateTitle() {
		// Depth 0 shows the testament name picked by startBook. Any deeper page shows
		// currentBook.text, which needs a book to have been chosen.
		titleBar.setText(pageDepth == 0 ? getString(Bible.getInstance().startBook == 1 ? R.string.str_ot : R.string.str_nt) : currentBook.text);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.app_name));
		setContentView(R.layout.act_main_base);
		// Animations and settings are set up before anything below reads AppSettings.
		FlipAnimations.init(this);
		AppSettings.init(this);
		// viewFlipper is the base class's field; showBook and the page logic drive it.
		viewFlipper = (ViewFlipper)findViewById(R.id.flipper);
		// The Bible instance is replaced on every create; the font checks
		// below read it, so it must come first.
		Bible.instance = new Bible(this);
		// The optional fonts are loaded only when the freshly built Bible turns them on.
		if (Bible.getInstance().fontEnabled) AppSettings.loadFont();
		if (Bible.getInstance().italicFontEnabled) AppSettings.loadItalicFont();

		//コントラスト
		rootLayout = (ViewGroup)findViewById(R.id.root);
		// A contrast of 0 gives a white background; any other value gives black.
		rootLayout.setBackgroundColor(getResources().getColor(AppSettings.contrast == 0 ? R.color.white : R.color.black));

		//ヘッダ
		titleBar = (Titlebar)findViewById(R.id.titlebar);

		//書名リスト
		bookList = (ListView)findViewById(R.id.bookList);

		//章選択グリッド
		chapterGrid = (GridView)findViewById(R.id.chList);

		//リスナーを設定
		bookList.setOnItemClickListener(new OnBookSelectListener());
		// Chapter taps depend on currentBook, which the book list listener sets first through
		// showBook.
		chapterGrid.setOnItemClickListener(new OnChapterSelectListener());
		((ImageView)findViewById(R.id.nav_bookmark_list)).setOnClickListener(new OnBookmarkClickListener());

		//書名一覧をロード
		reloadBookList();
	}

	/**
	 * オプションメニュー
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	/**
	 * メニュー準備
	 */
	@Override
	public final boolean onPrepareOptionsMenu(android.view.Menu menu) {
		// The testament item only appears when sectionMode is 3. Its title names the testament
		// that is not listed, which is the one a tap switches to.
		MenuItem testamentItem = menu.findItem(R.id.mnm_ont);

		//旧記約ボタンをキャプチャ
		if (Bible.getInstance().sectionMode != 3) {
			testamentItem.setVisible(false);
		} else {
			testamentItem.setTitle(getString(Bible.getInstance().startBook == 1 ? R.string.str_nt : R.string.str_ot));
		}
		// Settings, invite and one share entry are always hidden on this screen.
		menu.findItem(R.id.mnm_settings).setVisible(false);
		menu.findItem(R.id.mnm_invite).setVisible(false);
		menu.findItem(R.id.mnm_share_facebook).setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * オプションメニュー選択時のイベント処理。
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Read up front, but only the rate item uses it.
		String detailsPath = getString(R.string.market_details);

		//旧記約ボタン
		if (item.getItemId() == R.id.mnm_ont) {
			// Before switching, the view goes back to the book list, because the chapter grid
			// belongs to a book of the current testament.
			if (pageDepth > 0) {
				showPreviousPage(false);
			}
			Bible bible = Bible.getInstance();
			// startBook toggles between 1 and 2; any value other than 1 becomes 1.
			if (bible.startBook == 1) {
				bible.startBook = 2;
			} else {
				bible.startBook = 1;
			}
			reloadBookList();
			// The menu is rebuilt so that onPrepareOptionsMenu renames the toggle for the new
			// testament.
			invalidateOptionsMenu();
			return true;
		}
		//明度
		if (item.getItemId() == R.id.mnm_light) {
			//切り替え
			int contrast = AppSettings.contrast;
			// Contrast cycles 0, 1, 0; for example, 1 gives (1+1)%2 = 0. A negative stored value
			// can give -1 here, and the next line resets that to 0.
			contrast = (contrast + 1) % 2;
			if (contrast < 0 || contrast > 1) contrast = 0;

			//設定を保存
			MainApplication.instance.getSharedPreferences("biblib_preferences", Context.MODE_PRIVATE).edit().putInt("contrast", contrast).commit();
			// The preference keeps the choice across launches, and this static copy is what the
			// views read right away.
			AppSettings.contrast = contrast;
			
			//ウィジェットを更新
			WidgetRefresher.refresh(MainApplication.instance.getApplicationContext());
			
			//書名一覧をロード
			rootLayout.setBackgroundColor(getResources().getColor(AppSettings.contrast == 0 ? R.color.white : R.color.black));
			reloadBookList();
			// Both adapters are recreated so that their rows redraw in the new colours. force true
			// refreshes the grid without flipping pages.
			if (currentBook != null) showBook(currentBook, true);
			return true;
		}
		//検索ボタン
		if (item.getItemId() == R.id.mnm_search) {
			Intent intent = new Intent(this, SearchActivity.class);
			// bookNo is passed only after a book has been chosen, and SearchFragment uses it to
			// preselect the testament and book.
			if (currentBook != null) intent.putExtra("bookNo", currentBook.number);

			startActivity(intent);
			return true;
		}
		//ツイッター
		if (item.getItemId() == R.id.mnm_share_tweteer) {
			// The web intent carries the recommendation text and the store web URL from
			// getMarketWebUrl.
			String tweetUrl = "https://twitter.com/intent/tweet?text=" + getResources().getString(R.string.str_recommendation) + "&url=" + getMarketWebUrl() + "&via=ExampleDev";
			Intent tweetIntent = new Intent(Intent.ACTION_VIEW);
			tweetIntent.setData(Uri.parse(tweetUrl));
			try {
				startActivity(tweetIntent);
				return true;
			} catch (Exception e) {
				// If no app can open the link, the item is reported as not handled.
				return false;
			}
		} else if (item.getItemId() == R.id.mnm_rate) {
			//レート
			Intent intentRate = new Intent(Intent.ACTION_VIEW);
			intentRate.setData(Uri.parse(getString(R.string.market_url) + detailsPath));
			try {
				startActivity(intentRate);
				return true;
			} catch (Exception e) {
				return false;
			}
	    } else if (item.getItemId() == R.id.mnm_more_app) {
			//アプリ一覧
			Intent intentGoToMarket = new Intent(Intent.ACTION_VIEW);
			// Rate opens market_url plus the details path; this item adds the developer path
			// instead.
			intentGoToMarket.setData(Uri.parse(getString(R.string.market_url) + getString(R.string.market_developer)));
			try {
				startActivity(intentGoToMarket);
				return true;
			} catch (Exception e) {
				return false;
			}
	    } else if (item.getItemId() == R.id.mnm_share_more) {
			//その他のSNS
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			// The share text is the recommendation, a blank line, then the store web URL.
			sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.str_recommendation) + "\n\n" + getMarketWebUrl());
			try {
				startActivity(Intent.createChooser(sendIntent, getText(R.string.str_share)));
			} catch (ActivityNotFoundException e) {}
			// Unlike the other intents, a missing share target still counts as handled.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * マーケットのWeb版URL
	 */
	public final String getMarketWebUrl() {
		// Same details path as the rate item, but with the web prefix.
		return getString(R.string.market_url_web) + getResources().getString(R.string.market_details);
	}

	@Override
	public final void onDestroy() {
		// The bookmark store is closed when this screen is destroyed. Any failure is ignored, so
		// super.onDestroy still runs.
		try {
			//データベースを閉じる
			AppSettings.bookmarks.close();
		} catch (Exception e) {
			//ignore
		}
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		//検索（SEARCHキー）
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			Intent intent = new Intent(this, SearchActivity.class);
			// The hardware search key does the same as the search menu item, including passing the
			// current book.
			if (currentBook != null) intent.putExtra("bookNo", currentBook.number);
			startActivity(intent);

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
