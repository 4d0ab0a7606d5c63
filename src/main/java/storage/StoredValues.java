package storage;

/**
 * String values kept in the app-wide preferences, such as time stamps in epoch milliseconds.
 */
public final class StoredValues {

    /** Returns the value stored under key, or null when there is none. */
    public static String get(String key) {
        // Values are strings, so numbers must be parsed by the caller.
        return SharedPrefs.get().getString(key, null);
    }

    public static void put(String key, String value) {
        // commit writes synchronously, so the value is on disk before this returns, even for a
        // process started right after.
        SharedPrefs.get().edit().putString(key, value).commit();
    }
}
