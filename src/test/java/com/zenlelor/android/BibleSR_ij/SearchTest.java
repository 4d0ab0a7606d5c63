/*
 * Tests search through the app's own screens under Robolectric. Each test opens search from the
 * book list, or from the older SearchActivity, types a query, presses the search button and checks
 * the result: the toggles, the book spinner, the toast, the result rows and their highlight spans.
 * searchFromJohn and search are the steps the tests share. searchFromJohn also stores the main
 * activity in the field main, which the tests read afterwards. Before each test the search task is
 * forced onto the calling thread, so once a search has been run and the looper idled, its results
 * and toast are already in place.
 */
package com.zenlelor.android.BibleSR_ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.chapter.ChapterActivity;
import app.chapter.MainActivity2;
import app.chapter.SearchActivity;
import app.chapter.SearchFragment;

/** Search from the book list: toggles and spinner, the query rules, results, opening a verse and Back. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {
    /**
     * Title of the book at list position 3 in searchFromJohn. It is the expected spinner selection
     * and the prefix of every result row.
     */
    private static final String JOHN = "Јеванђеље по Јовану";
    private MainActivity2 main;

    /** The search task runs at once on the calling thread, so its end does not depend on the machine. */
    @Before
    public void searchInline() {
        // This only affects tasks executed after this call. JUnit runs @Before before each test,
        // so it is in place before any test starts a search.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the app, shows the New Testament, picks John and opens search from the book-list menu. */
    private SearchFragment searchFromJohn() {
        main = (MainActivity2) start();
        // The book list starts on the Old Testament, and this item flips it to the other one. Here
        // it shows the New Testament, where position 3 is John.
        shadowOf(main).clickMenuItem(R.id.mnm_ont);
        ((ListView) main.findViewById(R.id.bookList)).performItemClick(null, 3, 3);
        shadowOf(main).clickMenuItem(R.id.mnm_search);
        // Lets the switch to the search screen settle before main.searchScreen is read.
        idle(500);
        return main.searchScreen;
    }

    /**
     * Works for both hosts because SearchActivity and the search fragment use the same view ids.
     * It returns the results list after idling, so rows and toast are already set.
     */
    private static ListView search(Activity screen, String query) {
        ((EditText) screen.findViewById(R.id.txtSearch)).setText(query);
        screen.findViewById(R.id.btnSearch).performClick();
        idle(500);
        return screen.findViewById(android.R.id.list);
    }

    /**
     * Exactly one toggle must be checked, ot chooses which. Spinner position 0 is always the "all
     * books" entry, so spinnerCount is one more than the number of books: 28 = 1 + 27 New
     * Testament books.
     */
    private static void assertToggles(SearchFragment search, boolean ot, int spinnerCount, String selected) {
        assertEquals(ot, search.otToggle.isChecked());
        assertEquals(!ot, search.ntToggle.isChecked());
        assertEquals(spinnerCount, search.bookSpinner.getCount());
        assertEquals("Све књиге", search.bookSpinner.getItemAtPosition(0));
        assertEquals(selected, search.bookSpinner.getSelectedItem());
    }

    @Test
    public void menuAndSearchKeyOpenSearchForTheSelectedBooksTestament() {
        SearchFragment search = searchFromJohn();
        assertSame(search, main.currentScreen);
        assertEquals("Претрага", main.getTitle().toString());
        assertToggles(search, false, 28, JOHN);

        // Back to the book list, the Old Testament, Exodus, then the SEARCH key: the same (cached) screen
        // shows the Old Testament now, not its earlier view's state
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
        shadowOf(main).clickMenuItem(R.id.mnm_ont);
        ((ListView) main.findViewById(R.id.bookList)).performItemClick(null, 1, 1);
        // The SEARCH key reuses the cached fragment, and it reloads the spinner from the book now
        // selected.
        main.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        idle(500);
        assertSame(search, main.currentScreen);
        // 40 = 1 + 39 Old Testament books. Position 1 picked above is the second book.
        assertToggles(search, true, 40, "Друга књига Мојсијева");
    }

    @Test
    public void searchParsesTheQueryAndListsTheHighlightedResults() {
        searchFromJohn();
        // a quoted phrase stays whole, case does not matter, a one-letter word is dropped
        ((EditText) main.findViewById(R.id.txtSearch)).setText("\"ГЛЕДА појас\" и");
        main.findViewById(R.id.btnSearch).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The progress text shows the parsed query: lowercased, quotes removed, and the one-letter
        // "и" left out.
        assertTrue(texts(progress.getWindow().getDecorView()).contains("Тражи се: 'гледа појас'"));
        idle(500);
        assertFalse(progress.isShowing());
        ListView list = main.findViewById(android.R.id.list);
        assertEquals("Нађено: 1 стих", ShadowToast.getTextOfLatestToast());
        assertEquals(JOHN + " 6:1\nМирна кућа гледа појас као и јуче.\n", texts(list));
        Spanned text = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.txtText)).getText();
        BackgroundColorSpan[] marks = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        // The span covers "гледа појас" in the verse text. "Мирна " (6) plus "кућа " (5) gives the
        // start 11, and 11 + 11 letters including the space gives the end 22.
        assertEquals(11, text.getSpanStart(marks[0]));
        assertEquals(22, text.getSpanEnd(marks[0]));

        // without quotes each word must appear somewhere in the verse
        list = search(main, "појас ГЛЕДА");
        progress = ShadowDialog.getLatestDialog();
        assertEquals("Нађено: 3 стихова", ShadowToast.getTextOfLatestToast());
        // Rows come in chapter order, 1:6, 6:1, 20:5. In 20:5 the two words are far apart, which
        // is allowed without quotes.
        assertEquals(JOHN + " 1:6\nВелика сестра гледа појас.\n" + JOHN + " 6:1\nМирна кућа гледа појас као и јуче.\n"
                + JOHN + " 20:5\nТопли пастир гради појас, а отац гледа сто сваког дана.\n", texts(list));

        // only one-letter words: no search, the results stay
        ShadowToast.reset();
        search(main, "а и");
        // The same latest dialog, no toast and the three old rows together show that the search
        // was never started.
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aResultOpensItsVerseAndBackReturnsToTheResults() {
        SearchFragment search = searchFromJohn();
        ListView results = search(main, "појас гледа");
        // Position 2 is verse 20:5 in the order checked in the previous test.
        results.performItemClick(results.getChildAt(2), 2, 2);
        // The longer idle lets the row flash described below reach its end colour before the
        // backgrounds are read.
        idle(2000);
        assertSame(main.chapterScreen, main.currentScreen);
        Bundle args = main.chapterScreen.getArguments();
        // Book 43 is John, the same number the legacy test below passes in its intent.
        assertEquals(43, args.getInt("bookNo"));
        assertEquals(20, args.getInt("chNo"));
        assertEquals(5, args.getInt("verseNo"));
        assertTrue(texts(main.findViewById(R.id.navigation)).contains("Глава  20/21"));
        ListView verses = main.findViewById(R.id.list);
        // Verse numbers are 1-based and list rows 0-based, so verse 5 is row 4.
        assertEquals(4, verses.getSelectedItemPosition());
        assertEquals("Топли пастир гради појас, а отац гледа сто сваког дана.",
                ((TextView) verses.getChildAt(4).findViewById(R.id.txtVerse)).getText().toString());
        // HighlightRunnable flashed that row only; it ends on the page colour, the others stay transparent
        assertEquals(Color.WHITE, ((ColorDrawable) verses.getChildAt(4).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) verses.getChildAt(3).getBackground()).getColor());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1000);
        // Back returns to the same fragment instance, and its list still holds the three results.
        assertSame(search, main.currentScreen);
        ListView list = main.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(texts(list).contains(JOHN + " 20:5\n"));
    }

    @Test
    public void theTogglesReloadTheSpinnerAndOneTestamentStaysSelected() {
        SearchFragment search = searchFromJohn();
        // The first click moves to the Old Testament. The second click on the already checked
        // toggle leaves it checked, so one testament is always selected, and each reload resets
        // the spinner to "all books".
        search.otToggle.performClick();
        idle(100);
        assertToggles(search, true, 40, "Све књиге");
        search.otToggle.performClick();
        idle(100);
        assertToggles(search, true, 40, "Све књиге");

        // "all" of the Old Testament: the search stops at 100 verses
        ListView list = search(main, "ветар");
        // The word matches more than 100 verses in the Old Testament, so the count shows the cap
        // rather than the true total.
        assertEquals(100, list.getAdapter().getCount());
        assertEquals("Нађено: 100 стихова", ShadowToast.getTextOfLatestToast());

        search.ntToggle.performClick();
        idle(100);
        assertToggles(search, false, 28, "Све књиге");
    }

    @Test
    public void theLegacySearchScreenStartsTheChapterScreenAtTheVerse() {
        start();
        // The legacy screen gets its book through the "bookNo" extra rather than from the book
        // list.
        Activity legacy = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("bookNo", 43));
        ListView list = search(legacy, "појас гледа");
        // Position 1 is 6:1 in the same chapter order, which the extras below confirm.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(legacy).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(43, started.getIntExtra("bookNo", 0));
        assertEquals(6, started.getIntExtra("chNo", 0));
        assertEquals(1, started.getIntExtra("verseNo", 0));
    }
}
