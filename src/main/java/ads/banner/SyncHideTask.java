/*
 * Does nothing when no banner is current and runs on whatever thread executes it; after hiding,
 * currentBanner is null, so a later showBanner treats any banner as new.
 */
package ads.banner;

import com.google.android.gms.internal.ads.LogUtil;

/**
 * Hides the current banner and notifies the host.
 */
public final class SyncHideTask implements Runnable {

    public final BannerManager manager;

    public SyncHideTask(BannerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        LogUtil.logVerbose("e", "banners: synced hide");
        if (manager.currentBanner != null) {
            manager.currentBanner.hide();
            manager.currentBanner = null;
            ((BannerHost) manager.activity).onBannerHidden();
        }
    }
}
