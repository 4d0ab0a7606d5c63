package com.google.android.gms.internal.ads;

import android.content.Intent;
import android.net.Uri;

/**
 * The app's own helper: an intent that writes an e-mail.
 */
public final class MailIntents {

    /**
     * @param to the address, or null to leave it to the user
     */
    public static Intent compose(String to, String subject, String body) {
        // SENDTO with a bare mailto: URI offers only apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (to != null) {
            // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }
}
