/*
 * Checks the intents built for sharing a verse and for recommending the app. Robolectric records
 * every started activity instead of opening it, and the helpers read it back. menu clicks an
 * options item of main, verseMenu picks an item from a verse's context menu, and view and chooser
 * turn the resulting intent into a comparable string. Both click helpers read the field main, so
 * each test sets it first.
 */
package com.zenlelor.android.BibleSR_ij;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.chapter.MainActivity2;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest {
    /**
     * view() writes the action, a space, then the decoded data. These constants are the expected
     * start of that string for Facebook, Twitter and the store.
     */
    static final String VIEW = Intent.ACTION_VIEW + " ", FB = VIEW + "http://www.facebook.com/sharer.php?u=",
            TWEET = VIEW + "https://twitter.com/intent/tweet?text=", STORE = VIEW + "https://play.google.com/store/apps/";
    MainActivity2 main;

    /**
     * Returns null if the click started nothing, since getNextStartedActivity gives null when the
     * queue is empty.
     */
    Intent menu(int id) {
        shadowOf(main).clickMenuItem(id);
        return shadowOf(main).getNextStartedActivity();
    }

    Intent verseMenu(ListView verses, int pos, int id) {
        // Robolectric shows the context menu as an AlertDialog, so its items are read from that
        // dialog's list.
        assertTrue(verses.showContextMenuForChild(verses.getChildAt(pos)));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Matches by menu id rather than by position, so the test does not depend on the item
            // order.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == id) items.performItemClick(null, i, i);
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /** The intent's action and its decoded address. */
    static String view(Intent intent) {
        // Decoding lets the expected addresses be written as plain text, with Cyrillic and spaces,
        // instead of percent-encoded.
        return intent.getAction() + " " + Uri.decode(intent.getDataString());
    }

    /** The chooser's title, and the action, type and text of what it shares. */
    static String chooser(Intent intent) {
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        // The shared intent sits inside the chooser's EXTRA_INTENT, as Intent.createChooser builds
        // it.
        Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getStringExtra(Intent.EXTRA_TITLE) + ": " + shared.getAction() + " " + shared.getType() + " "
                + shared.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void verseIsSharedToFacebookTwitterAndTheChooser() {
        main = (MainActivity2) start();
        ((ListView) main.findViewById(R.id.bookList)).performItemClick(null, 0, 0);
        ((GridView) main.findViewById(R.id.chList)).performItemClick(null, 0, 0);
        idle(500);
        ListView verses = main.chapterScreen.listView;
        // Row 1 is verse 2 of chapter 1. The shared text is the short book name, chapter:verse,
        // then the verse text.
        String verse = "1 Мој 1:2 " + ((TextView) verses.getChildAt(1).findViewById(R.id.txtVerse)).getText();
        String link = main.getString(R.string.market_short_url);
        assertEquals(FB + link + "&t=" + verse,
                view(verseMenu(verses, 1, R.id.mnm_share_facebook)));
        assertEquals(TWEET + verse + "&url=" + link + "&via=zenlelor",
                view(verseMenu(verses, 1, R.id.mnm_share_tweteer)));
        assertEquals("Podeli ...: " + Intent.ACTION_SEND + " text/plain " + verse,
                chooser(verseMenu(verses, 1, R.id.mnm_share_more)));
    }

    @Test
    public void appIsRecommendedFromTheBookListMenu() {
        main = (MainActivity2) start();
        String link = main.getString(R.string.market_short_url);
        String text = main.getString(R.string.str_recommendation_long), message = main.getString(R.string.str_recommendation);
        Intent sms = menu(R.id.mnm_invite);
        // The data is "sms:" with no address. The body is the long recommendation, two spaces,
        // then the store link.
        assertEquals(VIEW + "sms: " + text + "  " + link, view(sms) + " " + sms.getStringExtra("sms_body"));
        assertEquals(FB + link + "&t=" + message,
                view(menu(R.id.mnm_share_facebook)));
        assertEquals(TWEET + message + "&url=" + link + "&via=zenlelor",
                view(menu(R.id.mnm_share_tweteer)));
        assertEquals("Препоручи апликацију: " + Intent.ACTION_SEND + " text/plain " + text, chooser(menu(R.id.mnm_share_more)));
        assertEquals(STORE + "details?id=com.zenlelor.android.BibleSR_ij", view(menu(R.id.mnm_rate)));
        assertEquals(STORE + "developer?id=Zenlelor", view(menu(R.id.mnm_more_app)));
    }

    @Test
    public void withoutAnSmsAppInviteOpensAMailChooser() {
        main = (MainActivity2) start();
        // With checkActivities on, starting an intent that nothing resolves throws. Only a chooser
        // is registered, so the sms attempt fails and the invite falls back to a mail chooser.
        shadowOf(main.getApplication()).checkActivities(true); // nothing handles sms: (only the chooser below)
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), new ResolveInfo());
        // The mail intent is the one wrapped in the chooser's EXTRA_INTENT.
        Intent mail = menu(R.id.mnm_invite).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto:", view(mail));
        assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Библија - Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.str_recommendation_long) + "  " + main.getString(R.string.market_short_url),
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
