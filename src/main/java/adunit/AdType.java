package adunit;

/**
 * The kinds of ad the app requests.
 */
public enum AdType {
    /**
     * Passed with a placement to ReportingHost in reports on an ad's state.
     */
    BANNER,
    INTERSTITIAL,
    REWARDED,
    APP_OPEN
}
