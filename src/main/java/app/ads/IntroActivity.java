/*
 * Shows an intro screen and then redirects to an activity chosen by the subclass, waiting for an
 * app-open ad when an ad manager exists. onCreate either schedules the redirect after 1.5 s or
 * starts an 800 ms poll that logs the elapsed seconds and forces the redirect after 8 s. Ad state
 * callbacks either show the ad or schedule the redirect. scheduleFinish is the single gate: once
 * finishScheduled is set, later triggers do nothing, and onDestroy removes both pending runnables.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.talsarix.talsaRixLib.openads.AppOpenAdListener;
import com.zenlelor.android.BibleSR_ij.R;

import app.core.Analytics;

public abstract class IntroActivity extends Activity
        implements AppOpenAdListener {

    // ====== Конфигурация ======
    public static final int NO_FLAGS = 0;

    // ====== Поля ======
    public final Handler handler = new Handler(Looper.getMainLooper());

    // ---- интро ----
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            // already closing
            if (finishScheduled) {
                return;
            }
            long delta = System.currentTimeMillis() - startTime;
            // Rounds to whole seconds, so 2600 ms is logged as 3.
            int deltaSec = (int) Math.round(delta / 1000d);
            if (Analytics.getInstance().analytics != null) {
                Analytics.getInstance().analytics.logEventParam(deltaSec, "OPEN_ADS", "time");
            }

            // After more than 8000 ms of waiting the redirect runs at once; otherwise the poll
            // posts itself again in 800 ms.
            if (delta > 8000) {
                scheduleFinish(0);
            } else {
                handler.postDelayed(timeoutRunnable, 800);
            }
        }
    };
    public final IntroRedirectTask finishTask = new IntroRedirectTask(this);
    public long startTime;
    public boolean finishScheduled;

    public abstract void initContent();


    public abstract Class<?> getNextActivity();

    @Override
    public final void onAdStateChanged(AppOpenAdListener.AdState state) {
        state.toString();
        // already closing
        if (finishScheduled) {
            return;
        }

        // Branches on the enum position rather than the constant: position 0 stops polling and
        // shows the ad, positions 1, 4 and 5 finish, and any other state is ignored.
        int ordinal = state.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1 && ordinal != 4 && ordinal != 5) {
                return;
            }
            long delta = System.currentTimeMillis() - startTime;
            // Keeps the intro on screen for at least 1.5 s: after 400 ms the delay is 1100 ms, and
            // after 2000 ms it is a short 100 ms.
            scheduleFinish(delta > 1500 ? 100 : 1500 - delta);
        } else {
            handler.removeCallbacks(timeoutRunnable);
            Analytics.getInstance().appOpenAdManager.showAdIfAvailable();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialising variables
        initContent();
        //Android specifics
        setContentView(R.layout.act_intro);
        // Reads the system developer setting that destroys activities when they leave the
        // foreground, defaulting to 0, and logs it when analytics exists.
        int alwaysFinishActivities = Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        if (Analytics.getInstance().analytics != null) {
            //report on lifecycle related phone setting
            Analytics.getInstance().analytics.logEventParam(alwaysFinishActivities, "AFA", "value");
        }

        //open content according to intro
        if (Analytics.getInstance().appOpenAdManager == null) {
            scheduleFinish(1500);
        } else {
            startTime = System.currentTimeMillis();
            handler.postDelayed(timeoutRunnable, 800);
        }
    }

    //all steps following intro countdown complete
    public final synchronized void scheduleFinish(long initialDelay) {
        //ensure the call is idempotent: avoid double invocation
        if (finishScheduled) {
            return;
        }
        finishScheduled = true;
        if (initialDelay > 0) {
            handler.postDelayed(finishTask, initialDelay);
        } else {
            handler.post(finishTask);
        }
    }

    @Override
    public final void onDestroy() {
        // A destroyed intro neither polls nor redirects; a recreated one waits on its own.
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(finishTask);
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        //By default we don't do anything here, you're in the intro and you must wait for the result.
    }
}
