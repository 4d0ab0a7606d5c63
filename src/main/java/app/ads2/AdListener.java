package app.ads2;

/**
 * Listener set on an AdBannerView.
 */
public abstract class AdListener {
}
