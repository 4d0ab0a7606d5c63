package app.ads3;

/**
 * A consent answer and when it was given (epoch milliseconds, -1 when none).
 */
public final class ConsentRecord {
    public final ConsentChoice consent;
    public final long date;

    /**
     * The record for no answer: UNKNOWN with date -1, as getConsent returns before storage is
     * read.
     */
    public ConsentRecord() {
        this(ConsentChoice.UNKNOWN, -1L);
    }

    public ConsentRecord(ConsentChoice consent, long date) {
        this.consent = consent;
        this.date = date;
    }
}
