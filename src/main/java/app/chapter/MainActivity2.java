/*
 * Runs a single-activity screen flow. Each screen is a BaseFragment cached in one field per page
 * type, created on demand by the synchronized ensure methods or adopted from fragments the system
 * recreates, and swapped into one container by showScreenAnimated. The lifecycle callbacks adopt
 * restored fragments and, when a fragment starts, make it currentScreen, set the title and rebuild
 * the options menu. The menu's items and handlers are chosen by comparing currentScreen with the
 * cached book list and chapter screens. Ad pacing state (lastInterstitialTime, interstitialCount,
 * rewardOfferShowing) is shared by showRewardOffer, showInterstitialAd, onNativeAdExpired and the
 * reward dialog's confirm handler. Contrast, font scale and stay-awake live in static AppSettings
 * fields and are written to shared preferences when they change.
 */
package app.chapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads.AdBaseActivity;
import app.ads.AdStyles;
import app.ads.ClearAdRunnable;
import app.ads.ConsentSettingsDialog;
import app.ads.MainApplication;
import app.ads.RewardConfirmDialog;
import adunit.AdType;
import app.core.Analytics;
import ads.banner.AdSize;
import ads.banner.BannerManager;
import app.bible.Bible;
import app.bible.Book;
import app.ads3.ConsentManager;
import app.ads3.ConsentChoice;
import util.AppInfo;
import app.rewarded.RewardedAdsManager;
import common.AppSettings;
import share.ShareHelper;
import tooltip.ToolTipConfig;
import tooltip.ToolTipView;
import app.widget.WidgetRefresher;

import com.google.android.gms.internal.ads.LogUtil;
import com.google.android.gms.internal.ads.MailIntents;
import com.google.android.gms.internal.ads.PageNames;
import com.google.android.gms.internal.ads.TestamentNames;
import com.talsarix.talsaRixLib.interstitials.InterstitialAdsService;
import com.talsarix.talsaRixLib.ui.fragments.FragmentWrapper;
import com.talsarix.talsaRixLib.ui.tooltips.ToolTipRelativeLayout;
import com.talsarix.talsaRixLib.utils.BuildConfigWrapper;
import com.zenlelor.android.BibleSR_ij.R;

/**
 * Hosts the book list, chapter, search and bookmark screens as fragments in one container, keeps one
 * cached instance of each, and paces the rewarded offer and interstitial ads shown when the book
 * list opens.
 */
public class MainActivity2 extends AdBaseActivity {

    public static final int DEFAULT_TAG_INDEX = 0;
    /**
     * Set once the ad-free tooltip has been scheduled, so onPrepareOptionsMenu posts it at most
     * once per activity instance.
     */
    public boolean tooltipShown;
    /**
     * Minimum wait before the first ad: 240,000 ms (4 minutes), measured from lastInterstitialTime
     * and used while interstitialCount is 0.
     */
    public final long adIntervalFirst = 4 * 60 * 1000;
    /**
     * Minimum wait between later ads: 300,000 ms (5 minutes), used once at least one interstitial
     * has been shown.
     */
    public final long adIntervalRepeat = 5 * 60 * 1000;
    /**
     * Start of the current waiting period, in epoch milliseconds. onCreate sets it to now at
     * launch, a shown interstitial sets it to now, and a confirmed reward offer sets it 11 minutes
     * into the future.
     */
    public long lastInterstitialTime = 0;
    /**
     * Counts the interstitials this activity instance has actually shown; only whether it is zero
     * matters, since that picks the first or the repeat interval.
     */
    public int interstitialCount = 0;
    /**
     * True from the moment the reward dialog is shown until the user confirms or an interstitial
     * is shown. A cancel leaves it true, so the next due offer goes straight to an interstitial.
     */
    public boolean rewardOfferShowing = false;
    /**
     * The screen last shown or started. The menus, Back handling and the tooltip all branch on it,
     * comparing it by identity with the cached screens.
     */
    public BaseFragment currentScreen = null;
    /**
     * Cached book list screen, filled by ensureBibleScreen; it stays null until the first request
     * or until a restored book list fragment is adopted.
     */
    public BookListFragment mainScreen = null;
    /**
     * One listener per activity, handed to the book list whenever ensureBibleScreen caches one.
     */
    public final BookListFragment.ChapterSelectionListener chapterSelectionListener = new ChapterSelectionHandler(this);

    /**
     * The book list's listener: it only carries this activity, whose screens the book list opens
     * itself.
     */
    public static final class ChapterSelectionHandler implements BookListFragment.ChapterSelectionListener {
        public final MainActivity2 activity;

        public ChapterSelectionHandler(MainActivity2 activity) {
            this.activity = activity;
        }
    }

