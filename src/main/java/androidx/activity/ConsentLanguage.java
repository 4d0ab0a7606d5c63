package androidx.activity;

/**
 * The app's own int enum (values 1..9) of the language of the consent dialogs;
 * the value is the row of their text tables plus one. Not part of androidx.
 */
public final class ConsentLanguage {
    private static final String[] NAMES = {
            "ENGLISH", "DEFAULT", "CROATIAN", "FRENCH", "HUNGARIAN", "SPANISH", "RUSSIAN", "UKRAINIAN", "GERMAN"
    };

    /**
     * All values.
     */
    public static int[] values() {
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
    }

    /**
     * The id of the value, as parcels store it: 1 for the first row of the text tables.
     */
    public static int id(int value) {
        // Each value is its own id, so a value written to a parcel reads back unchanged.
        return value;
    }

    /**
     * The name of the value.
     */
    public static String name(int value) {
        // A value outside 1..9 gives its number as text: name(12) is "12", never an exception.
        return value >= 1 && value <= NAMES.length ? NAMES[value - 1] : String.valueOf(value);
    }
}
