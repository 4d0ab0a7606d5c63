package settings;

/**
 * Default location checks of the consent setup (values of the location-check int enum; 1 asks the
 * ad service over the internet whether the user is in the EEA).
 */
public final class ConsentDefaults {
    /**
     * A shared mutable array: writing into it changes the default for every reader.
     */
    public static final int[] DEFAULT = {1};
}
