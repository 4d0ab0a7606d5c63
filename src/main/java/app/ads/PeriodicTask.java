/*
 * Timer task that asks the application to schedule its session report; it runs on the Timer's
 * background thread, not on the main thread.
 */
package app.ads;

import java.util.TimerTask;

public final class PeriodicTask extends TimerTask {
    public final MainApplication owner;

    public PeriodicTask(MainApplication application) {
        this.owner = application;
    }

    @Override
    public final void run() {
        this.owner.scheduleSessionReport();
    }
}
