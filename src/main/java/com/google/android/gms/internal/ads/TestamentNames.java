package com.google.android.gms.internal.ads;

/**
 * The app's own helper: the testament label of
 * Bible.startBook for analytics (1 the Old Testament, any other value the New).
 */
public final class TestamentNames {

    public static String nameOf(int startBook) {
        // Only 1 gives "OT"; 0, 40 or any other value gives "NT".
        return startBook == 1 ? "OT" : "NT";
    }
}
