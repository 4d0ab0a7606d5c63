/*
 * Checks what each application start does for analytics and consent: the stored session counter
 * and client id, the singletons and the ad SDK that get set up, screen events reaching Firebase
 * through the wrapper, the consent-withdraw event posted to the events server, and the error
 * counter, which rises on failed posts and is reported after a stale session. restart clears
 * static state and runs the Application's onCreate again while SharedPrefs values persist, so
 * counters build up across the restarts within one test. Posting is asynchronous, so waitFor
 * alternates real sleeps with looper idles until the expected effect appears.
 */
package com.zenlelor.android.BibleSR_ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.MobileAds;
import com.talsarix.talsaRixLib.firebase.FirebaseWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ads.ConsentSettingsDialog;
import app.ads.MainApplication;
import app.ads3.ConsentChoice;
import app.ads3.ConsentManager;
import app.ads3.ConsentRecord;
import app.core.Analytics;
import app.core.AnalyticsManager;
import app.core.AnalyticsProvider;
import storage.SharedPrefs;

/** The start's session counter and client id, events to Firebase and the events server, the error counter. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends AppTest {
    /**
     * One day in milliseconds, used to age the stored last event time.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private static SharedPreferences prefs() {
        return SharedPrefs.get();
    }

    /** Lets the events server and the main looper work until the condition holds (at most `millis`). */
    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // Polls every 50 ms. The sleep gives the posting and server threads time to work, and
        // idle(10) runs main-looper callbacks. With millis of 5000 there are at most 100 rounds;
        // after that the assertion fails if the condition is still false.
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 50) {
            Thread.sleep(50);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void eachStartCountsTheSessionKeepsTheClientIdAndSetsUpTheServices() throws Exception {
        start();
        // The first start counts session 1 and creates a client id.
        assertEquals(1, prefs().getLong("app_session_number", 0));
        String clientId = prefs().getString("app_client_id", null);
        assertNotNull(clientId);
        AnalyticsManager tracker = AnalyticsManager.getInstance();
        assertTrue(tracker.firebase instanceof FirebaseWrapper);
        assertEquals(tracker, Analytics.getInstance().analytics);
        assertNotNull(Analytics.getInstance().connectivityMonitor);
        assertNotNull(ConsentManager.getInstance().preferences);
        assertNotNull(ConsentManager.getInstance().options);
        assertNotNull(MobileAds.getInitializationStatus());
        assertEquals("MA", MobileAds.getRequestConfiguration().getMaxAdContentRating());
        // consent not answered yet: Firebase collection is not switched on
        assertFalse(tracker.initialized);

        // Once consent is recorded, the next start counts session 2, keeps the same client id and
        // turns on Firebase collection; none of this posts to the events server.
        ConsentManager.getInstance().updateConsent(new ConsentRecord(ConsentChoice.PERSONAL_CONSENT, 1L));
        restart();
        assertEquals(2, prefs().getLong("app_session_number", 0));
        assertEquals(2, MainApplication.instance.sessionNumber);
        assertEquals(clientId, prefs().getString("app_client_id", null));
        assertEquals(clientId, MainApplication.instance.clientId);
        assertTrue(AnalyticsManager.getInstance().initialized);
        assertTrue(server().events.isEmpty());
    }

    /** The library base supplies no ad configuration: the session is counted, nothing else is set up. */
    @Test
    @Config(application = MainApplication.class)
    public void aMissingAdConfigurationStopsTheSetup() {
        // Start-up work is given a second to run. The session counter and client id are still
        // written even though adConfig is null.
        idle(1000);
        assertEquals(1, prefs().getLong("app_session_number", 0));
        assertNotNull(prefs().getString("app_client_id", null));
        assertNull(MainApplication.instance.adConfig);
        assertNull(Analytics.getInstance().analytics);
        assertNull(AnalyticsManager.getInstance().firebase);
        assertNull(ConsentManager.getInstance().preferences);
        assertNull(MobileAds.getInitializationStatus());
    }

    @Test
    public void screenTrackerCallsReachFirebaseThroughTheWrapper() {
        Activity main = start();
        // The real wrapper is kept, and a recording provider delegates to it, so each event is
        // captured and still reaches Firebase.
        final AnalyticsProvider wrapper = AnalyticsManager.getInstance().firebase;
        final List<Bundle> logged = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        AnalyticsManager.getInstance().firebase = new AnalyticsProvider() {
            @Override
            public void logEvent(String name, Bundle params) {
                names.add(name);
                logged.add(params);
                wrapper.logEvent(name, params);
            }

            @Override
            public void setAnalyticsCollectionEnabled(boolean enabled) {
                wrapper.setAnalyticsCollectionEnabled(enabled);
            }

            @Override
            public void allowPersonalizedAds(boolean value) {
                wrapper.allowPersonalizedAds(value);
            }
        };
        // These two menu items must log switch_bt with name "NT", then select_content with item_id
        // "rate" and content_type "main_menu_option".
        shadowOf(main).clickMenuItem(R.id.mnm_ont);
        shadowOf(main).clickMenuItem(R.id.mnm_rate);
        assertEquals("[switch_bt, select_content]", names.toString());
        assertEquals("NT", logged.get(0).getString("name"));
        assertEquals("rate", logged.get(1).getString("item_id"));
        assertEquals("main_menu_option", logged.get(1).getString("content_type"));
        assertTrue(server().events.isEmpty());
    }

    @Test
    public void withdrawingConsentPostsTheEventToTheEventsServer() throws Exception {
        start();
        // Consent is given and the app restarted, so withdrawing has a consent to take back and
        // the event carries session 2.
        ConsentManager.getInstance().updateConsent(new ConsentRecord(ConsentChoice.PERSONAL_CONSENT, 1L));
        FragmentActivity main = (FragmentActivity) restart();
        long before = System.currentTimeMillis();
        shadowOf(main).clickMenuItem(R.id.mnm_settings);
        idle(100);
        // The settings dialog is looked up by its class-name fragment tag, and the confirmation by
        // a fixed tag.
        DialogFragment settings = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(ConsentSettingsDialog.class.getName());
        settings.requireDialog().findViewById(R.id.btnWithdraw).performClick();
        idle(100);
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("ConsentConfirmationDialog");
        ((AlertDialog) confirm.requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The post arrives asynchronously, so the test waits for exactly one event.
        waitFor(() -> server().events.size() == 1, 5000);

        JSONObject event = server().events.get(0);
        assertEquals("gdpr_consent", event.getString("event"));
        assertEquals("withdraw", event.getString("value"));
        assertEquals(prefs().getString("app_client_id", null), event.getString("client_id"));
        assertEquals(2, event.getLong("session_no"));
        // store, bundle_id and version are the fixed values the app reports in this build.
        assertEquals(1, event.getInt("store"));
        assertEquals(202, event.getInt("bundle_id"));
        assertEquals(1, event.getInt("version"));
        assertEquals(Build.VERSION.SDK_INT, event.getInt("os_version"));
        // After withdrawing, consent is back to UNKNOWN, the last event time is at or after the
        // click, and no error has been counted.
        assertEquals(ConsentChoice.UNKNOWN, ConsentManager.getInstance().getConsent().consent);
        assertTrue(prefs().getLong("anl_last_event_time", 0) >= before);
        assertEquals(0, prefs().getLong("anl_error_events_number", 0));
    }

    @Test
    public void aFailedPostCountsAnError() throws Exception {
        start();
        AnalyticsManager tracker = AnalyticsManager.getInstance();
        // A 500 reply counts one error even though the event reached the server.
        server().eventsStatus = 500;
        tracker.sendEvent("e1", "v");
        waitFor(() -> prefs().getLong("anl_error_events_number", 0) == 1, 5000);
        assertEquals(1, server().events.size());

        // the server not reachable
        server().stop();
        // Clearing the field makes the next server() call start a new server. Until then, the
        // connection fails and counts a second error.
        server = null;
        try {
            tracker.sendEvent("e2", "v");
            waitFor(() -> prefs().getLong("anl_error_events_number", 0) == 2, 5000);
        } finally {
            // The server is started again even if the wait fails, so the later steps have one.
            server();
        }
        // A successful post must leave the counter at 2; the short sleep and idle give any late
        // update a chance to show.
        tracker.sendEvent("e3", "v");
        waitFor(() -> server().events.size() == 1, 5000);
        Thread.sleep(200);
        idle(100);
        assertEquals(2, prefs().getLong("anl_error_events_number", 0));
    }

    /** A start whose last event is older than three days reports the error counter, once the device is online. */
    @Test
    public void aStaleSessionReportsTheErrorCounter() throws Exception {
        start();
        // consent answered before, so no consent dialog comes up once online
        ConsentManager.getInstance().updateConsent(new ConsentRecord(ConsentChoice.NON_PERSONAL_CONSENT_ONLY, 1L));
        long now = System.currentTimeMillis();
        // A last event 2 days old is under three days, so no report is pending and no timer is
        // made.
        prefs().edit().putLong("anl_error_events_number", 3).putLong("anl_last_event_time", now - 2 * DAY).commit();
        restart();
        assertNull(MainApplication.instance.reportTimer);

        // At 4 days old a report is due. The start is offline, so a retry timer waits.
        prefs().edit().putLong("anl_last_event_time", now - 4 * DAY).commit();
        restart();
        // not online yet when the application starts: the report waits for the retry timer
        assertNotNull(MainApplication.instance.reportTimer);
        assertTrue(server().events.isEmpty());
        // The broadcast marks the monitor as connected, and the timer's next retry posts the
        // report within 20 s.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        assertTrue(Analytics.getInstance().connectivityMonitor.connected);
        waitFor(() -> server().events.size() == 1, 20_000);

        JSONObject event = server().events.get(0);
        assertEquals("session_number", event.getString("event"));
        // The value carries the error counter as {"eec":3}, and session_no is 3 because this is
        // the third start.
        assertEquals("{\"eec\":3}", event.getString("value"));
        assertEquals(3, event.getLong("session_no"));
        // After the report the timer is cleared and the last event time moves to now.
        waitFor(() -> MainApplication.instance.reportTimer == null, 5000);
        assertTrue(prefs().getLong("anl_last_event_time", 0) >= now);
    }
}
