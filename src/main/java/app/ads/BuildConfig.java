package app.ads;

/**
 * Build settings read by BuildConfigWrapper. There is no NAAS field: this build has ads, consent
 * and analytics.
 */
public final class BuildConfig {
}
