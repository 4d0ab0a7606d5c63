package com.zenlelor.android.BibleSR_ij;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import localserver.StubServer;

/**
 * The host's part under Robolectric: starts the app as the launcher does, reads what a screen shows, and after each
 * test clears what a new process would not hold (Robolectric keeps static fields from one test to the next).
 */
public abstract class AppTest {
    /**
     * The field is public so a test can stop the server and set it to null. The next server() call
     * then binds a new one.
     */
    public static StubServer server;

    /** Starts the local stand-in server once per test JVM; the app's settings point at it. */
    public static StubServer server() {
        try {
            // The server is bound lazily on the fixed port. An IOException, for example a port
            // already in use, fails the test as an IllegalStateException.
            if (server == null) server = StubServer.start(StubServer.PORT);
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new process: the app's static state as a fresh start has it (stored data stays). */
    @After
    public void freshProcess() throws ReflectiveOperationException {
        // the activities go with the process, so that their leftover timers find them finished
        for (Map.Entry<Activity, ActivityController<?>> entry : controllers.entrySet()) {
            // Activities that are already destroyed are left alone.
            if (entry.getKey().isDestroyed()) continue;
            entry.getKey().finish();
            // The controller walks the lifecycle in order: pause, then stop, then destroy.
            entry.getValue().pause().stop().destroy();
        }
        // Cancelled so the timer cannot fire into the next test.
        if (app.ads.MainApplication.instance != null && app.ads.MainApplication.instance.reportTimer != null) {
            app.ads.MainApplication.instance.reportTimer.cancel();
        }
        // Closed before the field is set to null, since the open handle can no longer be reached
        // afterwards.
        if (common.AppSettings.bookmarks != null) common.AppSettings.bookmarks.close();
        reset(common.AppSettings.class, "contrast", 0, "fontScale", 0, "stayAwake", false, "bookmarks", null,
                "font", null, "italicFont", null);
        reset(app.core.Analytics.class, "instance", null);
        reset(app.core.AnalyticsManager.class, "instance", null);
        reset(app.ads3.ConsentManager.class, "instance", null);
        reset(app.bible.Bible.class, "instance", null);
        reset(storage.SharedPrefs.class, "preferences", null);
        reset(com.talsarix.talsaRixLib.utils.BuildConfigWrapper.class, "instance", null);
        reset(com.zenlelor.android.BibleLib.view.ColorView.class, "initialized", false);
        // MobileAds gets a freshly built configuration rather than null.
        reset(com.google.android.gms.ads.MobileAds.class, "initializationStatus", null, "requestConfiguration",
                new com.google.android.gms.ads.RequestConfiguration.Builder().build());
        controllers.clear();
        // One server lasts across tests. Only its recorded events and settings go back to status
        // 200 and inEea true.
        if (server != null) {
            server.events.clear();
            server.eventsStatus = 200;
            server.inEea = true;
        }
    }

    /**
     * The arguments are name and value pairs, and the fields must be static because set gets null
     * as the target. An unknown name throws NoSuchFieldException, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void reset(Class<?> type, Object... namesAndValues) throws ReflectiveOperationException {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Field field = type.getDeclaredField((String) namesAndValues[i]);
            field.setAccessible(true);
            field.set(null, namesAndValues[i + 1]);
        }
    }

    /** Launcher -> intro -> the activity the intro opens, each built and set up; returns that activity. */
    public static Activity start() {
        // The intro gets up to 10 s of looper time to open its next activity.
        return next(launch(), 10_000);
    }

    /** What the launcher does: resolves the manifest's LAUNCHER activity and opens it (the intro). */
    public static Activity launch() {
        // The server is bound before the app runs, so the app's first requests find it.
        server();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken. If the manifest has no launcher activity, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        return open(launch.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /** The next start in a new process: static state cleared, the application created again, then launched. */
    public Activity restart() throws ReflectiveOperationException {
        freshProcess();
        // The same application object runs onCreate again, now with cleared static state.
        RuntimeEnvironment.getApplication().onCreate();
        return start();
    }

    /**
     * Maps every built activity to its controller, so freshProcess can tear them down and recreate
     * can find the controller.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Builds and sets up the activity that the intent names. */
    public static Activity open(Intent intent) {
        try {
            // The component must name an Activity subclass on the test classpath.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<?> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A configuration change (e.g. rotation): the activity is destroyed and made again with its saved state. */
    public static Activity recreate(Activity activity) {
        // The old activity's entry is removed and the new activity is stored under its own key. An
        // activity not opened through open has no controller here, so this throws.
        ActivityController<?> controller = controllers.remove(activity).recreate();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Lets time pass (at most maxMillis) until `from` starts another activity, then opens that one. */
    public static Activity next(Activity from, long maxMillis) {
        // The first check comes before any idle, so an activity that has already started opens at
        // once. A limit of 10000 allows 101 checks.
        for (long t = 0; t <= maxMillis; t += 100) {
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) return open(started);
            idle(100);
        }
        throw new AssertionError("no activity started by " + from);
    }

    /** Runs what is due on the main looper after `millis` pass. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts that the view tree shows, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden views are skipped together with their children.
        if (!view.isShown()) return;
        // Empty texts are skipped, so the output has no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
