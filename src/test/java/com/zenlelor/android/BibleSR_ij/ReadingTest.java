/*
 * Tests reading in the launcher activity. Its main screen flips between a book list and a chapter
 * grid, and its chapter screen lists verses with previous and next buttons. The static helpers,
 * also used by LegacyScreensTest, read views by id and click list items, menu items and back,
 * idling a second of looper time after each action. Reading settings are checked on screen, in the
 * biblib_preferences store and again after a restart or a recreation.
 */
package com.zenlelor.android.BibleSR_ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bible.Verse;
import app.chapter.MainActivity2;

/** Reading from the launcher: books, testaments, chapters, navigation, reading settings, exit. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest extends AppTest {
    /** Last text of the title switcher (Robolectric's ViewAnimator shadow keeps its own index: child 1). */
    static String title(Activity a) {
        return text(((ViewGroup) a.findViewById(R.id.nav_btn_text)).getChildAt(1));
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static int lamp(Activity a) {
        // Returns the resource id that the keep-awake item's left compound drawable was created
        // from, as reported by its shadow.
        return shadowOf(((TextView) a.findViewById(R.id.mnm_stay_awake)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    static int background(Activity a) {
        // Fails with a ClassCastException unless the root view's background is a ColorDrawable.
        return ((ColorDrawable) a.findViewById(R.id.root).getBackground()).getColor();
    }

    static TextView row(Activity a, int listId, int textId, int i) {
        // Child i is the i-th row on screen, which differs from adapter position i once the list
        // scrolls.
        return ((ViewGroup) a.findViewById(listId)).getChildAt(i).findViewById(textId);
    }

    static TextView verseRow(Activity a) {
        return row(a, R.id.list, R.id.txtVerse, 0);
    }

    static boolean keepOn(Activity a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    static int count(Activity a, int listId) {
        // Counts adapter items, including rows that are not on screen.
        return ((AdapterView<?>) a.findViewById(listId)).getCount();
    }

    static void click(Activity a, int listId, int position) {
        ((AdapterView<?>) a.findViewById(listId)).performItemClick(null, position, position);
        idle(1000);
    }

    static void tap(View v) {
        v.performClick();
        idle(1000);
    }

    static void menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        idle(1000);
    }

    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1000);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("biblib_preferences", Context.MODE_PRIVATE);
    }

    static String verse(MainActivity2 a, int chapter) {
        // The expected text comes from the book's own data with italic markup applied, so the
        // check does not depend on a fixed verse string.
        return Verse.applyItalicMarkup(a.chapterScreen.book.loadChapter(chapter).verses.get(0).text).toString();
    }

    /** From the launcher to chapter 1 of Titus (3 chapters) in the New Testament. */
    static MainActivity2 titus() {
        MainActivity2 a = (MainActivity2) start();
        menu(a, R.id.mnm_ont);
        // Index 16 in the New Testament list is Titus, and grid position 0 is chapter 1.
        click(a, R.id.bookList, 16);
        click(a, R.id.chList, 0);
        return a;
    }

    @Test
    public void menuSwitchesTestamentAndTitles() {
        MainActivity2 a = (MainActivity2) start();
        assertEquals("Стари завет", title(a));
        assertEquals("Нови завет", text(a, R.id.mnm_ont));
        click(a, R.id.bookList, 1);
        menu(a, R.id.mnm_ont);
        // Switching testament from the chapter grid returns to the book list (child 0) with 27
        // books; switching back gives 39.
        assertEquals(0, a.mainScreen.viewFlipper.getDisplayedChild());
        assertEquals(27, count(a, R.id.bookList));
        assertEquals("Јеванђеље по Матеју", text(row(a, R.id.bookList, R.id.text1, 0)));
        assertEquals("Нови завет", title(a));
        assertEquals("Стари завет", text(a, R.id.mnm_ont));
        menu(a, R.id.mnm_ont);
        assertEquals(39, count(a, R.id.bookList));
        assertEquals("Нови завет", text(a, R.id.mnm_ont));
    }

    @Test
    public void bookOpensChapterGridBackReturnsAndChapterShowsItsVerses() {
        MainActivity2 a = (MainActivity2) start();
        click(a, R.id.bookList, 1);
        // Position 1 opens that book's grid (child 1) with its 40 chapters.
        assertEquals(1, a.mainScreen.viewFlipper.getDisplayedChild());
        assertEquals(40, count(a, R.id.chList));
        assertEquals("Друга књига Мојсијева", title(a));
        back(a);
        assertEquals(0, a.mainScreen.viewFlipper.getDisplayedChild());
        assertEquals("Стари завет", title(a));
        click(a, R.id.bookList, 1);
        click(a, R.id.chList, 2);
        // Grid position 2 yields 1-based arguments: bookNo 2 and chNo 3.
        assertEquals(2, a.chapterScreen.getArguments().getInt("bookNo"));
        assertEquals(3, a.chapterScreen.getArguments().getInt("chNo"));
        assertEquals("Друга књига Мојсијева", text(a, R.id.title));
        assertEquals("Глава  3/40", title(a));
        assertEquals(verse(a, 3), text(verseRow(a)));
        // The activity title keeps the testament while the switcher shows the chapter.
        assertEquals("Стари завет", a.getTitle().toString());
    }

    @Test
    public void aChapterScreenForNoBookStaysEmpty() {
        MainActivity2 a = (MainActivity2) start();
        a.showScreenAnimated(a.ensureChapterScreen(null), new Bundle(), null); // bookNo 0: no book
        idle(1000);
        assertEquals(0, count(a, R.id.list));
    }

    @Test
    public void previousAndNextStopAtFirstAndLastChapterAndSurviveRotation() {
        MainActivity2 a = titus();
        assertEquals("Посл. ап. Павла Титу", text(a, R.id.title));
        // Left on chapter 1 stays at 1/3, and three rights stop at 3/3.
        tap(a.findViewById(R.id.nav_btn_left));
        assertEquals("Глава  1/3", title(a));
        for (int i = 0; i < 3; i++) tap(a.findViewById(R.id.nav_btn_right));
        assertEquals("Глава  3/3", title(a));
        assertEquals(verse(a, 3), text(verseRow(a)));
        // The shown chapter survives recreation, and navigation continues from it.
        a = (MainActivity2) recreate(a);
        idle(1000);
        assertEquals("Глава  3/3", title(a));
        tap(a.findViewById(R.id.nav_btn_left));
        assertEquals("Глава  2/3", title(a));
    }

    @Test
    public void zoomKeepAwakeAndNightAreStoredAndReadAtNextStart() throws Exception {
        MainActivity2 a = titus();
        float size = verseRow(a).getTextSize();
        menu(a, R.id.mnm_zoom_in);
        // One zoom step turns 18 into 20, so the size scales by 20/18 with font_scale 1.
        assertEquals(size * 20 / 18, verseRow(a).getTextSize(), 0.01);
        assertEquals(R.drawable.lamp_off, lamp(a));
        menu(a, R.id.mnm_stay_awake);
        assertTrue(keepOn(a));
        assertEquals(R.drawable.lamp_on, lamp(a));
        // Night mode is set from the grid, and a second back shows the book list recoloured too.
        back(a);
        menu(a, R.id.mnm_light);
        assertEquals(Color.BLACK, background(a));
        assertEquals(Color.WHITE, row(a, R.id.chList, R.id.txtChapter, 0).getCurrentTextColor());
        back(a);
        assertEquals(Color.WHITE, row(a, R.id.bookList, R.id.text1, 0).getCurrentTextColor());
        assertEquals(1, prefs().getInt("contrast", 0));
        assertEquals(1, prefs().getInt("font_scale", 0));
        assertTrue(prefs().getBoolean("stay_awake", false));

        // After the restart the search, bookmark and chapter screens all open in night colours,
        // with zoom and keep-awake reapplied.
        a = (MainActivity2) restart();
        assertEquals(Color.BLACK, background(a));
        assertEquals(Color.WHITE, row(a, R.id.bookList, R.id.text1, 0).getCurrentTextColor());
        menu(a, R.id.mnm_search);
        assertEquals(Color.BLACK, background(a));
        back(a);
        tap(a.findViewById(R.id.nav_bookmark_list));
        assertEquals(Color.BLACK, background(a));
        back(a);
        click(a, R.id.bookList, 0);
        click(a, R.id.chList, 0);
        assertEquals(Color.BLACK, background(a));
        assertEquals(Color.WHITE, verseRow(a).getCurrentTextColor());
        assertEquals(size * 20 / 18, verseRow(a).getTextSize(), 0.01);
        assertTrue(keepOn(a));
        assertEquals(R.drawable.lamp_on, lamp(a));
        menu(a, R.id.mnm_stay_awake);
        assertFalse(keepOn(a));
        // The default of true passed to getBoolean proves that false was really written.
        assertFalse(prefs().getBoolean("stay_awake", true));
    }

    @Test
    public void zoomStaysWithinRangeAndDisablesItsItemAtEachEnd() {
        MainActivity2 a = titus();
        // Six steps up clamp at 5 and ten steps down from 5 clamp at -4. Each end disables its own
        // item and leaves the other enabled.
        for (int i = 0; i < 6; i++) menu(a, R.id.mnm_zoom_in);
        assertEquals(5, prefs().getInt("font_scale", 0));
        assertFalse(a.findViewById(R.id.mnm_zoom_in).isEnabled());
        assertTrue(a.findViewById(R.id.mnm_zoom_out).isEnabled());
        for (int i = 0; i < 10; i++) menu(a, R.id.mnm_zoom_out);
        assertEquals(-4, prefs().getInt("font_scale", 0));
        assertFalse(a.findViewById(R.id.mnm_zoom_out).isEnabled());
        assertTrue(a.findViewById(R.id.mnm_zoom_in).isEnabled());
    }

    @Test
    public void backOnBookListAsksToCloseAndNoKeepsTheAppOpen() {
        MainActivity2 a = titus();
        // Back goes from the chapter to the grid, then to the book list with no dialog; a third
        // back asks to exit.
        back(a);
        assertEquals("Посланица апостола Павла Титу", title(a));
        back(a);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        back(a);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Излаз", shadowOf(dialog).getTitle().toString());
        // The negative button closes the dialog and leaves the activity running on the book list.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        assertEquals("Нови завет", title(a));
    }
}
