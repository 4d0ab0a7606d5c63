package f6;

/**
 * Short display names of the ad networks that served an ad.
 */
public final class AdNetworkNames {
    public static final String UNKNOWN = "Unknown";

    /**
     * @return the adapter's simple class name without "Adapter", e.g. "AdMob", or UNKNOWN
     */
    public static String getDisplayName(String adapterClassName) {
        if (adapterClassName == null || adapterClassName.isEmpty()) {
            return UNKNOWN;
        }
        // lastIndexOf gives -1 when there is no dot, so the whole string is kept. For example,
        // "x.y.AdMobAdapter" becomes "AdMob".
        String name = adapterClassName.substring(adapterClassName.lastIndexOf('.') + 1);
        if (name.endsWith("Adapter")) {
            name = name.substring(0, name.length() - "Adapter".length());
        }
        // A bare "Adapter" leaves "", which is reported as UNKNOWN.
        return name.isEmpty() ? UNKNOWN : name;
    }
}
