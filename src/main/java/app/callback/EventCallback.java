package app.callback;

import android.os.Bundle;

/**
 * Receives a named event with extra data in a bundle.
 */
public interface EventCallback {
    /**
     * Process associated bundle.
     * @param key - event tag
     * @param details - some additional data
     */
    void onEvent(String key, Bundle details);
}
