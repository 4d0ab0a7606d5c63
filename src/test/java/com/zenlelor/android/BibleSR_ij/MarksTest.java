/*
 * Covers favourites, coloured notes and the bookmarks list. Tests open a chapter from the
 * launcher, long-press a verse row for its context menu, pick an item and fill in the note dialog.
 * They then check the row markers, the bookmarks screen and the AppSettings.bookmarks store, often
 * after a restart or a recreation. Row helpers subtract the first visible position, so only rows
 * currently on screen can be addressed. The legacy activities are driven through the same menu,
 * dialog and store.
 */
package com.zenlelor.android.BibleSR_ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlelor.android.BibleLib.view.ColorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.chapter.BookmarkListActivity;
import app.chapter.ChapterActivity;
import app.chapter.MainActivity;
import app.chapter.MainActivity2;
import common.AppSettings;

/** Favourites, coloured notes and the bookmarks list, driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MarksTest extends AppTest {

    /** Book list -> first book -> chapter `ch`: the chapter screen's verse list. */
    static ListView chapter(MainActivity2 main, int ch) {
        ListView books = main.findViewById(R.id.bookList);
        // The first book is always opened. Chapters are 1-based and grid positions 0-based, so
        // chapter 2 is position 1.
        books.performItemClick(null, 0, 0);
        ((GridView) main.findViewById(R.id.chList)).performItemClick(null, ch - 1, ch - 1);
        idle(500);
        return main.chapterScreen.listView;
    }

    /** Long-press on row `pos`: the context menu that opens. */
    static AlertDialog longPress(ListView list, int pos) {
        // A ListView keeps child views only for shown rows, hence the offset; the assertion fails
        // if nothing handles the context-menu request.
        assertTrue(list.showContextMenuForChild(list.getChildAt(pos - list.getFirstVisiblePosition())));
        // The context menu appears as an AlertDialog, so it is taken as the latest dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static MenuItem item(AlertDialog menu, int id) {
        ListView items = menu.getListView();
        // Scans the menu's adapter for the item with this id and fails the test if none matches.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == id) return (MenuItem) items.getAdapter().getItem(i);
        }
        throw new AssertionError("no item " + id);
    }

    static void pick(AlertDialog menu, int id) {
        ListView items = menu.getListView();
        // Unlike item(), this clicks every matching row, and does nothing at all when the id is
        // missing.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == id) items.performItemClick(null, i, i);
        }
        idle(100);
    }

    static TextView row(ListView list, int pos, int id) {
        return list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(id);
    }

    /** The note dialog: fills in the text, picks colour `color` (or -1 to keep) and presses `button`. */
    static void note(String text, int color, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null text leaves the loaded note as it is, which is how the delete case is driven.
        if (text != null) ((EditText) dialog.findViewById(R.id.txtNote)).setText(text);
        // The colour index is the position among the swatch children, 0 to 9 as the note test
        // counts ten.
        if (color >= 0) ((ViewGroup) dialog.findViewById(R.id.colors)).getChildAt(color).performClick();
        dialog.findViewById(button).performClick();
        idle(100);
    }

    @Test
    public void favouriteIsShownOfferedForRemovalAndKeptAcrossStarts() throws Exception {
        ListView verses = chapter((MainActivity2) start(), 1);
        // Row 1 is verse 2: its mark shows while row 0's stays hidden, and the menu then offers
        // removal.
        pick(longPress(verses, 1), R.id.mnm_favorite);
        assertEquals(View.VISIBLE, row(verses, 1, R.id.txtMark).getVisibility());
        assertEquals(View.GONE, row(verses, 0, R.id.txtMark).getVisibility());
        assertEquals("Уклони из омиљених", item(longPress(verses, 1), R.id.mnm_favorite).getTitle().toString());

        verses = chapter((MainActivity2) restart(), 1);
        assertEquals(View.VISIBLE, row(verses, 1, R.id.txtMark).getVisibility());
        // Picking favourite again toggles the mark off and leaves the store empty.
        pick(longPress(verses, 1), R.id.mnm_favorite);
        assertEquals(View.GONE, row(verses, 1, R.id.txtMark).getVisibility());
        assertEquals(0, AppSettings.bookmarks.getList().size());
    }

    @Test
    public void noteIsSavedInItsColourEditedAndDeleted() throws Exception {
        ListView verses = chapter((MainActivity2) start(), 2);
        // Row 2 of chapter 2 is verse 3, titled "1 Мој 2:3". A new note starts on swatch 0 of ten,
        // with no delete button.
        pick(longPress(verses, 2), R.id.mnm_bookmark);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1 Мој 2:3\n", texts(dialog.findViewById(R.id.txtTitle)));
        ViewGroup colors = dialog.findViewById(R.id.colors);
        assertEquals(10, colors.getChildCount());
        assertTrue(((ColorView) colors.getChildAt(0)).getSelected());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnDelete).getVisibility());
        // Saving with swatch 3 shows the note in the row in colorByIndex(3).
        note("Прва белешка", 3, R.id.btnSave);
        TextView shown = row(verses, 2, R.id.txtNote);
        assertEquals("Прва белешка", shown.getText().toString());
        assertEquals(AppSettings.colorByIndex(3), shown.getCurrentTextColor());

        verses = chapter((MainActivity2) restart(), 2);
        pick(longPress(verses, 2), R.id.mnm_bookmark);
        dialog = ShadowDialog.getLatestDialog();
        // After the restart the dialog reloads both the text and the selected swatch 3.
        assertEquals("Прва белешка", ((EditText) dialog.findViewById(R.id.txtNote)).getText().toString());
        assertTrue(((ColorView) ((ViewGroup) dialog.findViewById(R.id.colors)).getChildAt(3)).getSelected());
        note("Друга", 9, R.id.btnSave);
        assertEquals(AppSettings.colorByIndex(9), row(verses, 2, R.id.txtNote).getCurrentTextColor());
        pick(longPress(verses, 2), R.id.mnm_bookmark);
        // Delete hides the note in the row and empties the store.
        note(null, -1, R.id.btnDelete);
        assertEquals(View.GONE, row(verses, 2, R.id.txtNote).getVisibility());
        assertEquals(0, AppSettings.bookmarks.getList().size());
    }

    @Test
    public void bookmarkButtonListsTheMarksAndOpensTheVerse() {
        MainActivity2 main = (MainActivity2) start();
        // The store is seeded directly. The list reads the note as 1:2 in colour 4, and "[с]тих"
        // appears as "стих" with one StyleSpan starting at its first character, so the brackets
        // mark italics.
        AppSettings.bookmarks.addFavorite(1, 2, 5, "[с]тих");
        AppSettings.bookmarks.addBookmark(1, 1, 2, 4, "стих", "Белешка о стиху");
        main.findViewById(R.id.nav_bookmark_list).performClick();
        idle(500);
        ListView list = main.bookmarkScreen.listView;
        assertEquals("Прва књига Мојсијева 1:2\nБелешка о стиху\nПрва књига Мојсијева 2:5\nстих\n", texts(list));
        assertEquals(AppSettings.colorByIndex(4), row(list, 0, android.R.id.text2).getCurrentTextColor());
        assertEquals(1, ((Spanned) row(list, 1, android.R.id.text2).getText()).getSpans(0, 1, StyleSpan.class).length);

        // Opening the favourite goes to chapter 2 of 50, with row 4 (verse 5) selected and marked.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle(500);
        assertSame(main.chapterScreen, main.currentScreen);
        ListView verses = main.chapterScreen.listView;
        assertTrue(texts(main.chapterScreen.navigation), texts(main.chapterScreen.navigation).contains("2/50"));
        assertEquals(4, verses.getSelectedItemPosition());
        assertEquals(View.VISIBLE, row(verses, 4, R.id.txtMark).getVisibility());

        main.onBackPressed();
        idle(500);
        list = main.bookmarkScreen.listView;
        // Deleting the favourite from the list leaves only the note; that note opens chapter 1,
        // and moving right shows verse 5 of chapter 2 unmarked.
        pick(longPress(list, 1), R.id.mnm_delete);
        assertEquals("Прва књига Мојсијева 1:2\nБелешка о стиху\n", texts(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(500);
        main.chapterScreen.navigation.getRightButton().performClick();
        idle(100);
        assertEquals(View.GONE, row(main.chapterScreen.listView, 4, R.id.txtMark).getVisibility());
    }

    @Test
    public void deprecatedScreensGoThroughTheSameListDialogAndStore() {
        start();
        AppSettings.bookmarks.addFavorite(1, 3, 1, "стих");
        // Opens the legacy bookmark list; its open item starts ChapterActivity at chapter 3.
        Activity legacy = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        legacy.findViewById(R.id.nav_bookmark_list).performClick();
        Activity marks = next(legacy, 0);
        assertEquals(BookmarkListActivity.class, marks.getClass());
        ListView list = marks.findViewById(R.id.list);
        assertEquals("Прва књига Мојсијева 3:1\nстих\n", texts(list));
        pick(longPress(list, 0), R.id.mnm_open);
        ChapterActivity chapter = (ChapterActivity) next(marks, 0);
        assertEquals(3, chapter.chapterNo);
        // A note on row 0, the same verse as the seeded favourite, plus a favourite on row 1 make
        // three entries. A note and a favourite on one verse are therefore stored separately.
        pick(longPress(chapter.listView, 0), R.id.mnm_bookmark);
        note("Стара белешка", 5, R.id.btnSave);
        assertEquals("Стара белешка", row(chapter.listView, 0, R.id.txtNote).getText().toString());
        pick(longPress(chapter.listView, 1), R.id.mnm_favorite);
        assertEquals("Уклони из омиљених", item(longPress(chapter.listView, 1), R.id.mnm_favorite).getTitle().toString());
        assertEquals(3, AppSettings.bookmarks.getList().size());
    }

    /** A rotation's onDestroy closes the store; a colour-0 note beside a favourite is deleted as a note. */
    @Test
    public void storeReopensAfterRotationAndNoteOfColourZeroIsNotAFavourite() {
        MainActivity2 main = (MainActivity2) start();
        ListView verses = chapter(main, 1);
        // Row 0 gets both a favourite and a colour-0 note. The next dialog is cancelled, so "Не"
        // in colour 5 is never saved.
        pick(longPress(verses, 0), R.id.mnm_favorite);
        pick(longPress(verses, 0), R.id.mnm_bookmark);
        note("Ноћна", 0, R.id.btnSave);
        pick(longPress(verses, 0), R.id.mnm_bookmark);
        note("Не", 5, R.id.btnCancel);
        main = (MainActivity2) recreate(main);
        idle(500);
        verses = main.chapterScreen.listView;
        // The note still loads after recreation, so the store works again in the new activity.
        assertEquals("Ноћна", row(verses, 0, R.id.txtNote).getText().toString());
        // Row 1 becomes a favourite as well, giving three entries: the favourite and the note on
        // 1:1, and the favourite on 1:2.
        pick(longPress(verses, 1), R.id.mnm_favorite);

        main.onBackPressed();
        idle(500);
        main.findViewById(R.id.nav_bookmark_list).performClick();
        idle(500);
        ListView list = main.bookmarkScreen.listView;
        assertEquals(3, list.getChildCount());
        // The remaining text shows that entry 0 was the note: both favourites stay, each with its
        // verse text.
        pick(longPress(list, 0), R.id.mnm_delete);
        assertEquals("Прва књига Мојсијева 1:1\nЈутарњи зидар сакупља плот у долини, а рибар носи зид!\n"
                + "Прва књига Мојсијева 1:2\nТопла свећа чека камен, а свећа памти прозор пред зору;\n", texts(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(500);
        // Verse 1:1 keeps its mark but shows no note, so the colour-0 note was removed only as a
        // note.
        assertEquals(View.GONE, row(main.chapterScreen.listView, 0, R.id.txtNote).getVisibility());
        assertEquals(View.VISIBLE, row(main.chapterScreen.listView, 0, R.id.txtMark).getVisibility());
    }
}
