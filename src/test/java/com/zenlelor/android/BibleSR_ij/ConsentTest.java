/*
 * Drives the ad-consent flow under Robolectric. Most tests send a network broadcast, start the
 * launcher activity and wait for the consent dialog fragment that a background location check
 * adds. They then answer the dialog or the settings dialog and check what the consent_preferences
 * store holds, what the ad requests and the FA log carry, and what the stub server recorded. The
 * helpers find fragments by their class name used as tag, so each lookup returns null until the
 * app has added that fragment. Tests that stop the stub server set the inherited field to null
 * afterwards, so a later start() binds a fresh one.
 */
package com.zenlelor.android.BibleSR_ij;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static app.ads3.ConsentChoice.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Collectors;

import ads.interstitial.InterstitialAdController;
import app.ads.ConsentSettingsDialog;
import app.ads3.ConsentChoice;
import app.ads3.ConsentDialogFragment;
import app.chapter.MainActivity2;
import localserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest extends AppTest {
    /** The consent dialog's scroll hint fades for ever: frames run only as idle(ms) moves the clock. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
        // Lets the FA tag's verbose lines reach ShadowLog, where personalisation() and the first
        // test search for the non-personalised flag and the measurement line.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
    }

    static void networkUp() {
        // Sends only the connectivity-change broadcast, then gives the receivers 100 ms of looper
        // time to act on it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
    }

    static SharedPreferences store() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("consent_preferences", Context.MODE_PRIVATE);
    }

    static ConsentChoice stored() {
        // A missing key reads as ordinal 0, the first constant, so this mapping holds only while
        // the app stores ordinal() values, as the settings test does when it seeds the store.
        return ConsentChoice.values()[store().getInt("consent_choice", 0)];
    }

    static <T> T dialog(Activity a, Class<T> type) {
        // The cast means only the launcher activity can be passed; the result is null while no
        // fragment is attached under that tag.
        return type.cast(((MainActivity2) a).getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    static ConsentDialogFragment consent(Activity a) {
        return dialog(a, ConsentDialogFragment.class);
    }

    /** Waits for the location check (own thread). */
    static Dialog askedForConsent(Activity a) throws InterruptedException {
        // Polls at most 250 times: each pass sleeps 100 ms of real time so the check's own thread
        // can finish, then idles so its result posted to the main looper is handled. That is about
        // 25 s at most.
        for (int i = 0; i < 250 && consent(a) == null; i++) {
            Thread.sleep(100);
            idle(100);
        }
        return consent(a).requireDialog();
    }

    static void answer(Dialog d, int button) {
        // Both buttons start disabled, so the agree box is ticked first; the assertion proves that
        // the tick enables both before the chosen button is clicked.
        d.findViewById(R.id.cbAgree).performClick();
        assertTrue(d.findViewById(R.id.btAgree).isEnabled() && d.findViewById(R.id.btDisagree).isEnabled());
        d.findViewById(button).performClick();
        idle(100);
    }

    Activity restartOnline() throws Exception {
        freshProcess();
        // After freshProcess(), the Application's onCreate is run by hand, and the network
        // broadcast goes out before the activity starts, so the new launch sees a connection from
        // the start.
        RuntimeEnvironment.getApplication().onCreate();
        networkUp();
        return start();
    }

    /** npa of the banner's and the interstitial's requests, and Firebase's non-personalised flag. */
    static String personalisation(MainActivity2 main) {
        // A second of looper time passes before the FA log and both ad requests are read.
        idle(1000);
        String firebase = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            // Keeps the last matching line and takes its final character as the flag value; a line
            // ending in "1" gives "1", and with no match the flag stays null and prints as "null".
            if (item.msg.contains("non_personalized_ads(_npa), ")) firebase = item.msg.substring(item.msg.length() - 1);
        }
        // The cast takes provider 0 to be the AdMob interstitial controller. An npa extra that is
        // not set reads as null, so personal consent shows as "null null 0" and non-personal
        // consent as "1 1 1".
        return main.bannerAd.admobBanner.adView.request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa") + " "
                + ((InterstitialAdController) main.interstitialAds.providers().get(0)).loadedAd.request
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("npa") + " " + firebase;
    }

    static View settings(Activity main) {
        // Opens the settings dialog from the options menu and returns the fragment's root view,
        // found by its tag as in dialog().
        shadowOf(main).clickMenuItem(R.id.mnm_settings);
        idle(100);
        return dialog(main, ConsentSettingsDialog.class).requireView();
    }

    static void withdraw(View settings, int button) {
        settings.findViewById(R.id.btnWithdraw).performClick();
        // The confirmation is the latest AlertDialog: BUTTON_POSITIVE confirms the withdrawal and
        // BUTTON_NEGATIVE keeps the consent, as the two withdrawal tests show.
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(100);
    }

    @Test
    public void agreeingStoresPersonalConsent() throws Exception {
        networkUp();
        Activity main = start();
        Dialog d = askedForConsent(main);
        assertTrue(texts(d.findViewById(R.id.tvText171)).contains("◦\u00a0Google")); // the stand-in's partner
        // Neither answer is possible before the agree box is ticked, and back leaves the dialog
        // showing, so it cannot be dismissed without an answer.
        assertFalse(d.findViewById(R.id.btAgree).isEnabled() || d.findViewById(R.id.btDisagree).isEnabled());
        d.onBackPressed();
        assertTrue(d.isShowing());
        // The fragment's view manager reports the answer to the activity that hosts it.
        assertSame(main, consent(main).gdprViewManager.callback);
        answer(d, R.id.btAgree);
        assertFalse(d.isShowing());
        assertEquals(PERSONAL_CONSENT, stored());
        // The stored consent date must lie within a minute of the test's clock.
        assertEquals(System.currentTimeMillis(), store().getLong("consent_date", 0), 60_000);

        main = restart();
        // After a restart nobody is asked again, and personal consent leaves npa unset on both ads
        // while the analytics flag is 0.
        assertNull(consent(main));
        assertEquals("null null 0", personalisation((MainActivity2) main));
        String log = ShadowLog.getLogsForTag("FA").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
        // The FA log is joined so that lastIndexOf compares the final occurrences of the two
        // lines.
        assertTrue(log.lastIndexOf("(_npa)") > log.lastIndexOf("measurement enabled (FE): true")); // else dropped
    }

    @Test
    public void disagreeingMakesAdsNonPersonalAndCanBeKeptInTheSettings() throws Exception {
        networkUp();
        answer(askedForConsent(start()), R.id.btDisagree);
        assertEquals(NON_PERSONAL_CONSENT_ONLY, stored());

        Activity main = restart();
        // Non-personal consent shows everywhere: npa is 1 on the banner and on the interstitial,
        // and the analytics flag is 1.
        assertEquals("1 1 1", personalisation((MainActivity2) main));
        View v = settings(main);
        assertEquals("Само неперсонализовани огласи\nОдбили сте персонализоване огласе.\nПромени избор\n",
                texts(v.findViewById(R.id.layConsent)));
        // Cancelling the withdrawal leaves the consent section showing and the stored choice
        // unchanged.
        withdraw(v, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(v.findViewById(R.id.layConsent).isShown());
        assertEquals(NON_PERSONAL_CONSENT_ONLY, stored());
    }

    @Test
    public void theLocationCheckDecidesOrFailsOpen() throws Exception {
        // With the stub server reporting a location outside the EEA, the app stores
        // AUTOMATIC_PERSONAL_CONSENT and asks nothing.
        server().inEea = false;
        networkUp();
        Activity main = start();
        // Polls up to 100 times, 50 ms apart, because the check runs on its own thread.
        for (int i = 0; i < 100 && stored() == UNKNOWN; i++, Thread.sleep(50)) idle(100);
        assertEquals(AUTOMATIC_PERSONAL_CONSENT, stored());
        assertNull(consent(main));
        // An automatic consent hides the consent section of the settings dialog.
        assertFalse(settings(main).findViewById(R.id.layConsent).isShown());

        // The store is cleared and the app restarts without a network broadcast, so no check runs
        // and no dialog shows.
        store().edit().clear().commit();
        main = restart(); // offline
        idle(1000);
        assertNull(consent(main));
        server.stop();
        server = null; // the next start() starts it again
        networkUp(); // seen at the activity's next 15 s poll
        // The server is stopped, so the check fails, yet the dialog still appears; its text has no
        // "◦" entries.
        assertFalse(texts(askedForConsent(main).findViewById(R.id.tvText171)).contains("◦"));
    }

    @Test
    public void aLocationCheckThatGetsNoAnswerTimesOut() throws Exception {
        server().stop(); // kept, so that start() binds no server of its own
        // A socket bound on the stub's port that never accepts lets connections queue in its
        // backlog of 50 with no reply, so the check waits for its read timeout. The socket closes
        // at the end of the try block, and finally clears the server field.
        try (ServerSocket silent = new ServerSocket(StubServer.PORT, 50, InetAddress.getLoopbackAddress())) {
            networkUp();
            assertNotNull(askedForConsent(start())); // after the 3-s read timeout, as with the server down
        } finally {
            server = null;
        }
    }

    @Test
    public void settingsDialogShowsTheConsentAndWithdrawResetsIt() throws Exception {
        // Seeds a personal consent dated one day (86,400,000 ms) earlier, so the settings dialog
        // has both a choice and a date to show.
        long date = System.currentTimeMillis() - 86_400_000L;
        store().edit().putInt("consent_choice", PERSONAL_CONSENT.ordinal()).putLong("consent_date", date).commit();
        Activity main = restartOnline();
        View v = settings(main);
        // The expected date uses the same dd.MM.yyyy. HH:mm pattern, so it follows the default
        // locale and time zone of the JVM running the test.
        for (String s : new String[]{"© Zenlelor", "Верзија 1.0", "Сагласност за персонализоване огласе",
                "Персонализовани огласи", new SimpleDateFormat("dd.MM.yyyy. HH:mm").format(new Date(date)),
                "Повуци сагласност", "Услови коришћења", "Политика приватности"}) {
            assertTrue(s, texts(v).contains(s));
        }
        v.findViewById(R.id.img_mail).performClick();
        // The mail button starts an intent whose EXTRA_INTENT extra holds the mailto data, the
        // recipient and the subject.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto: contact@example.com Библија - Android", mail.getDataString() + " "
                + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        v.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the recommendation, two spaces, then the web page.
        assertEquals(main.getString(R.string.str_recommendation) + "  " + main.getString(R.string.app_web_page),
                share.getStringExtra(Intent.EXTRA_TEXT));

        v.findViewById(R.id.btnWithdraw).performClick();
        idle(100);
        ShadowChoreographer.setPaused(false); // a rotation needs the frames, and no consent dialog shows now
        idle(100);
        main = recreate(main); // a rotation while the confirmation shows
        ShadowChoreographer.setPaused(true);
        // Recreation builds a new settings fragment, so its view is looked up again before the
        // confirmation is answered.
        v = dialog(main, ConsentSettingsDialog.class).requireView();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(v.findViewById(R.id.layConsent).isShown());
        // Confirming hides the consent section and resets the stored choice to UNKNOWN.
        assertEquals(UNKNOWN, stored());
        String event = null;
        // Polls the stub server's events up to 100 times, 50 ms apart; within a pass the last
        // gdpr_consent event wins.
        for (int i = 0; i < 100 && event == null; i++, Thread.sleep(50)) {
            for (JSONObject e : server.events) if ("gdpr_consent".equals(e.optString("event"))) event = e.getString("value");
        }
        assertEquals("withdraw", event);
        // Once the consent is withdrawn, the next start asks for consent again.
        assertNotNull(askedForConsent(restartOnline()));
    }
}
