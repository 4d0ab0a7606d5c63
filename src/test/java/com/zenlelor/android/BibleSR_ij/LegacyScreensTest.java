/*
 * Checks the older activity screens. Each test starts the launcher, opens the legacy MainActivity
 * from an explicit intent, and follows each activity it starts. It asserts titles, night colours,
 * chapter navigation, zoom, keep-awake and the search and bookmark hosts. The UI helpers come
 * statically from ReadingTest, and opened() checks the class each started intent targets before
 * opening it.
 */
package com.zenlelor.android.BibleSR_ij;

import static com.zenlelor.android.BibleSR_ij.ReadingTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chapter.BookmarkListActivity;
import app.chapter.ChapterActivity;
import app.chapter.MainActivity;
import app.chapter.SearchActivity;

/** The deprecated activity screens, started after the app's start, doing the reading jobs. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest extends AppTest {

    static Activity legacyMain() {
        start();
        // The legacy screen opens over the launcher from an explicit intent aimed at MainActivity.
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static Activity opened(Activity from, Class<?> expected) {
        // Consumes the next started intent, so successive calls step through the activities in the
        // order they were started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    @Test
    public void bookListChapterGridChapterAndReadingSettings() {
        Activity m = legacyMain();
        assertEquals("Стари завет", title(m));
        menu(m, R.id.mnm_ont);
        assertEquals("Нови завет", title(m));
        assertEquals("Стари завет", text(m, R.id.mnm_ont));
        // Position 16 in the New Testament list is Titus; back from its chapter grid shows the
        // testament title again.
        click(m, R.id.bookList, 16);
        assertEquals("Посланица апостола Павла Титу", title(m));
        back(m);
        assertEquals("Нови завет", title(m));
        click(m, R.id.bookList, 16);
        // Night mode switched on in the chapter grid recolours the grid itself: a black background
        // and white chapter numbers.
        menu(m, R.id.mnm_light);
        assertEquals(Color.BLACK, background(m));
        assertEquals(Color.WHITE, row(m, R.id.chList, R.id.txtChapter, 0).getCurrentTextColor());
        // Grid position 1 is chapter 2, so the chapter screen starts at 2/3 and two taps forward
        // stop at 3/3.
        click(m, R.id.chList, 1);

        Activity c = opened(m, ChapterActivity.class);
        assertEquals("Посл. ап. Павла Титу", text(c, R.id.title));
        assertEquals("Глава  2/3", title(c));
        assertEquals(Color.BLACK, background(c));
        tap(c.findViewById(R.id.nav_btn_right));
        tap(c.findViewById(R.id.nav_btn_right));
        assertEquals("Глава  3/3", title(c));
        float size = verseRow(c).getTextSize();
        // Six zoom-ins are one more than the cap of 5 steps. From 18 in steps of 2 the size
        // reaches 28, which gives 28/18 of the start, and zoom-in is then disabled.
        for (int i = 0; i < 6; i++) menu(c, R.id.mnm_zoom_in);
        assertEquals(size * 28 / 18, verseRow(c).getTextSize(), 0.01);
        assertFalse(c.findViewById(R.id.mnm_zoom_in).isEnabled());
        menu(c, R.id.mnm_stay_awake);
        // The keep-awake item sets FLAG_KEEP_SCREEN_ON, switches the lamp icon and stores
        // stay_awake.
        assertTrue(keepOn(c));
        assertEquals(R.drawable.lamp_on, lamp(c));
        assertTrue(prefs().getBoolean("stay_awake", false));
    }

    @Test
    public void searchAndBookmarkHostsOpenFromTheBookList() {
        Activity m = legacyMain();
        menu(m, R.id.mnm_light);
        // Book 2 is opened first, so the search screen shows that book's name followed by Тражи.
        click(m, R.id.bookList, 1);
        menu(m, R.id.mnm_search);
        Activity s = opened(m, SearchActivity.class);
        idle(1000);
        assertTrue(texts(s.getWindow().getDecorView()).contains("Друга књига Мојсијева\nТражи"));
        assertEquals(Color.BLACK, background(s));
        // The bookmark button is on the legacy main screen. Like search, the bookmark list opens
        // in night colours and shows its empty-list text.
        tap(m.findViewById(R.id.nav_bookmark_list));
        Activity b = opened(m, BookmarkListActivity.class);
        assertTrue(texts(b.getWindow().getDecorView()).contains("Још нема обележених стихова."));
        assertEquals(Color.BLACK, background(b));
    }
}
