/*
 * Runs a full-text search over the verses of one testament, or of one book in it, and lists the
 * matching verses, up to 100 per search. onViewCreated picks the testament from sectionMode and
 * the bookNo argument, fills the book spinner and wires the views. onClick splits the query into
 * lower-case terms sorted longest first, shows a cancelable progress dialog and starts SearchTask.
 * The task walks the chapters in the background, adds each verse that contains every term to the
 * shared results list, and writes progressMessage. ProgressUpdater copies that message to the
 * dialog until the flag searching is cleared. onPostExecute then refreshes the list and shows the
 * count in a toast.
 */
package app.chapter;

import android.widget.ListView;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenlelor.android.BibleSR_ij.R;

import adapters.SearchResultAdapter;
import app.bible.Bible;
import app.bible.Book;
import app.bible.Chapter;
import app.bible.SearchResult;
import app.bible.Verse;
import common.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 聖書全文検索
 */
public final class SearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Opens a search result in the host; without one the result starts ChapterActivity.
	 */
	public interface SearchListener {
		/**
		 * Receives the book object and the chapter and verse numbers of the tapped result.
		 */
		void onOpenBook(Book book, int chNo, int verseNo);
	}

	/**
	 * Null unless a host sets it, in which case onItemClick starts ChapterActivity instead.
	 */
	public SearchListener listener;

	public SearchFragment() {
		super(R.layout.act_search);
	}

	@Override
	public int getPageType() {
		return 3;
	}

	@Override
	public ViewGroup marginViewGroup() {
		return null;
	}

	@Override
	public String getTitle() {
		return getString(R.string.str_search_title);
	}

	/**
	 * 旧記約ボタン
	 */
	public ToggleButton otToggle, ntToggle;

	/**
	 * 旧記約ボタンのリスナ
	 */
	private class TestamentToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
	        // Clicking a ToggleButton flips its state first. A checked toggle that became
	        // unchecked is checked again, so one testament always stays selected.
	        if (v.getId() == R.id.tgbOT) {
	            if (!otToggle.isChecked()) {
	            	otToggle.setChecked(true);
	            } else {
	            	// The other toggle is cleared only if it is shown; it is hidden in the
	            	// single-testament modes.
	            	if (ntToggle.getVisibility() == View.VISIBLE) ntToggle.setChecked(false);
		            // Returning when the testament is unchanged means the spinner is not reloaded.
		            if (testament == 1) return;
		            testament = 1;
		            loadBookSpinner();
	            }
	        } else if (v.getId() == R.id.tgbNT) {
	            if (!ntToggle.isChecked()) {
	            	ntToggle.setChecked(true);
	            } else {
	            	if (otToggle.getVisibility() == View.VISIBLE) otToggle.setChecked(false);
		            if (testament == 2) return;
		            testament = 2;
		            loadBookSpinner();
	            }
	        }
        }
    }

	/**
	 * 旧記約ボタンのリスナ
	 */
	public final TestamentToggleListener testamentListener = new TestamentToggleListener();

	/**
	 * 書
	 */
	public Spinner bookSpinner;

	/**
	 * 進捗表示用ダイアログ
	 */
	public ProgressDialog progressDialog = null;

	/**
	 * 旧新約（1: 旧約、2: 新約）
	 */
	public int testament;

	/**
	 * 構文解析した検索語。
	 */
	public final ArrayList<String> searchTerms = new ArrayList<String>();

	/**
	 * 検索結果
	 */
	public final ArrayList<SearchResult> results = new ArrayList<SearchResult>();

	/**
	 * 検索結果を表示する配列アダプタ
	 */
	public SearchResultAdapter resultAdapter;

	/**
	 * アクティビティ終了時などに検索をキャンセルする
	 */
	public boolean searching = false;

	/**
	 * 選択された書。
	 */
	public int selectedBook = 0;

	/**
	 * 進捗表示用ヘッダ
	 */
	public StringBuffer searchHeader;

	/**
	 * 進捗表示用
	 */
	public String progressMessage = "";

	/**
	 * 見つかった 標準 形式
	 */
	public String verseSingular;

	/**
	 * 見つかった 複数 形式
	 */
	public String versePlural;

	/**
	 * 見つかった形式
	 */
	public String foundFormat;

	/**
	 * 見つかった節数表記
	 * @param formatter 書式を持つアクティビティ
	 * @param verseCount 節数
	 * @param empty 0の場合に空の文字列を返す
	 */
	public static String formatVerseCount(SearchFragment formatter, int verseCount, boolean empty) {
		//0件の場合、空の場合
		if (empty && verseCount == 0) return "";

		//見つかった形式
		return String.format(formatter.foundFormat, verseCount, verseCount == 1 ? formatter.verseSingular : formatter.versePlural);
	}

	/**
	 * 進捗表示用 更新ハンドラ
	 */
	public final Handler handler = new Handler();

	/**
	 * 進捗表示用 更新ランナブル
	 */
	private final class ProgressUpdater implements Runnable {
		@Override
		public void run() {
			try {
				// The dialog may already be gone while the fragment is closing, so the error is
				// ignored.
				progressDialog.setMessage(progressMessage);
			} catch (Exception e) {
				//アクティビティ終了中
			}
			// The updater reposts itself every 250 ms; the chain stops at the first run after
			// searching turns false.
			if (searching) handler.postDelayed(progressUpdater, 250);
		}
	}

	/**
	 * 進捗表示用 更新ランナブル
	 */
	public final ProgressUpdater progressUpdater = new ProgressUpdater();

	/**
	 * 検索処理非同期クラス
	 */
	public final class SearchTask extends AsyncTask<Object, Void, Object> {

		/**
		 * コンテキスト
		 */
		public Context context;

		/**
		 * コンストラクタ
		 */
		public SearchTask(Context context) {
			// Kept only for the result toast and released in onPostExecute.
			this.context = context;
		}

		@Override
		public final Object doInBackground(Object... params) {
			int foundVerses = 0;
			// Set on the background thread. The dialog's cancel listener and onPostExecute clear
			// it, and the loops check it to stop early.
			searching = true;
			// Hits go straight into the fragment's list; the adapter is told only in
			// onPostExecute.
			ArrayList<SearchResult> results = SearchFragment.this.results;

			try {
				ArrayList<Book> books;
				// Position 0 is the "all" spinner entry. Position n maps to index n-1 in the
				// testament's list, so position 1 is its first book.
				if (selectedBook == 0) {
					books = testament == 1 ? Bible.getInstance().oldTestamentBooks : Bible.getInstance().newTestamentBooks;
				} else {
					//対象は所定の一書のみ
					books = new ArrayList<Book>();
					books.add(
						testament == 1 ? Bible.getInstance().oldTestamentBooks.get(selectedBook - 1) : Bible.getInstance().newTestamentBooks.get(selectedBook - 1)
					);
				}

				for (Book book : books) {
					//章単位で検索する
					for (int ch = 1; ch <= book.chapterCount; ch++) {
						//章をロード
						Chapter chapter = book.loadChapter(ch);

						//詳細メッセージ
						progressMessage = searchHeader.toString() + book.text + ", " + chapter.number + "\n" + formatVerseCount(SearchFragment.this, foundVerses, true);

						//節の検索 AND法
						for (Verse verse : chapter.verses) {
							// This is an AND match: a verse hits only if its lower-cased text
							// contains every term. For example, ['light','god'] matches "And God
							// said, Let there be light" but not a verse that has only "light".
							boolean hit = true;
							for (String term : searchTerms) {
								if (verse.text.toLowerCase().indexOf(term) == -1) {
									hit = false;
									break;
								}
							}
							//全ての語が含まれる
							if (hit) {
								//結果に入れる
								results.add(new SearchResult(book.number, chapter.number, verse.number, verse.text));
								// After each hit, and again after each chapter and book, the count
								// and the searching flag are checked, so all three loops unwind
								// once 100 hits are found or the search is cancelled.
								foundVerses++;

								//最大件数を超えたら止める
								if (foundVerses >= 100 || !searching) break;
							}
						}

						//最大件数を超えたら止める
						if (foundVerses >= 100 || !searching) break;
					}

					//最大件数を超えたら止める
					if (foundVerses >= 100 || !searching) break;
				}
			} catch (Exception e) {
				//無視
			}

			// Any exception ends the search with what was found so far. The size returned is the
			// number shown in the toast.
			return results.size();
		}

		@Override
		public final void onPostExecute(Object result) {
			//進捗ダイアログを閉じる
			searching = false;
			// The flag is now false, so no further posts are made, and removeCallbacks drops the
			// one already waiting.
			handler.removeCallbacks(progressUpdater);
			if (progressDialog != null) progressDialog.dismiss();

			//結果を表示する
			resultAdapter.notifyDataSetChanged();
			// empty is false, so 0 hits still shows a message; any count other than 1 uses the
			// plural word.
			Toast.makeText(context, formatVerseCount(SearchFragment.this, (Integer)result, false), Toast.LENGTH_SHORT).show();

			context = null;
		}
    }

	/**
	 * 書一覧のスピナーを更新する
	 */
	public final void loadBookSpinner() {
		//書一覧の選択用アダプタを準備
		List<Book> books = testament == 1 ? Bible.getInstance().oldTestamentBooks : Bible.getInstance().newTestamentBooks;
		// The extra first slot holds "all", so spinner positions 1 to n match the testament's
		// books in order.
		String[] bookOptions = new String[books.size() + 1];

		bookOptions[0] = getResources().getString(R.string.str_all);

		int index = 1;
		for (Book book : books) {
			bookOptions[index++] = book.text;
		}
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(requireContext(), android.R.layout.simple_spinner_item, bookOptions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Reloaded on each testament switch, so the entries always belong to the current
		// testament.
		bookSpinner.setAdapter(adapter);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;

		//形式
		foundFormat = getResources().getString(R.string.str_search_success);
		verseSingular = getResources().getString(R.string.str_verse);
		versePlural = getResources().getString(R.string.str_verses);

		//書
		int selectedBook = 0;
		// This local is the book number from the caller, 0 when absent, and is turned into a
		// spinner position below.
		if (getArguments() != null) selectedBook = getArguments().getInt("bookNo");

		//明度
		ViewGroup rootLayout = (ViewGroup)findViewById(R.id.root);
		rootLayout.setBackgroundColor(getResources().getColor(AppSettings.contrast == 0 ? R.color.white : R.color.black));

		//旧新約表示モードに応じて、
		//画面を表示する
		otToggle = (ToggleButton)findViewById(R.id.tgbOT);
		ntToggle = (ToggleButton)findViewById(R.id.tgbNT);
		otToggle.setOnClickListener(testamentListener);
		ntToggle.setOnClickListener(testamentListener);

		//spinner
		bookSpinner = (Spinner)findViewById(R.id.spnBooks);

		// sectionMode 1 or 2 shows only one testament and hides the other toggle. Otherwise both
		// show, and the testament follows the book that was passed in.
		if (Bible.getInstance().sectionMode == 1) {
			//旧約のみ
			otToggle.setChecked(true);
			ntToggle.setVisibility(View.GONE);
			testament = 1;
		} else if (Bible.getInstance().sectionMode == 2) {
			//新約のみ
			ntToggle.setChecked(true);
			otToggle.setVisibility(View.GONE);
			testament = 2;
		} else {
			//初期の旧新約（書番号39までが旧約）
			if (selectedBook > 0) {
				testament = selectedBook < 40 ? 1 : 2;
			} else {
				testament = 1;
			}
			//選択された書に基づいて、切り替えを設定
			if (testament == 1) {
				otToggle.setChecked(true);
			} else {
				ntToggle.setChecked(true);
				selectedBook -= 39;
			}
		}

		//書一覧の選択用アダプタを準備
		loadBookSpinner();
		// Set after loadBookSpinner so the position exists; 0 means all books.
		bookSpinner.setSelection(selectedBook);
		bookSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the spinner position, with 0 meaning all books, which SearchTask reads
				// when it starts.
				SearchFragment.this.selectedBook = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		//検索ボタン
		((Button)findViewById(R.id.btnSearch)).setOnClickListener(this);

		//結果一覧
		resultAdapter = new SearchResultAdapter(requireContext(), results, searchTerms);
		ListView listView = (ListView)findViewById(android.R.id.list);
		listView.setAdapter(resultAdapter);
		listView.setOnItemClickListener(this);

		//画面の常時オン設定
		if (AppSettings.stayAwake)
			requireActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			requireActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 検索ボタン押下時
	 */
	@Override
	public void onClick(View src) {
		if (src.getId() == R.id.btnSearch) {
			//文字列の「"」マッチング
	        EditText searchField =((EditText)findViewById(R.id.txtSearch));
	        StringBuffer queryBuffer = new StringBuffer(searchField.getText().toString().trim());
	        // Blank input starts nothing.
	        if (queryBuffer.length() == 0) return;

	        //構文解析するので、searchTermsの変更などがないよう厳重に注意すること

	        //既存の結果をクリア
	        searchTerms.clear();

	        //「"」で囲まれた語、「"」で囲まれていない語の順に切り出す
	        int quoteStart, quoteEnd;
	        // Each pass removes one quoted phrase, or a stray quote, from the buffer until no
	        // quote is left. For example, "in the" light adds the term "in the" and leaves "
	        // light" for the space split below.
	        while ((quoteStart = queryBuffer.indexOf("\"")) > -1) {
	        	//終端までをキャプチャ
				quoteStart = queryBuffer.indexOf("\"");
				// A quote at the very end has nothing after it, so only that quote is deleted.
				if (quoteStart != queryBuffer.length() - 1) {
		        	quoteEnd = queryBuffer.indexOf("\"", quoteStart + 1);
		        	// Without a closing quote, the rest of the input becomes one phrase.
		        	if (quoteEnd != -1) {
		        		//範囲を切り出し
		        		String token = queryBuffer.substring(quoteStart + 1, quoteEnd);
		        		// One-letter phrases are not used as terms.
		        		if (token.length() > 1) {
		        			//検索語の順位を設定（同じ長さの単語は後ろに連ねる）
				        	int insertIndex = 0;
				        	// Insertion keeps the terms ordered from longest to shortest, with
				        	// equal lengths kept in input order. For example, 'ab' goes past both
				        	// 'abcd' and 'xy' and lands at index 2.
				        	for (String s : searchTerms) {
				        		if (s.length() >= token.length()) insertIndex++; else break;
				        	}
				        	searchTerms.add(insertIndex, token.toLowerCase());
		        		}
			        	// Moving past the closing quote makes the delete remove both quotes with
			        	// the phrase.
			        	quoteEnd++;
		        	} else {
		        		//範囲を切り出し
		        		String token = queryBuffer.substring(quoteStart + 1);
		        		if (token.length() > 1) {
		        			//検索語の順位を設定（同じ長さの単語は後ろに連ねる）
				        	int insertIndex = 0;
				        	for (String s : searchTerms) {
				        		if (s.length() >= token.length()) insertIndex++; else break;
				        	}
				        	searchTerms.add(insertIndex, token.toLowerCase());
		        		}
		        		//終端まで
		        		quoteEnd = queryBuffer.length();
		        	}
				} else {
					//終端まで
					quoteEnd = queryBuffer.length();
				}
				
	        	//語を削除
	        	queryBuffer.delete(quoteStart, quoteEnd);
	        }
	        //残りは空白区切りで分解して格納
	        if (queryBuffer.length() > 0) {
	        	// The rest is split on single spaces. Empty pieces from extra spaces have length 0
	        	// and are skipped, just like one-letter words.
	        	for (String token : queryBuffer.toString().split(" ")) {
	        		if (token.length() > 1) {
		        		//検索語の順位を設定（同じ長さの単語は後ろに連ねる）
			        	int insertIndex = 0;
			        	for (String s : searchTerms) {
			        		if (s.length() >= token.length()) insertIndex++; else break;
			        	}
			        	searchTerms.add(insertIndex, token.toLowerCase());
	        		}
	        	}
	        }
	        // If only empty or one-letter words were given, there is nothing to search.
	        if (searchTerms.size() == 0) return;

	        //IMEを閉じる
	        InputMethodManager inputManager = (InputMethodManager)requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        // The keyboard is hidden so the progress dialog and results can be seen.
	        inputManager.hideSoftInputFromWindow(searchField.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        
	        //プログレスバー
			searchHeader = new StringBuffer();
			searchHeader.append(getResources().getString(R.string.str_searching_for) + " ");
			for (String s : searchTerms) searchHeader.append("'").append(s).append("', ");
		    // The header reads 'light', 'god' and so on, and this delete strips the trailing ", ".
		    // searchTerms is not empty here, so there is always something to strip.
		    searchHeader.delete(searchHeader.length() - 2, searchHeader.length());
		    searchHeader.append("\n");
		    // The dialog is indeterminate and cancelable. Cancelling only clears searching, and
		    // the task stops at its next check.
		    progressDialog = ProgressDialog.show(requireContext(), getResources().getString(R.string.str_please_wait), searchHeader.toString(), true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					//キャンセル時イベント
					searching = false;
				}
			});

			//以前の検索結果をクリア
			results.clear();
			// Old hits are cleared before the task starts appending to the same list.
			resultAdapter.notifyDataSetChanged();
			// The message is reset so the dialog does not show the last search's text. The first
			// progress update is posted 500 ms after the task starts.
			progressMessage = "";

			//検索実行
			(new SearchTask(requireContext())).execute(new Object[]{null});

			//進捗表示を回す
			handler.postDelayed(progressUpdater, 500);
		}
	}

	@Override
	public final void onDestroy() {
		//進捗表示タイマーを停止
		handler.removeCallbacks(progressUpdater);

		results.clear();
		// The adapter is null if the view was never created.
		if (resultAdapter != null) resultAdapter.notifyDataSetChanged();

		super.onDestroy();
	}

	/**
	 * 検索結果の選択時
	 */
	@Override
	public final void onItemClick(AdapterView<?> listView, View view, int position, long id) {
		//メニュー
		if (listView.getId() == android.R.id.list) {
			//クリックした項目からbookとchapterを取得
			SearchResult searchResult = results.get((int)id);

			//クリックした位置が不正
			if (searchResult == null) return;

			// In a host with a listener the result opens there.
			if (listener != null) {
				// getBook is given the global book number that was stored with the result.
				listener.onOpenBook(Bible.getInstance().getBook(searchResult.bookNo), searchResult.chapterNo, searchResult.verseNo);
				return;
			}

			//章画面へ移行
			Intent intent = new Intent(requireContext(), ChapterActivity.class);
			// The extras use the same keys as MainActivity's chapter intent, plus verseNo.
			intent.putExtra("bookNo", searchResult.bookNo);
			intent.putExtra("chNo", searchResult.chapterNo);
			intent.putExtra("verseNo", searchResult.verseNo);
			startActivity(intent);
		}
	}
}
