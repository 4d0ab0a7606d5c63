package ads.banner;

public enum AdSize
{
    /** Banner ad size (320x50 density-independent pixels).  */
    Banner(320, 50),
    /** Smart banner ad size. */
    SmartBanner(320, 50),
    /** Full-size banner ad size (468x60 density-independent pixels). */
    FullBanner(468, 60),
    /** Large banner ad size (320x100 density-independent pixels). */
    LargeBanner(320, 100),
    /** Leaderboard ad size (728x90 density-independent pixels).*/
    Leaderboard(728, 90);

    /**
     * Width and height in density-independent pixels.
     */
    public final int width;
    public final int height;
    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
