package app.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps lifecycle listeners attached to specific Activity instances.
 */
public final class ActivityLifecycleRegistry {
    /**
     * Allows objects to register to listen to the lifecycle of a specific Activity instance.
     */
    public interface LifecycleListener {

        /** As per Activity.onResume */
        void onResume();

        /** As per Activity.onPause */
        void onPause();

        /** As per Activity.onDestroy */
        void onDestroy();
    }

    public final HashMap<Activity, List<LifecycleListener>> subscribersByActivity;

    public boolean enabled = true;

    public ActivityLifecycleRegistry() {
        subscribersByActivity = new HashMap<>();
    }

    /**
     * Register to specifically listen to the lifecycle of an Activity.
     *
     * @param activity is the owning activity
     * @param listener defines the callbacks implementation
     * @throws RuntimeException if the listener is already registered for this activity
     */
    synchronized public final void register(Activity activity, LifecycleListener listener) {
        // Lists are created only on an activity's first registration, so register never leaves an
        // empty list in the map.
        List<LifecycleListener> subscribers = subscribersByActivity.get(activity);
        if ( subscribers == null ) {
            subscribers = new ArrayList<>();
            subscribersByActivity.put(activity, subscribers);
        }
        else if ( subscribers.contains(listener) ) {
            // Duplicates are found with equals on this activity's list only; the same listener may
            // still be registered for other activities.
            throw (new RuntimeException("Subscriber " + listener.getClass() + " already registered."));
        }
        subscribers.add(listener);
    }
}
