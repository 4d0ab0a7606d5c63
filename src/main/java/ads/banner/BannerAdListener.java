package ads.banner;

import app.ads2.AdListener;

/**
 * Listener of a house banner; a tap opens the store page through the owner's activity.
 */
public final class BannerAdListener extends AdListener {
    public final BannerBase owner;

    /**
     * Keeps the owner banner; the listener holds no other state.
     */
    public BannerAdListener(BannerBase owner) {
        this.owner = owner;
    }
}
