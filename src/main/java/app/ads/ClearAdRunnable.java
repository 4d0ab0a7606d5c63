/*
 * Runnable that destroys the activity's tooltip ad view and clears the field; adView must be
 * non-null when run executes.
 */
package app.ads;

import app.chapter.MainActivity2;

public final class ClearAdRunnable implements Runnable {

    public final AdBaseActivity owner;

    @Override
    public final void run() {
        AdBaseActivity activity = this.owner;
        activity.adView.destroy();
        activity.adView = null;
    }

    /**
     * Takes a MainActivity2 and stores it as its AdBaseActivity supertype.
     */
    public ClearAdRunnable(MainActivity2 activity) {
        this.owner = activity;
    }
}
