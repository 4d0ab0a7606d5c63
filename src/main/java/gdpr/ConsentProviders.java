package gdpr;

import app.ads3.AdNetwork;

/**
 * The networks named in the consent dialog, as the application defines them.
 */
public final class ConsentProviders {
    /**
     * Null until the application assigns them.
     */
    public static AdNetwork admob;
    public static AdNetwork google;
    public static AdNetwork firebase;
}
