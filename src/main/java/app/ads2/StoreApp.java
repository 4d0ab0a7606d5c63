/*
 * Describes an advertised app by an id used to build banner drawable names and by the package name
 * used for store links, with a fixed set of predefined instances.
 */
package app.ads2;

public final class StoreApp {
    /**
     * Each appId must match drawables shipped for every banner size, since Rotator looks the image
     * up as "app<appId>_<width>x<height>".
     */
    public static final StoreApp PRAVOSLAVNI_KALENDAR = new StoreApp("879490940", "com.zenlelor.android.pravoslavni_kalendar", 0);
    public static final StoreApp SLAGALICA = new StoreApp("903685592", "com.zenlelor.android.slagalica", 0);
    public static final StoreApp RACUN_ZA_EE = new StoreApp("854463960", "com.keyops.android.racun_za_ee", 0);
    public static final StoreApp SAMPLE_ARTIST = new StoreApp("000000011", "com.keyops.android.sample_artist", 0);
    public static final StoreApp BIBLE_SR_IJ = new StoreApp("000000021", "com.zenlelor.android.BibleSR_ij", 0);
    public static final StoreApp BIBLE_SR_EK = new StoreApp("000000022", "com.zenlelor.android.BibleSR_ek", 0);
    public static final StoreApp BIBLE_SR_SINOD = new StoreApp("000000023", "com.zenlelor.android.BibleSR_sinod", 0);
    public static final StoreApp BIBLE_EN_KJV = new StoreApp("000000041", "com.zenlelor.android.BibleEN_kjv", 0);
    public static final StoreApp BIBLE_EN_ASV = new StoreApp("000000042", "com.zenlelor.android.BibleEN_asv", 0);
    public static final StoreApp BIBLE_RU_SINOD = new StoreApp("000000233", "com.zenlelor.android.BibleRU_sinod", 0);

    public final String appId;
    public final String packageName;

    public StoreApp(String appId, String packageName, int kind) {
        this.appId = appId;
        this.packageName = packageName;
    }

    /**
     * Compares ignoring case; a null argument yields false rather than an exception.
     */
    public final boolean matchesPackage(String packageName) {
        return this.packageName.equalsIgnoreCase(packageName);
    }
}