    /**
     * showScreenAnimated calls this whenever the book list is shown. The elapsed time since
     * lastInterstitialTime, measured against the first or the repeat interval, decides whether
     * nothing is shown, an interstitial is tried, or a dialog offers the rewarded placement.
     */
    public final void showRewardOffer() {
        long adInterval = interstitialCount == 0 ? adIntervalFirst : adIntervalRepeat;
        long elapsed = System.currentTimeMillis() - lastInterstitialTime;
        // Too early, so nothing is shown: for example, with interval 240,000 ms and elapsed
        // 150,000 ms the method returns here. A negative elapsed, left by a reward confirmation
        // that moved lastInterstitialTime ahead, also returns here.
        if (elapsed < adInterval) {
            String value = Long.toString(elapsed / 1000);
            return;
        }
        // the offer was already declined once, fall back to an interstitial
        if (rewardOfferShowing) {
            showInterstitialAd();
            return;
        }
        // rewardedAd is created in onCreate only when isExpired returns true; when it is null the
        // interstitial path is tried instead.
        RewardedAdsManager rewarded = rewardedAd;
        if (rewarded == null) {
            showInterstitialAd();
            return;
        }
        // If the rewarded manager exists but its placement is not loaded, nothing is shown, not
        // even an interstitial, and the flags stay unchanged.
        if (!rewarded.isAdReady("NoAds_10M")) {
            return;
        }

        // Set before the dialog opens, so later calls made while the dialog is up, or after it was
        // cancelled, skip to the interstitial path.
        rewardOfferShowing = true;
        RewardConfirmDialog.RewardListener rewardListener = new RewardConfirmDialog.RewardListener() {
            @Override
            public void onConfirm() {
                rewardOfferShowing = false;
                // Pushes the waiting period 11 minutes ahead of now, so the next offer needs those
                // 11 minutes plus the current interval. With interstitialCount 0 that is 15
                // minutes in total; otherwise it is 16.
                lastInterstitialTime = System.currentTimeMillis() + 11 * 60 * 1000;
                rewardedAd.showAd("NoAds_10M");
                Bundle bundle = new Bundle();
                bundle.putString("action", "offer_confirm");
                // elapsed is the wait measured when the offer was made; the anonymous listener
                // captures it and logs it in whole seconds.
                bundle.putString("value", Long.toString(elapsed / 1000));
                Analytics.getInstance().analytics.logEvent("rw_confirm_dlg", bundle);
            }

            @Override
            public void onCancel() {
                // Cancelling only logs. rewardOfferShowing stays true and lastInterstitialTime is
                // untouched, so on the next book list visit an interstitial is tried at once,
                // because elapsed has only grown.
                LogUtil.log("n", "showInterstitialAd: INT reward offer false");
                Bundle bundle = new Bundle();
                bundle.putString("action", "offer_cancel");
                bundle.putString("value", Long.toString(elapsed / 1000));
                Analytics.getInstance().analytics.logEvent("rw_confirm_dlg", bundle);
            }
        };

        String line1 = getResources().getString(R.string.str_rv_confirm_line1);
        String line2 = getResources().getString(R.string.str_rv_confirm_line2);
        // The dialog gets the listener above, an empty title, the two lines from string resources
        // and a height ratio of 0.65.
        RewardConfirmDialog dialog = new RewardConfirmDialog(this, rewardListener);
        dialog.titleText = "";
        dialog.line1Text = line1;
        dialog.line2Text = line2;
        dialog.heightRatio = 0.65f;
        dialog.show();
    }

    /**
     * Cached chapter screen; unlike the book list and search screens, it gets no listener when
     * cached.
     */
    public ChapterFragment chapterScreen = null;

    /**
     * Packs five string resources into a parcelable config, passes it as the dialog's ARG_CONFIG
     * argument, and shows the dialog tagged with its class name. onOptionsItemSelected looks up
     * that tag so a second copy is not opened.
     */
    public final void showSettingsDialog(FragmentManager fragmentManager) {
        String copyright = getResources().getString(R.string.copyright);
        String webSite = getResources().getString(R.string.web_site);
        String contactEmail = getResources().getString(R.string.contact_email);
        String recommendation = getResources().getString(R.string.str_recommendation);
        String webPage = getResources().getString(R.string.app_web_page);
        ConsentSettingsDialog.ConsentConfig config = new ConsentSettingsDialog.ConsentConfig(
                copyright,
                webSite,
                contactEmail,
                recommendation,
                webPage);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_CONFIG", config);
        ConsentSettingsDialog dialog = new ConsentSettingsDialog();
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, ConsentSettingsDialog.class.getName());

