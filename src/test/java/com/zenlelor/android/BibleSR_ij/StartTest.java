/*
 * Starts the app from the launcher and follows it from the intro screen to the book list. The
 * first test prints both screens' texts and checks that the list opens on the Old Testament. The
 * second recreates the intro while it waits and checks that only one book list is started.
 */
package com.zenlelor.android.BibleSR_ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chapter.MainActivity2;

/** Starts the app as a user does and prints what the first screen shows (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    @Test
    public void launcherOpensTheBookListThroughTheIntro() {
        Activity intro = launch();
        System.out.println("== " + intro.getClass().getSimpleName() + "\n" + texts(intro.getWindow().getDecorView()));
        Activity main = next(intro, 10_000);
        String screen = texts(main.getWindow().getDecorView());
        System.out.println("== " + main.getClass().getSimpleName() + "\n" + screen);
        assertEquals(MainActivity2.class, main.getClass());
        assertTrue(screen, screen.contains("Стари завет"));
        assertTrue(screen, screen.contains("Прва књига Мојсијева"));
        ListView books = main.findViewById(R.id.bookList);
        // The list starts on the Old Testament: 39 books, positions 0 to 38.
        assertEquals(39, books.getAdapter().getCount());
        assertEquals("Књига пророка Малахије", ((app.bible.Book) books.getAdapter().getItem(38)).text);
    }

    @Test
    public void anIntroTurnedWhileItWaitsOpensTheBookListOnce() {
        // Recreating the intro mimics turning the device while it waits.
        Activity intro = recreate(launch());
        assertEquals(MainActivity2.class, next(intro, 10_000).getClass());
        idle(10_000);
        // A second idle period produces no further start, so the recreated intro opened the book
        // list only once.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
