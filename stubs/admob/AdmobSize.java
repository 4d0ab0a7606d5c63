// Stand-in for the Google Mobile Ads SDK's banner size (AdSize), under the name the app's banner code uses.
package admob;

/** Sizes in dp; a width of -1 means the full width. */
public final class AdmobSize {
    public static final AdmobSize BANNER = new AdmobSize(320, 50);
    public static final AdmobSize FULL_BANNER = new AdmobSize(468, 60);
    public static final AdmobSize LARGE_BANNER = new AdmobSize(320, 100);
    public static final AdmobSize LEADERBOARD = new AdmobSize(728, 90);
    public static final AdmobSize INVALID = new AdmobSize(0, 0);

    public final int width;
    public final int height;
    /** Set for a size worked out from the screen. */
    public boolean adaptive;

    public AdmobSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
