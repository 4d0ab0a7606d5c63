/*
 * Drives the main screen and the intro under Robolectric to check the ad behaviour: the banner
 * with its house-banner fallback, interstitial pacing when the book list reopens, the rewarded
 * no-ads window, timer and listener clean-up when the screen is recreated, network gating, and the
 * app-open ad. Helpers set consent, send the connectivity broadcast, reopen the book list and read
 * the dialog or menu item now showing. Time moves only through idle on the main looper, or by
 * pushing lastInterstitialTime and stored timestamps into the past. Stored values survive
 * freshProcess, so the app-open tests write FIRST_RUN and NO_ADS themselves before each new
 * process.
 */
package com.zenlelor.android.BibleSR_ij;

import static app.ads3.ConsentChoice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.ads.AdView;
import ads.banner.BannerManager;
import ads.banner.BannerPlaceholder;
import ads.banner.TimeoutTask;
import ads.interstitial.InterstitialAdController;
import ads.interstitial.ReloadTask;
import app.ads.RewardConfirmDialog;
import app.ads2.AdBannerView;
import app.ads2.StoreApp;
import app.ads3.ConsentChoice;
import app.ads3.ConsentManager;
import app.ads3.ConsentRecord;
import app.chapter.MainActivity2;
import app.core.Analytics;
import storage.StoredValues;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/** The ads: banner and house banner, interstitial pacing, the no-ads reward, the app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {
    /**
     * StoredValues keys. The tests store millisecond timestamps under them as decimal strings, and
     * an empty string for no value (see appOpenAfter).
     */
    static final String NO_ADS = "rw36a72b213a6c", FIRST_RUN = "oo06aa5k223abc";
    /**
     * One minute in milliseconds. The pacing offsets below are built from it; for example, 4 * MIN
     * + 2000 is four minutes and two seconds.
     */
    static final long MIN = 60_000L;

    /**
     * The next start or process reads this choice through ConsentManager. Every test passes the
     * fixed second argument 1L.
     */
    static void consent(ConsentChoice choice) { ConsentManager.getInstance().updateConsent(new ConsentRecord(choice, 1L)); }

    /**
     * Consent and network are set before start, so the main screen that the intro opens can
     * request ads right away. The cast holds because start returns the activity the intro opens.
     */
    static MainActivity2 startOnline() {
        consent(PERSONAL_CONSENT);
        network(true);
        return (MainActivity2) start();
    }

    static Context app() { return RuntimeEnvironment.getApplication(); }

    /**
     * freshProcess clears the static singletons, then the Application's onCreate runs again as a
     * process start would. The app-open tests check after this whether Analytics holds an app-open
     * ad manager.
     */
    void newProcess() throws ReflectiveOperationException {
        freshProcess();
        ((android.app.Application) app()).onCreate();
    }

    /** The connectivity broadcast the app listens for. */
    static void network(boolean up) {
        // Only "down" changes the shadow. "Up" just rebroadcasts, so it does not bring back an
        // active network that network(false) removed earlier in the same test.
        if (!up) shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets the receivers of the broadcast run on the main looper before the caller checks
        // readiness.
        idle(10);
    }

    /** Search, then Back: the book list opens again. */
    static void openBookList(MainActivity2 main) {
        // The interstitial and reward-offer checks use this reopening of the book list as their
        // trigger.
        shadowOf(main).clickMenuItem(R.id.mnm_search);
        idle(100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    /** The dialog on screen, if any. */
    static Dialog shown() {
        // getLatestDialog can return a dialog that was already dismissed; the isShowing check
        // filters that case out, so null means nothing is on screen.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The full-screen ad's close button. */
    static void close(Dialog ad) {
        ArrayList<View> found = new ArrayList<>();
        // The close control is found by its visible text. get(0) throws if the ad shows no "Close"
        // view.
        ad.getWindow().getDecorView().findViewsWithText(found, "Close", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The book list's video item as the menu shows it now. */
    static MenuItem video(MainActivity2 main) {
        // A new RoboMenu is created and prepared on each call, so the item reflects the screen's
        // state now rather than that of an earlier menu.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.mnm_adFree20);
    }

    static void assertImage(AdBannerView house) {
        // The drawable must come from the resource for the current app; for example, appId 7 must
        // give the entry name "app7_320x50".
        int id = shadowOf(house.imageView.getDrawable()).getCreatedFromResId();
        assertEquals("app" + house.currentApp.appId + "_320x50", house.getResources().getResourceEntryName(id));
    }

    @Test
    public void bannerLoadsAndTheHouseBannerStandsInWhenALoadFails() {
        MainActivity2 main = startOnline();
        ViewGroup box = main.findViewById(R.id.adContainer);
        // Index 0 holds the placeholder and index 1 the AdMob view; "Ad\n" is the only text shown.
        assertTrue(box.getChildAt(0) instanceof BannerPlaceholder);
        AdView admob = (AdView) box.getChildAt(1);
        assertEquals("Ad\n", texts(box));

        // a load fails (empty unit id): the house banner stands in; online too no new request goes out
        // before the 25-s retry
        BannerManager banners = main.bannerAd;
        // An empty unit id makes the load fail.
        admob.setAdUnitId("");
        banners.admobBanner.loadAd();
        Object failed = admob.request;
        // Six single tasks run without advancing the clock. The failure callback gets to run, but
        // the timed retry does not; the unchanged request object shows that no new request went
        // out.
        for (int i = 0; i < 6; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertSame(failed, admob.request);
        AdBannerView house = banners.backupBanner.adView;
        assertTrue(house.isShown());
        assertNull(admob.getParent());
        // the house banner rotates
        assertEquals(6, house.apps.size());
        assertFalse(house.apps.contains(StoreApp.BIBLE_SR_IJ));
        StoreApp first = house.currentApp;
        assertImage(house);
        // Fifteen seconds of looper time moves the rotation on, and the image must follow the new
        // app.
        idle(15_000);
        assertNotSame(first, house.currentApp);
        assertImage(house);
        house.imageView.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + house.currentApp.packageName, store.getDataString());

        // the retry (as its timer runs it) brings the banner back
        admob.setAdUnitId(main.getString(R.string.app_admob_banner));
        // The retry is run directly because the BannerManager's java.util.Timer runs on its own
        // thread, which idle does not drive.
        new TimeoutTask(banners).run();
        idle(100);
        assertSame(admob, box.getChildAt(1));
        assertNull(house.getParent());
    }

    @Test
    public void bookListOpeningShowsAnInterstitialOnlyWhenPacingAllows() {
        MainActivity2 main = startOnline();
        // The first provider must be the AdMob controller that uses the app_admob_interstitial
        // unit id.
        InterstitialAdController unit = (InterstitialAdController) main.interstitialAds.providers().get(0);
        assertEquals(main.getString(R.string.app_admob_interstitial), unit.adUnit.adUnitId);
        // The last interstitial is set to 4 minutes minus 2 s ago, which is inside the gap, so no
        // dialog shows. The -3000 below makes it 4 minutes and 1 s ago, past the gap.
        main.lastInterstitialTime = System.currentTimeMillis() - 4 * MIN + 2000;
        openBookList(main);
        assertNull(shown());
        // 4 minutes after start the reward offer comes first; its cross shows no ad
        main.lastInterstitialTime -= 3000;
        openBookList(main);
        // imgCloseTop is the offer's cross, which dismisses the offer without showing an ad.
        shown().findViewById(R.id.imgCloseTop).performClick();
        assertNull(shown());
        // the next opening shows the interstitial
        long before = System.currentTimeMillis();
        openBookList(main);
        Dialog ad = shown();
        assertEquals("Ad\nClose\n", texts(ad.getWindow().getDecorView()));
        // Showing the ad raises the count to 1 and moves lastInterstitialTime to the moment it
        // showed.
        assertEquals(1, main.interstitialCount);
        assertTrue(main.lastInterstitialTime >= before);
        close(ad);
        assertFalse(ad.isShowing() || main.interstitialAds.isAdReady("default"));
        // the reload that its 10-s timer runs
        unit.reloadTimer.cancel();
        new ReloadTask(unit).run();
        idle(100);
        assertTrue(main.interstitialAds.isAdReady("default"));
        // after one interstitial the gap is 5 minutes
        main.lastInterstitialTime = System.currentTimeMillis() - 4 * MIN - 1000;
        openBookList(main);
        assertNull(shown());
        main.lastInterstitialTime -= MIN;
        openBookList(main);
        assertTrue(shown() instanceof RewardConfirmDialog);
    }

    @Test
    public void rewardedVideoRemovesAdsForTenMinutes() {
        MainActivity2 main = startOnline();
        // At start the video item is visible and has an icon.
        assertTrue(video(main).isVisible() && video(main).getIcon() != null);
        // The tooltip appears after 2 s and is gone 2 s later. Rebuilding the menu with
        // video(main) does not bring it back within the next 4 s.
        idle(2000);
        ViewGroup tips = main.findViewById(R.id.tooltipframelayout);
        assertEquals("Без реклама 10 минута\n×\n", texts(tips));
        idle(2000);
        assertEquals(0, tips.getChildCount());
        video(main);
        idle(4000);
        assertEquals(0, tips.getChildCount());

        // No interstitial has been shown yet, so 4 minutes and 1 s passes the 4-minute gap and the
        // reward offer comes up.
        main.lastInterstitialTime = System.currentTimeMillis() - 4 * MIN - 1000;
        openBookList(main);
        Dialog offer = shown();
        assertEquals("Погледајте кратак видео\nи читајте без реклама 10 минута.\nПогледај видео\n",
                texts(offer.getWindow().getDecorView()));
        long before = System.currentTimeMillis();
        // Play must replace the offer with a different dialog, the video ad.
        offer.findViewById(R.id.btnPlay).performClick();
        idle(10);
        Dialog ad = shown();
        assertNotSame(offer, ad);
        // The reward stores the current time under NO_ADS, between before and now, and the banner
        // container is emptied.
        long stamp = Long.parseLong(StoredValues.get(NO_ADS));
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
        ViewGroup box = main.findViewById(R.id.adContainer);
        assertEquals(0, box.getChildCount());
        close(ad);
        assertFalse(video(main).isVisible());

        // within the 10 minutes (also on initAds' 30-s retry) no interstitial, no banner
        main.lastInterstitialTime = 0;
        main.showInterstitialAd();
        main.initAds();
        idle(100);
        assertEquals(0, main.interstitialCount);
        assertEquals(0, box.getChildCount());
        // afterwards the retry brings them back
        StoredValues.put(NO_ADS, Long.toString(stamp - 10 * MIN - 21_000));
        main.initAds();
        idle(100);
        assertEquals("Ad\n", texts(box));
        main.showInterstitialAd();
        assertEquals(1, main.interstitialCount);
    }

    @Test
    public void aTurnedMainScreenLeavesNoAdTimersOrListenersBehind() {
        // The app is started offline with consent unknown, and NO_ADS is set to now so that
        // initAds schedules its retry.
        MainActivity2 main = (MainActivity2) start(); // offline, consent unknown: the polls wait
        StoredValues.put(NO_ADS, Long.toString(System.currentTimeMillis()));
        main.initAds(); // within the no-ads window: retried in 30 s
        // The timers and services are captured before recreate, because the recreated activity's
        // fields hold new ones.
        Timer[] timers = {main.consentTimer, main.adRetryTimer, main.bannerAd.timer};
        Object[] services = {main.rewardedAd, main.interstitialAds};
        recreate(main);
        for (Timer timer : timers) {
            try {
                // A cancelled java.util.Timer throws IllegalStateException on schedule, so a
                // schedule that succeeds means the old screen left that timer running.
                timer.schedule(new TimerTask() { public void run() {} }, MIN);
                fail("a timer of the destroyed screen still runs");
            } catch (IllegalStateException cancelled) {
            }
        }
        // Neither of the old screen's services may still be a connectivity listener.
        for (Object service : services) assertFalse(Analytics.getInstance().connectivityMonitor.listeners.contains(service));
    }

    @Test
    public void adsAreReadyOnlyWhileTheNetworkIsUp() {
        // No connectivity broadcast has been sent before start, and the first assertion expects
        // that nothing is ready.
        consent(NON_PERSONAL_CONSENT_ONLY);
        MainActivity2 main = (MainActivity2) start();
        assertFalse(main.interstitialAds.isAdReady("default") || video(main).isVisible());
        // A zero lastInterstitialTime cannot hold the ad back, so the empty screen shows that an
        // ad needs a network.
        main.lastInterstitialTime = 0;
        openBookList(main);
        assertNull(shown());
        // Readiness follows the broadcast in both directions: up makes the ad and the video ready,
        // and down takes both away.
        network(true);
        assertTrue(main.interstitialAds.isAdReady("default") && video(main).isVisible());
        network(false);
        assertFalse(main.interstitialAds.isAdReady("default") || video(main).isVisible());
    }

    @Test
    public void appOpenAdShowsDuringTheIntroWhenItsConditionsHold() throws ReflectiveOperationException {
        consent(PERSONAL_CONSENT);
        // The first run is stored as 181 minutes ago, past the 180-minute limit.
        StoredValues.put(FIRST_RUN, Long.toString(System.currentTimeMillis() - 181 * MIN));
        // the manifest's process-lifecycle provider, which Robolectric does not install
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // In the new process the Application's onCreate must create the app-open ad manager, since
        // every condition holds.
        newProcess();
        assertNotNull(Analytics.getInstance().appOpenAdManager);
        server();
        Intent launch = new Intent(app(), StartActivity.class);
        StartActivity intro = (StartActivity) open(launch);
        // After 10 s the intro still has not moved on, because the app-open ad is on screen.
        idle(10_000);
        assertNull(shadowOf(intro).getNextStartedActivity());
        Dialog ad = shown();
        assertEquals("Ad\nClose\n", texts(ad.getWindow().getDecorView()));
        // Showing the ad rewrites FIRST_RUN to about now, so the next start falls inside the 180
        // minutes.
        assertTrue(System.currentTimeMillis() - Long.parseLong(StoredValues.get(FIRST_RUN)) < MIN);
        close(ad);
        // Once the ad is closed, the intro opens the main screen within 1.5 s and the manager is
        // cleared.
        assertEquals(MainActivity2.class, next(intro, 1500).getClass());
        assertNull(Analytics.getInstance().appOpenAdManager);

        // the next start within 180 minutes of that load has none: the intro goes on after 1.5 s
        newProcess();
        assertNull(Analytics.getInstance().appOpenAdManager);
        intro = (StartActivity) open(launch);
        // Without an ad the intro waits 1.5 s: nothing has started at 1.4 s, and an activity has
        // started by 1.5 s.
        idle(1400);
        assertNull(shadowOf(intro).getNextStartedActivity());
        idle(100);
        assertNotNull(shadowOf(intro).getNextStartedActivity());
    }

    /** Rules of MainApplication for the app-open ad, each in a new process. */
    @Test
    public void appOpenAdNeedsNetworkConsentAnOldFirstRunAndNoNoAdsWindow() throws ReflectiveOperationException {
        // Cases in order: first run (stores the time), first run too recent, consent unknown,
        // offline, no-ads stamp 9 minutes old (inside the window), and finally every condition met
        // with non-personal consent.
        long now = System.currentTimeMillis();
        // the first run only stores its time
        assertFalse(appOpenAfter(PERSONAL_CONSENT, null, null, true));
        assertTrue(Math.abs(Long.parseLong(StoredValues.get(FIRST_RUN)) - now) < MIN);
        assertFalse(appOpenAfter(PERSONAL_CONSENT, now - 179 * MIN, null, true));
        assertFalse(appOpenAfter(UNKNOWN, now - 181 * MIN, null, true));
        assertFalse(appOpenAfter(PERSONAL_CONSENT, now - 181 * MIN, null, false));
        assertFalse(appOpenAfter(PERSONAL_CONSENT, now - 181 * MIN, now - 9 * MIN, true));
        assertTrue(appOpenAfter(NON_PERSONAL_CONSENT_ONLY, now - 181 * MIN, now - 11 * MIN, true));
        // The last case created a manager, so it is unregistered before the test ends.
        Analytics.getInstance().appOpenAdManager.unregister();
    }

    /** A new process with these stored values: is the app-open ad manager made? */
    boolean appOpenAfter(ConsentChoice choice, Long firstRun, Long noAds, boolean online) throws ReflectiveOperationException {
        consent(choice);
        // null is stored as an empty string.
        StoredValues.put(FIRST_RUN, firstRun == null ? "" : Long.toString(firstRun));
        StoredValues.put(NO_ADS, noAds == null ? "" : Long.toString(noAds));
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved and restored right after the process start, so "offline"
        // holds only while onCreate runs.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
        newProcess();
        shadowOf(cm).setActiveNetworkInfo(network);
        return Analytics.getInstance().appOpenAdManager != null;
    }
}
