/*
 * Fires on the manager's timer thread after a load failure and posts a new AdMob loadAd to the UI
 * thread; a further failure schedules the next retry through onBannerFailed.
 */
package ads.banner;

import java.util.TimerTask;

public final class TimeoutTask extends TimerTask{

    public final BannerManager manager;

    public TimeoutTask(BannerManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void run() {
        Runnable loadAd = new Runnable() {
            @Override
            public final void run() {
                manager.admobBanner.loadAd();
            }
        };
        manager.activity.runOnUiThread(loadAd);
    }

}
