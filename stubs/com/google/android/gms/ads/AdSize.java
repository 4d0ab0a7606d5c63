// Stand-in for the Google Mobile Ads SDK's banner size (AdSize).
package com.google.android.gms.ads;

/** Sizes in dp; a width of -1 means the full width. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize INVALID = new AdSize(0, 0);

    public final int width;
    public final int height;
    /** Set for a size worked out from the screen. */
    public boolean adaptive;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
