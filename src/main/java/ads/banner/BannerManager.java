/*
 * Decides which banner is on screen for one activity: an AdMob banner when an ad loads, otherwise
 * the backup house banner. The constructor creates and wires every banner, then registers for
 * lifecycle events. checkConsent polls every 15 seconds until a consent choice exists and a load
 * starts. AdMob listener callbacks then arrive in onBannerReady or onBannerFailed, which either
 * show the banner or fall back and retry the load 25 seconds later. All timed retries share the
 * one timer field, and view changes are routed to the UI thread.
 */
package ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import app.core.Analytics;
import app.core.ActivityLifecycleRegistry;
import app.ads.AdProviders;
import com.google.android.gms.internal.ads.LogUtil;
import com.zenlelor.android.BibleSR_ij.AdProviderList;
import app.ads3.ConsentManager;
import app.ads3.ConsentChoice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public final class BannerManager<T extends Activity & BannerHost> implements ActivityLifecycleRegistry.LifecycleListener, BannerBase.Listener {
    public final T activity;
    public final AdSize adSize;

    /**
     * Set from provider entries named admob; if there are several, each is added to banners and
     * this field keeps the last one.
     */
    public AdMobBanner admobBanner;
    public BackupBanner backupBanner;
    /**
     * Every banner built here, AdMob ones first and the backup last; used only while wiring them
     * in the constructor.
     */
    public final ArrayList banners;
    /**
     * The banner now on screen, or null before the first show.
     */
    public BannerBase currentBanner;
    /**
     * Whether the host has been told that a banner is shown; set on the first successful show.
     */
    public boolean bannerShown;
    public boolean paused;
    
    public Timer timer = null;

    public BannerManager(T activity, AdSize adSize, int hideDelayMs) {
        this.activity = activity;
        bannerShown = false;
        paused = false;
        this.adSize = adSize;
        this.banners = new ArrayList();

        AdProviderList admobProviders = new AdProviderList();
        Iterator providerIterator = admobProviders.iterator();

        while (providerIterator.hasNext()) {
            AdProviders.AdmobProvider provider = (AdProviders.AdmobProvider) providerIterator.next();
            if (provider.name.equalsIgnoreCase("admob")) {
                this.admobBanner = new AdMobBanner(adSize, provider.adUnitId);
                this.banners.add(this.admobBanner);
            }
        }

        this.backupBanner = new BackupBanner(this.activity);
        this.banners.add(this.backupBanner);
        Iterator bannerIterator = this.banners.iterator();

        while (bannerIterator.hasNext()) {
            BannerBase banner = (BannerBase) bannerIterator.next();
            banner.activity = this.activity;
            banner.manager = this;
            banner.shown = false;
            // The container is read before prepareContainer runs, so each placeholder holds the
            // container that was returned at that moment.
            ViewGroup container = this.activity.getContainer();
            this.activity.prepareContainer();
            // Each banner gets its own placeholder: layout mode 7, 3 dp taller than the ad, in
            // translucent black with alpha 0x99 of 0xFF, about 60% opaque.
            banner.blockingView = new BannerPlaceholder(this.activity, container, 7);
            banner.blockingView.blocking = true;
            banner.blockingView.extraHeight = 3;
            banner.blockingView.setBackgroundColor(Color.parseColor("#" + "99000000"));
            banner.metrics = null;
            // createView runs last, after activity and manager are set, because the views are
            // built from the activity.
            banner.createView();
        }

        Analytics.getInstance().lifecycleRegistry.register(activity, this);
    }

    public final void checkConsent() {
        ConsentChoice consent = ConsentManager.getInstance().getConsent().consent;
        // Without a choice no request is made, and the check repeats in 15 seconds.
        if (consent == ConsentChoice.UNKNOWN) {
            LogUtil.log("e", "banners: waithForConsent");
            this.scheduleRetry();
        } else {
            LogUtil.log("e", "banners: consent OK");
            // A started load ends the polling: cancelling the timer drops any waiting retry, and
            // nulling it lets the next retry create a new one, since a cancelled Timer accepts no
            // more tasks.
            if (this.admobBanner.loadAd()) {
                if (this.timer != null) {
                    this.timer.cancel();
                    this.timer = null;
                }
            } else {
                // loadAd returns false while the AdView is missing, so polling continues.
                this.scheduleRetry();
            }
        }

    }

    public final boolean showBanner(BannerBase banner, boolean isTop) {
        String bannerId = banner.getBannerName();
        // Asking for the banner already on screen changes nothing and counts as success.
        if (this.currentBanner == banner) {
            bannerId = banner.getBannerName();
            return true;
        } else if (banner.show()) {
            bannerId = banner.getBannerName();
            // The host hears onBannerShown only on the first success; later swaps between banners
            // do not repeat it.
            if (!this.bannerShown) {
                this.setBannerShown(true);
                bannerId = banner.getBannerName();
                this.activity.onBannerShown();
            }

            if (this.currentBanner != null) {
                bannerId = banner.getBannerName();
                // The old banner is hidden only after the new one has been shown, so a failed show
                // leaves the old one in place.
                this.currentBanner.hide();
            }

            this.currentBanner = banner;
            return true;
        } else if (banner == this.admobBanner) {
            // An AdMob banner that cannot show falls back to the backup, while a backup that
            // cannot show returns false.
            return this.showBanner(this.backupBanner, isTop);
        } else {
            return false;
        }
    }

    public final void setBannerShown(boolean isShown) {
        LogUtil.logError("e", "========================= mBannerIsShown == " + this.bannerShown + " ==> " + isShown);
        this.bannerShown = isShown;
    }

    protected void onBannerReady(AdMobBanner banner) {
        // Listener callbacks may arrive on any thread, so the show is posted to the UI thread when
        // needed.
        boolean onMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (onMainThread) {
            this.showBanner(banner, true);
        } else {
            this.activity.runOnUiThread(new ShowTask(this, banner));
        }

    }

    protected void onBannerFailed(final BannerBase banner) {
        // A failing backup banner or a paused manager triggers neither a fallback nor a retry.
        if (!this.paused && banner != this.backupBanner) {
            boolean isMain = Looper.getMainLooper().getThread() == Thread.currentThread();
            if (isMain) {
                this.showFallback();
            } else {
                this.activity.runOnUiThread(new HideTask(this));
            }

            if (this.paused) {
                synchronized (this) {
                }
            } else {
                // Each failure retries the load after 25 seconds, on the manager's one timer.
                if (this.timer == null) {
                    this.timer = new Timer();
                }
                try {
                    // Timer.schedule throws IllegalStateException on a cancelled timer; any
                    // exception here is caught and leaves this failure without a retry.
                    this.timer.schedule(new TimeoutTask(this), 25000L);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    public final void showFallback() {
        // When even the backup cannot be shown, the host is told there is no banner.
        if (!this.showBanner(this.backupBanner, false)) {
            this.activity.onNoBanner();
        }

    }

    public final void scheduleRetry() {
        // One timer is reused for consent and load retries and cancelled once a load starts.
        if (this.timer == null) {
            this.timer = new Timer();
        }

        try {
            this.timer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    BannerManager manager = BannerManager.this;
                    Runnable checkConsentTask = new Runnable() {
                        @Override
                        public final void run() {
                            BannerManager.this.checkConsent();
                        }
                    };
                    manager.activity.runOnUiThread(checkConsentTask);
                }
            }, 15000L);
        } catch (Exception e) {
            LogUtil.logError("e", "banners: waithForAdMob exception: " + e.getMessage());
            // When scheduling fails, the check runs at once rather than after the delay.
            this.checkConsent();
        }

    }

    @Override
    public final void onDestroy() {
        // Stops every pending consent or load retry when the activity goes away.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public final void onPause() {
        synchronized (this) {
        }
    }

    @Override
    public final void onResume() {
        if (this.paused) {
            this.paused = false;
        }
    }
}
