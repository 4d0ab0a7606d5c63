package androidx.fragment.app;

/**
 * The app's own helper for int enums (the values 1..n): the position of a value
 * and the list of all values. Not part of androidx.
 */
public final class IntEnums {
    /**
     * The 0-based position of the value.
     */
    public static int ordinal(int value) {
        // The inverse of values: ordinal(1) is 0.
        return value - 1;
    }

    /**
     * All values of an int enum with n entries: 1..n.
     */
    public static int[] values(int n) {
        // An n of 0 gives an empty array; a negative n throws NegativeArraySizeException.
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