        Analytics.getInstance().analytics.logEventParam("settings_dlg", "screen_open", "screen_name");
    }

    @Override
    public final void prepareContainer() {

    }

    @Override
    public final void onInterstitialNotAvailable(AdType adType, String adUnitId) {
        LogUtil.log("n", "onAdIsNotReady: " + adType + " at " + adUnitId);

        if (adType == AdType.REWARDED) {
            invalidateOptionsMenu();
        } else if (adType == AdType.INTERSTITIAL) {
            LogUtil.log("n", "onAdIsNotReady: INTERSTITIAL");
        }
    }

    @Override
    public final void onAdReady(AdType adType, String adUnitId) {
        // A rewarded ad becoming ready rebuilds the menu, so the ad-free item can appear and the
        // tooltip may be scheduled.
        LogUtil.log("n", "onAdIsReady: " + adType + " at " + adUnitId);
        if (adType == AdType.REWARDED) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public final void onNativeAdExpired() {
        LogUtil.log("n", "onNAExp");
        // A native ad expiring within 3 minutes of the last interstitial restarts the wait from
        // now. Example: an interstitial at minute 0 and an expiry at minute 2 set
        // lastInterstitialTime to minute 2, so with the 5-minute interval the next ad is due at
        // minute 7 instead of minute 5.
        if (System.currentTimeMillis() - lastInterstitialTime < 3 * 60 * 1000L) {
            LogUtil.log("n", "onNAExp: INT reset interstitialAdLastTime");
            lastInterstitialTime = System.currentTimeMillis();
        }

    }

    /**
     * Shows the default interstitial when the ad service is present and loaded. Only a successful
     * showAd updates the pacing state, so an unready or failed attempt leaves the timer as it was.
     */
    public final void showInterstitialAd() {
        Analytics analytics = Analytics.getInstance();
        // A null cacheKey is given the same fixed default as in onCreate before the isExpired
        // check.
        if (analytics.cacheKey == null) {
            analytics.cacheKey = "rw36a72b213a6c";
        }
        InterstitialAdsService interstitialAd;
        // When isExpired returns false, interstitials are skipped entirely, even if the service
        // exists.
        if (!Analytics.isExpired(analytics.cacheKey, 10)) {
            interstitialAd = null;
        } else {
            interstitialAd = interstitialAds;
        }
        if (interstitialAd == null) {
            return;
        }
        if (!interstitialAd.isAdReady("default")) {
            return;
        }
        if (interstitialAd.showAd("default")) {
            // Clears a declined offer, so the next due book list visit may offer the rewarded ad
            // again. The wait restarts from now, and the repeat interval now applies.
            rewardOfferShowing = false;
            lastInterstitialTime = System.currentTimeMillis();
            interstitialCount++;
        }
    }

    /**
     * Returns the cached book list. Only when none is cached yet does it cache the given fragment,
     * or a new one if the argument is null; a later argument is ignored. The listener is attached
     * at caching time, so an adopted restored fragment gets it too. The method locks the activity,
     * as the adopting lifecycle callback does.
     */
    public final synchronized BookListFragment ensureBibleScreen(BookListFragment screen) {
        if (mainScreen == null) {
            if (screen == null) {
                screen = new BookListFragment();
            }
            mainScreen = screen;
            mainScreen.listener = chapterSelectionListener;
        }
        return mainScreen;
    }

    /**
     * Always yields the cached screen, creating it on first use.
     */
    public final synchronized BookListFragment getBibleScreen() {
        return ensureBibleScreen(null);
    }

    /**
     * Same first-one-wins caching for the chapter screen, with no listener attached.
     */
    public final synchronized ChapterFragment ensureChapterScreen(ChapterFragment screen) {
        if (chapterScreen == null) {
            if (screen == null) {
                screen = new ChapterFragment();
            }
            chapterScreen = screen;
        }
        return chapterScreen;
    }

    public final EmptyCallback emptyCallback = new EmptyCallback();
    public SearchFragment searchScreen = null;
    /**
     * Opens a search hit: the cached chapter screen receives bookNo, chNo and verseNo as arguments
     * and slides in from the right. A null book is ignored.
     */
    public final SearchFragment.SearchListener searchScreenListener = new SearchFragment.SearchListener() {
        @Override
        public void onOpenBook(Book book, int chNo, int verseNo) {
            if (book == null) {
                return;
            }
            ChapterFragment chapterScreen = ensureChapterScreen(null);
            Bundle arguments = new Bundle();

            arguments.putInt("bookNo", book.number);
            arguments.putInt("chNo", chNo);
            arguments.putInt("verseNo", verseNo);

            showScreenAnimated(chapterScreen, arguments, FragmentWrapper.TransitionDirection.FromRight);
        }
    };

    /**
     * Same caching as ensureBibleScreen, attaching searchScreenListener so that search hits open
     * the chapter screen.
     */
    public final synchronized SearchFragment ensureSearchScreen(SearchFragment screen) {
        if (searchScreen == null) {
            if (screen == null) {
                screen = new SearchFragment();
            }
            searchScreen = screen;
            searchScreen.listener = searchScreenListener;
        }
        return searchScreen;
    }

    public final synchronized SearchFragment getSearchScreen() {
        return ensureSearchScreen(null);
    }

    /**
     * Cached bookmark screen; only ensureBookmarkScreen, called directly or by lifecycle adoption,
     * fills it.
     */
    public MarkersListFragment bookmarkScreen = null;

    /**
     * Same cache rule; the bookmark screen gets no listener.
     */
    public final synchronized MarkersListFragment ensureBookmarkScreen(MarkersListFragment screen) {
        if (bookmarkScreen == null) {
            bookmarkScreen = screen == null ? new MarkersListFragment() : screen;
        }
        return bookmarkScreen;
    }

    /**
     * Shows a screen without arguments and lets showScreenAnimated pick the slide direction from
     * the page type.
     */
    public final synchronized void showScreen(BaseFragment screen) {
        showScreenAnimated(screen, null, null);
    }

    /**
     * Swaps the container to screen with slide animations, logs a screen_open event and, for the
     * book list, tries the reward offer. The very first screen is added without animation or a
     * back stack entry. Every later screen replaces the current one and pushes a back stack entry
     * named by its page name, which onKeyDown reads back.
     */
    public final synchronized void showScreenAnimated(BaseFragment screen, Bundle arguments,
            FragmentWrapper.TransitionDirection direction) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // currentScreen is null only before the first screen of this activity instance has been
        // shown or started.
        if (currentScreen != null) {
            if (direction == null) {
                // the book list slides in from the left, every other screen from the right
                if (screen.getPageType() == 1) {
                    direction = FragmentWrapper.TransitionDirection.FromLeft;
                } else {
                    direction = FragmentWrapper.TransitionDirection.FromRight;
                }
            }
            // The four animations are enter, exit, pop enter and pop exit, so popping a FromLeft
            // entry plays the FromRight slides, and the reverse.
            if (direction == FragmentWrapper.TransitionDirection.FromLeft) {
                transaction.setCustomAnimations(
                        R.anim.fragment_enter_from_left,
                        R.anim.fragment_exit_to_right,
                        R.anim.fragment_enter_from_right,
                        R.anim.fragment_exit_to_left);
            } else {
                transaction.setCustomAnimations(
                        R.anim.fragment_enter_from_right,
                        R.anim.fragment_exit_to_left,
                        R.anim.fragment_enter_from_left,
                        R.anim.fragment_exit_to_right);
            }
            // Arguments are set on the fragment only on this replace path; on the first add they
            // are still logged but not set.
            if (arguments != null) {
                screen.setArguments(arguments);
            }
            String tag = PageNames.nameOf(screen.getPageType());
            transaction.replace(R.id.fragment_container_view, screen, tag);
            transaction.addToBackStack(tag);
        } else {
            // The first screen gets no back stack entry, so the back stack count is 0 while only
            // that screen has been shown.
            transaction.setReorderingAllowed(true);
            transaction.add(R.id.fragment_container_view, screen, PageNames.nameOf(screen.getPageType()));
        }
        // commit is asynchronous, so the fragment is not attached yet here. currentScreen is set
        // ahead of that and set again in onFragmentStarted.
        transaction.commit();
        String tags = "";
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            tags = tags + fragment.getTag() + ",";
        }
        currentScreen = screen;
        Bundle params;
        if (arguments == null) {
            params = new Bundle();
        } else {
            // The logged bundle is a copy of the arguments, so adding screen_name leaves the
            // fragment's own arguments unchanged.
            params = new Bundle(arguments);
        }
        params.putString("screen_name", PageNames.nameOf(currentScreen.getPageType()));
        Analytics.getInstance().analytics.logEvent("screen_open", params);
        // Every arrival at the book list tries the reward offer, including the first one from
        // onCreate and the return on Back; showRewardOffer itself enforces the intervals.
        if (currentScreen.getPageType() == 1) {
            showRewardOffer();
        }
    }

    /**
     * Registered in onCreate with recursive false, so it sees only fragments of the activity's own
     * manager, not child fragments. Apart from logging, only onFragmentCreated and
     * onFragmentStarted act: one fills the screen cache and the other tracks the current screen.
     */
    public final FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleListener = new FragmentManager.FragmentLifecycleCallbacks() {

        @Override
        public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
            super.onFragmentPreAttached(fm, f, context);
            String message = "onFragmentPreAttached: " + f.getTag();
        }

        @Override
        public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
            super.onFragmentAttached(fm, f, context);
            String message = "onFragmentAttached: " + f.getTag();
        }

        @Override
        public void onFragmentPreCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            super.onFragmentPreCreated(fm, f, savedInstanceState);
            LogUtil.logVerbose("n", "onFragmentPreCreated: " + f.getTag());
        }

        @Override
        public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            super.onFragmentCreated(fm, f, savedInstanceState);
            f.getTag();
            // Takes the same lock as the synchronized ensure methods, so adopting a screen and
            // creating one on demand cannot interleave.
            synchronized (MainActivity2.this) {
                // fragments recreated by the system are adopted as the cached screens
                if (f instanceof BaseFragment) {
                    BaseFragment screen = (BaseFragment) f;
                    // Page types 1 to 4 map to the book list, chapter, search and bookmark
                    // screens, and the casts rely on that mapping. A type whose slot is already
                    // filled is left alone, so the cache keeps its first instance.
                    if (screen.getPageType() == 1
                            && mainScreen == null) {
                        ensureBibleScreen((BookListFragment) screen);
                    } else if (screen.getPageType() == 2
                            && chapterScreen == null) {
                        ensureChapterScreen((ChapterFragment) screen);
                    } else if (screen.getPageType() == 3
                            && searchScreen == null) {
                        ensureSearchScreen((SearchFragment) screen);
                    } else if (screen.getPageType() == 4
                            && bookmarkScreen == null) {
                        ensureBookmarkScreen((MarkersListFragment) screen);
                    }
                }
            }
        }

        @Override
        public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            super.onFragmentActivityCreated(fm, f, savedInstanceState);

            String message = "onFragmentActivityCreated: " + f.getTag();
        }

        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            String message = "onFragmentViewCreated: " + f.getTag();
        }

        @Override
        public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentStarted(fm, f);
            String message = "onFragmentStarted: " + f.getTag();

            if (!(f instanceof BaseFragment)) {
                return;
            }
            BaseFragment screen = (BaseFragment) f;

            // A started fragment becomes the current screen; this also covers screens brought back
            // by popping the back stack, which does not pass through showScreenAnimated.
            currentScreen = screen;

            setTitle(screen.getTitle());
            // Rebuilds the options menu, because onCreateOptionsMenu picks the menu by the current
            // screen.
            invalidateOptionsMenu();

            // remove the bottom margin of the screen's container
            View view = screen.marginViewGroup();
            if (view != null) {
                // The container's layout params must be MarginLayoutParams for this cast; the
                // left, top and right margins are kept as they are.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, 0);
                view.requestLayout();
            }
        }

        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentResumed(fm, f);
            String message = "onFragmentResumed: " + f.getTag();
        }

        @Override
        public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentPaused(fm, f);
            String message = "onFragmentPaused: " + f.getTag();
        }

        @Override
        public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentStopped(fm, f);
            LogUtil.log("n", "onFragmentStopped: " + f.getTag());
        }

        @Override
        public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
            super.onFragmentSaveInstanceState(fm, f, outState);
            LogUtil.log("n", "onFragmentSaveInstanceState: " + f.getTag());
        }

        @Override
        public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            String message = "onFragmentViewDestroyed: " + f.getTag();
        }

        @Override
        public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentDestroyed(fm, f);
            String message = "onFragmentDestroyed: " + f.getTag();
        }

        @Override
        public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentDetached(fm, f);
            String message = "onFragmentDetached: " + f.getTag();

        }
    };

    /**
     * Sets up the screen flow and then, only when NASS() returns null, the consent, banner and ad
     * managers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts the first waiting period at launch, so the first offer comes no sooner than 4
        // minutes after the activity is created.
        if (lastInterstitialTime == 0) {
            lastInterstitialTime = System.currentTimeMillis();
        }

        // Order matters: super.onCreate recreates any saved fragments, and onFragmentCreated must
        // already be registered to adopt them into the cache.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleListener, false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        String state = "onCreate: savedInstanceState ".concat(savedInstanceState == null ? "NULL" : "NOT NULL");
        // With a saved state, the system restores the fragments itself and the callbacks adopt
        // them, so no second book list is added.
        if (savedInstanceState == null) {
            // Add the initial fragment - the book list itself.
            showScreen(getBibleScreen());
        }

        if (BuildConfigWrapper.instance().NASS() == null) {
            Analytics.getInstance().analytics.logEventParam("start", "BRA", "action");

            tooltipLayout = findViewById(R.id.tooltipframelayout);

            // A stored UNKNOWN choice waits for the consent flow; any other choice makes
            // ConsentManager request consent with this activity.
            if (ConsentManager.getInstance().getConsent().consent == ConsentChoice.UNKNOWN) {
                waitForConsent();
            } else {
                ConsentManager.getInstance().requestConsent(this);
            }

            // Picks the banner size from the real display size in dp, system bars included. A
            // width of 468 dp or more gives FullBanner; otherwise a height of 640 dp or less gives
            // Banner, and anything taller gives LargeBanner. Example: 1080 by 2340 px at density 3
            // is 360 by 780 dp, so LargeBanner; 1080 by 1920 px is 360 by 640 dp, so Banner.
            if (bannerAd == null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

                int widthPixels = displayMetrics.widthPixels;
                int heightPixels = displayMetrics.heightPixels;
                float density = displayMetrics.density;

                int screenWidthDp = getResources().getConfiguration().screenWidthDp;

                AdSize adSize = (int) (widthPixels / density) >= 468 ? AdSize.FullBanner
                        : ((int) (heightPixels / density) <= 640 ? AdSize.Banner : AdSize.LargeBanner);
                bannerAd = new BannerManager<>(this, adSize, screenWidthDp);
            }
            Analytics analytics = Analytics.getInstance();
            if (analytics.cacheKey == null) {
                analytics.cacheKey = "rw36a72b213a6c";
            }
            // di holds one isExpired result, used both for the banner branch and for whether the
            // rewarded and interstitial managers are created.
            boolean di = Analytics.isExpired(analytics.cacheKey, 10);
            BannerManager banner = bannerAd;
            if (banner != null) {
                // When di is true, the banner shows its fallback and checks consent unless it is
                // already shown; otherwise initAds takes over.
                if (di) {
                    if (!banner.bannerShown) {
                        banner.showFallback();
                        banner.checkConsent();
                    }
                } else {
                    initAds();
                }
            }
            if (di) {
                // The managers are created at most once per activity instance and only when di is
                // true. Otherwise rewardedAd and interstitialAds stay null, and the ad-free menu
                // item is hidden.
                if (rewardedAd == null) {
                    rewardedAd = new RewardedAdsManager<>(this);
                }
                if (interstitialAds == null) {
                    interstitialAds = new InterstitialAdsService<>(this);
                }
            }
            Analytics.getInstance().analytics.logEventParam("finish", "BRA", "action");

        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu depends on which cached screen is current; the search and bookmark screens get no
        // menu items.
        if (currentScreen == mainScreen) {
            inflater.inflate(R.menu.main_menu, menu);
        } else if (currentScreen == chapterScreen) {
            inflater.inflate(R.menu.chapter_menu, menu);
        }
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        if (currentScreen == mainScreen) {
            MenuItem testamentItem = menu.findItem(R.id.mnm_ont);
            MenuItem adFreeSpace = menu.findItem(R.id.mnm_adFreeSpace);
            // the NT/OT switch only makes sense when both testaments are present
            if (Bible.getInstance().sectionMode != 3) {
                testamentItem.setVisible(false);
                adFreeSpace.setVisible(true);
            } else {
                testamentItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // startBook 1 gives the str_nt title; any other value gives str_ot.
                testamentItem.setTitle(getString(Bible.getInstance().startBook == 1 ? R.string.str_nt : R.string.str_ot));
                adFreeSpace.setVisible(false);
            }
        } else if (currentScreen == chapterScreen) {
            // set conditional for zoom out
            menu.findItem(R.id.mnm_zoom_out).setEnabled(AppSettings.fontScale != -4);
            // set conditional for zoom in
            menu.findItem(R.id.mnm_zoom_in).setEnabled(AppSettings.fontScale != 5);
            // set icon for StayAwake
            menu.findItem(R.id.mnm_stay_awake)
                    .setIcon(AppSettings.stayAwake
                            ? R.drawable.lamp_on
                            : R.drawable.lamp_off);
        }

        // findItem returns null when the inflated menu lacks this item, or when no menu was
        // inflated for the current screen; the block is then skipped.
        MenuItem adFreeItem = menu.findItem(R.id.mnm_adFree20);
        if (adFreeItem != null) {
            // set icon and visibility of the ad-free item
            if (rewardedAd == null) {
                adFreeItem.setVisible(false);
            } else {
                adFreeItem.setIcon(AdStyles.videoAdDrawable(adVariant));
                // The item is visible only while the rewarded placement is loaded; onAdReady and
                // onInterstitialNotAvailable re-run this check through invalidateOptionsMenu.
                boolean adReady = rewardedAd.isAdReady("NoAds_10M");
                adFreeItem.setVisible(adReady);

                // The tooltip is scheduled the first time the item is visible, and it appears 2
                // seconds later.
                if (adReady && !tooltipShown) {
                    tooltipShown = true;

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again after the delay, because the user may have left the
                            // book list, or the layout or anchor view may be missing.
                            if (currentScreen == null || currentScreen.getPageType() != 1) {
                                return;
                            }
                            ToolTipRelativeLayout layout = tooltipLayout;
                            if (layout == null) {
                                return;
                            }
                            View itemView = findViewById(R.id.tooltipView);
                            if (itemView == null) {
                                return;
                            }
                            ToolTipConfig config = new ToolTipConfig();
                            config.text = getString(R.string.noads_tooltip_text, Integer.valueOf(10));
                            config.textColor = Color.WHITE;
                            config.backgroundColor = getResources().getColor(AdStyles.toolTipColor(adVariant));
                            config.alpha = 0.5f;
                            config.closeable = true;

                            ToolTipView tooltip = new ToolTipView(layout.getContext());
                            tooltip.config = config;
                            tooltip.anchorView = itemView;
                            CharSequence text = config.text;
                            // Config values are applied only when set: null text or a zero color
                            // keeps the view's default. WHITE is non-zero, so the text color is
                            // always applied here.
                            if (text != null) {
                                tooltip.textView.setText(text);
                            }
                            int textColor = tooltip.config.textColor;
                            if (textColor != 0) {
                                tooltip.textView.setTextColor(textColor);
                            }
                            int backgroundColor = tooltip.config.backgroundColor;
                            if (backgroundColor != 0) {
                                tooltip.setColor(backgroundColor);
                            }
                            if (!tooltip.config.closeable) {
                                tooltip.closeView.setVisibility(View.GONE);
                            }
                            // The position is applied now only if the tooltip has already been
                            // laid out.
                            if (tooltip.laidOut) {
                                tooltip.applyPosition();
                            }
                            layout.addView(tooltip);
                            // The tooltip is kept in adView, and a ClearAdRunnable for this
                            // activity runs 2 seconds after the tooltip is added.
                            adView = tooltip;
                            new Handler(Looper.getMainLooper()).postDelayed(new ClearAdRunnable(MainActivity2.this), 2000);
                        }
                    }, 2000);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Closing the bookmarks store is best effort: any exception is dropped, so super.onDestroy
        // still runs.
        try {
            AppSettings.bookmarks.close();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware search key opens the search screen for the selected book from any screen
        // and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            openSearchScreen();
            Analytics.getInstance().analytics.logEventParam(keyCode, "key_down", "keycode");

            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentScreen != null) {
                // The current screen gets Back first; if it returns true, handling ends here.
                if (currentScreen.onKeyDown(keyCode, event)) {
                    return true;
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                // With at least two entries, the one below the top is the screen the chapter came
                // from, named with the page name that showScreenAnimated gave it.
                if (fragmentManager.getBackStackEntryCount() > 1) {
                    if (currentScreen.getPageType() == 2) {
                        // a chapter opened from the search results goes back to the search
                        if ("Search".equals(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 2).getName())) {
                            // Search is shown again as a new back stack entry sliding in from the
                            // left, rather than popped.
                            showScreenAnimated(getSearchScreen(), null, FragmentWrapper.TransitionDirection.FromLeft);
                            return true;
                        }
                    }
                }
                if (currentScreen != mainScreen) {
                    // Any other screen returns to the book list: the whole back stack is popped,
                    // and showing the book list again pushes one new entry and tries the reward
                    // offer.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    showScreen(getBibleScreen());
                    return true;
                }
            }
            // On the book list, or before any screen exists, Back asks whether to close. Yes
            // finishes the activity and ends the process; No only dismisses the dialog.
            String appTitle = getResources().getString(R.string.str_close_app_title);
            String closeQuestion = getResources().getString(R.string.str_close_app_question);
            String btnYes = getResources().getString(R.string.str_yes);
            String btnNo = getResources().getString(R.string.str_no);
            new AlertDialog.Builder(MainActivity2.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(appTitle)
                    .setMessage(closeQuestion)
                    .setPositiveButton(btnYes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();

                            System.exit(0);
                        }

                    })
                    .setNegativeButton(btnNo, null)
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * bookNo is the number of the book selected on the book list, or 0 when none is selected.
     */
    public final void openSearchScreen() {
        Bundle arguments = new Bundle();
        Book book = getBibleScreen().selectedBook;
        arguments.putInt("bookNo", book == null ? 0 : book.number);
        showScreenAnimated(getSearchScreen(), arguments, null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mnm_adFree20) {
            RewardedAdsManager rewarded = rewardedAd;
            // show ad
            if (rewarded != null && rewarded.isAdReady("NoAds_10M")) {
                rewardedAd.showAd("NoAds_10M");
                return true;
            }
        }
        if (item.getItemId() == R.id.mnm_settings) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // A dialog already present under the class-name tag is not shown again; the item is
            // consumed either way.
            if (fragmentManager.findFragmentByTag(ConsentSettingsDialog.class.getName()) == null) {
                try {
                    // isStateSaved prevents showing the dialog after the state is saved, which
                    // FragmentManager rejects with IllegalStateException. If that method is
                    // missing at runtime, the dialog is shown anyway and such an exception is
                    // dropped.
                    if (!fragmentManager.isStateSaved()) {
                        showSettingsDialog(fragmentManager);
                    }
                } catch (NoSuchMethodError e) {
                    try {
                        showSettingsDialog(fragmentManager);
                    } catch (IllegalStateException ise) {
                    }
                }
            }
            return true;
        }

        BaseFragment screen = currentScreen;
        if (screen == mainScreen) {
            BookListFragment bookListScreen = mainScreen;
            // Handle item selection
            if (item.getItemId() == R.id.mnm_ont) {
                // When pageDepth is above 0, the book list navigates back once before the
                // testament changes.
                if (bookListScreen.pageDepth > 0) {
                    bookListScreen.navigateBack(false);
                }
                Bible bible = Bible.getInstance();
                // Toggles between 1 and 2; any value other than 1 becomes 1.
                if (bible.startBook == 1) {
                    bible.startBook = 2;
                } else {
                    bible.startBook = 1;
                }
                bookListScreen.selectedBook = null;
                bookListScreen.loadBookList();
                // The switch item is titled with the other testament.
                invalidateOptionsMenu();

                Analytics.getInstance().analytics.logEventParam(TestamentNames.nameOf(Bible.getInstance().startBook), "switch_bt", "name");

                return true;
            } else if (item.getItemId() == R.id.mnm_search) {
                openSearchScreen();
                return true;
            } else if (item.getItemId() == R.id.mnm_light) {
                // Flips contrast between 0 and 1. An out-of-range stored value is normalised: 4
                // gives 5 % 2 = 1, and -2 gives -1, which the check resets to 0.
                int contrast = (AppSettings.contrast + 1) % 2;
                if (contrast < 0 || contrast > 1) {
                    contrast = 0;
                }
                // commit writes the preference synchronously, before the static field and the
                // widget are updated.
                MainApplication.instance.getSharedPreferences("biblib_preferences", Context.MODE_PRIVATE)
                        .edit().putInt("contrast", contrast).commit();
                AppSettings.contrast = contrast;
                WidgetRefresher.refresh(MainApplication.instance.getApplicationContext());
                // back ground
                bookListScreen.rootView.setBackgroundColor(bookListScreen.getResources().getColor(AppSettings.contrast == 0 ? R.color.white : R.color.black));
                // reload
                bookListScreen.loadBookList();
                // After the reload, a book that was selected is shown again.
                Book selectedBook = bookListScreen.selectedBook;
                if (selectedBook != null) {
                    bookListScreen.showBook(selectedBook, true);
                }
                Analytics.getInstance().analytics.logEventParam(AppSettings.contrast, "settings", "contrast");
                return true;
            } else if (item.getItemId() == R.id.mnm_invite) {
                BibleApplication bibleApplication = (BibleApplication) MainApplication.instance;
                ShareHelper shareHelper = bibleApplication.getMarketInfo();
                String shareTitle = getString(R.string.str_share_title);
                ShareHelper.Config config = shareHelper.config;
                String text = ShareHelper.Config.text(config, config.shareTextId) + "  "
                        + ShareHelper.Config.text(config, config.linkId);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.fromParts("sms", "", null));
                intent.putExtra("sms_body", text);
                // 1: nothing could be started, 2: sms app opened, 3: e-mail chooser opened
                int outcome;
                // SMS comes first; if starting it throws, for example when no app handles the sms
                // URI, an e-mail chooser is tried. The outcome then picks the analytics label.
                try {
                    startActivity(intent);
                    outcome = 2;
                } catch (Exception e) {
                    Intent mailIntent = MailIntents.compose(null, AppInfo.getAppName(this) + " - Android", text);
                    outcome = 1;
                    try {
                        startActivity(Intent.createChooser(mailIntent, shareTitle));
                        outcome = 3;
                    } catch (Exception e2) {
                    }
                }
                if (outcome == 2) {
                    Analytics.getInstance().analytics.logSelectContent("invite-friends", "share-sms");
                } else if (outcome == 3) {
                    Analytics.getInstance().analytics.logSelectContent("invite-friends", "share-email");
                } else if (outcome == 1) {
                    Analytics.getInstance().analytics.logSelectContent("invite-friends", "share-error");
                }

                // Returns false after handling, as the other share, rate and more-apps items below
                // also do.
                return false;
            } else if (item.getItemId() == R.id.mnm_share_facebook) {
                BibleApplication bibleApplication = (BibleApplication) MainApplication.instance;
                ShareHelper shareHelper = bibleApplication.getMarketInfo();
                ShareHelper.Config config = shareHelper.config;
                String message = ShareHelper.Config.text(config, config.messageId);
                String link = ShareHelper.Config.text(config, config.linkId);
                Uri uri = Uri.parse("http://www.facebook.com/sharer.php?u=" + link + "&t=" + message);
                ShareHelper.viewUri(MainActivity2.this, uri);
                Analytics.getInstance().analytics.logSelectContent("facebook", "facebook");
                return false;
            } else if (item.getItemId() == R.id.mnm_share_tweteer) {
                BibleApplication bibleApplication = (BibleApplication) MainApplication.instance;
                ShareHelper shareHelper = bibleApplication.getMarketInfo();
                ShareHelper.Config config = shareHelper.config;
                String message = ShareHelper.Config.text(config, config.messageId);
                Uri uri = Uri.parse(shareHelper.tweetUrl(message));
                ShareHelper.viewUri(MainActivity2.this, uri);
                Analytics.getInstance().analytics.logSelectContent("twitter", "twitter");
                return false;
            } else if (item.getItemId() == R.id.mnm_share_more) {
                BibleApplication bibleApplication = (BibleApplication) MainApplication.instance;
                ShareHelper shareHelper = bibleApplication.getMarketInfo();
                String title = getString(R.string.str_share_title);
                ShareHelper.Config config = shareHelper.config;
                // 1: sharing failed, 2: chooser opened
                int shareResult = shareHelper.shareViaChooser(MainActivity2.this, title, ShareHelper.Config.text(config, config.shareTextId));
                if (shareResult == 2) {
                    Analytics.getInstance().analytics.logSelectContent("share-more", "share-more");
                } else if (shareResult == 1) {
                    Analytics.getInstance().analytics.logSelectContent("share-more", "share-error");
                }
                return false;
            } else if (item.getItemId() == R.id.mnm_rate) {
                BibleApplication bibleApplication = (BibleApplication) MainApplication.instance;
                ShareHelper.Config config = bibleApplication.getMarketInfo().config;
                Context context = config.context;
                // The store base URL and the rate path are two string resources, read through the
                // config's context and joined.
                String storeUrl = context.getString(config.storeUrlId) + context.getString(config.ratePathId);
                Uri uri = Uri.parse(storeUrl);
                ShareHelper.viewUri(MainActivity2.this, uri);
                Analytics.getInstance().analytics.logSelectContent("rate", "rate");
                return false;
            } else if (item.getItemId() == R.id.mnm_more_app) {
                BibleApplication bibleApplication = (BibleApplication) MainApplication.instance;
                ShareHelper.Config config = bibleApplication.getMarketInfo().config;
                Context context = config.context;
                String storeUrl = context.getString(config.storeUrlId) + context.getString(config.moreAppsPathId);
                Uri uri = Uri.parse(storeUrl);
                ShareHelper.viewUri(MainActivity2.this, uri);
                Analytics.getInstance().analytics.logSelectContent("more-apps", "more-apps");
                return false;
            }

        } else if (screen == chapterScreen) {
            // Handle item selection
            if (item.getItemId() == R.id.mnm_zoom_in) {
                // Pre-increment then clamp keeps fontScale within -4 to 5: at 5 it becomes 6 and
                // is set back to 5. onPrepareOptionsMenu disables zoom in at 5 and zoom out at -4.
                if (++AppSettings.fontScale > 5) {
                    AppSettings.fontScale = 5;
                }
                // The new scale is saved synchronously, and the chapter reloads with it. The menu
                // is then rebuilt, so the enabled state of both zoom items follows.
                MainApplication.instance.getSharedPreferences("biblib_preferences", Context.MODE_PRIVATE)
                        .edit().putInt("font_scale", AppSettings.fontScale).commit();
                chapterScreen.reloadChapter();
                invalidateOptionsMenu();
                Analytics.getInstance().analytics.logEventParam(AppSettings.fontScale, "settings", "font_size");

                return true;
            } else if (item.getItemId() == R.id.mnm_zoom_out) {
                // Mirrors zoom in: at -4 the scale becomes -5 and is set back to -4.
                if (--AppSettings.fontScale < -4) {
                    AppSettings.fontScale = -4;
                }
                MainApplication.instance.getSharedPreferences("biblib_preferences", Context.MODE_PRIVATE)
                        .edit().putInt("font_scale", AppSettings.fontScale).commit();
                chapterScreen.reloadChapter();
                invalidateOptionsMenu();
                Analytics.getInstance().analytics.logEventParam(AppSettings.fontScale, "settings", "font_size");

                return true;
            } else if (item.getItemId() == R.id.mnm_stay_awake) {
                // The XOR assignment flips the static flag and yields the new value, which is
                // saved and then applied to the window's keep-screen-on flag.
                boolean stayAwake = AppSettings.stayAwake ^= true;
                MainApplication.instance.getSharedPreferences("biblib_preferences", Context.MODE_PRIVATE)
                        .edit().putBoolean("stay_awake", stayAwake).commit();
                if (AppSettings.stayAwake) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                invalidateOptionsMenu();
                // Logged as 1 for on and 0 for off.
                Analytics.getInstance().analytics.logEventParam(AppSettings.stayAwake ? 1 : 0, "settings", "stay_awake");

                return true;
            }
        }

        return false;
    }
}
