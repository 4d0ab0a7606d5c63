/*
 * Consent outcomes; only the two personal-consent values, manual or automatic, grant personal
 * consent.
 */
package app.ads3;

public enum ConsentChoice {
    UNKNOWN,
    NON_PERSONAL_CONSENT_ONLY,
    PERSONAL_CONSENT,
    AUTOMATIC_PERSONAL_CONSENT;
    public final boolean grantsPersonalConsent() {
        return this == PERSONAL_CONSENT || this == AUTOMATIC_PERSONAL_CONSENT;
    }
}
