package app.ads3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenlelor.android.BibleSR_ij.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;

/**
 * The one store of the user's consent and the start of the consent dialog. The application sets
 * context, preferences, options and logger before the first use.
 */
public final class ConsentManager {
    /**
     * Called with the consent once it is known; isNewState tells whether it was just given.
     */
    public interface Callback {
        void onConsentStatus(ConsentRecord rec, boolean isNewState);
    }

    public interface ServiceListener {
        void onServiceStarted(String tag, String msg);

        void onServiceError(String tag, String msg, Exception e);
    }

    private static final String KEY_CONSENT = "consent_choice";
    private static final String KEY_DATE = "consent_date";
    // the location check that asks the ad service (a value of the location-check int enum)
    private static final int LOCATION_CHECK_INTERNET = 1;

    private static ConsentManager instance;

    public Context context;
    public SharedPreferences preferences;
    public AdSetup options;
    public ServiceListener logger;
    public CheckTask checkTask;
    private ConsentRecord consent;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance. The
     * public fields set afterwards have no locking.
     */
    public static synchronized ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    /**
     * The stored consent; UNKNOWN (date -1) while none is stored or before the preferences are set.
     */
    public ConsentRecord getConsent() {
        // Cached after the first read from preferences. Before they are set, a new UNKNOWN record
        // is returned each time and nothing is cached.
        if (consent == null) {
            if (preferences == null) {
                return new ConsentRecord();
            }
            // Stored as the enum ordinal, so reordering ConsentChoice changes what stored answers
            // mean; an ordinal past the end throws.
            consent = new ConsentRecord(
                    ConsentChoice.values()[preferences.getInt(KEY_CONSENT, ConsentChoice.UNKNOWN.ordinal())],
                    preferences.getLong(KEY_DATE, -1L));
        }
        return consent;
    }

    /**
     * Updates the cache and the stored copy together; commit writes synchronously on the calling
     * thread. Needs preferences set.
     */
    public void updateConsent(ConsentRecord rec) {
        consent = rec;
        preferences.edit()
                .putInt(KEY_CONSENT, rec.consent.ordinal())
                .putLong(KEY_DATE, rec.date)
                .commit();
    }

    /**
     * A known consent goes to the activity (a Callback) at once. An unknown one is checked in the
     * background: outside the EEA it is given automatically, otherwise the consent dialog shows.
     */
    public void requestConsent(FragmentActivity activity) {
        ConsentRecord rec = getConsent();
        // Any stored answer, given or automatic, skips the location check.
        if (rec.consent != ConsentChoice.UNKNOWN) {
            ((Callback) activity).onConsentStatus(rec, false);
            return;
        }
        if (options == null) {
            // not set up (the application found no valid ad configuration): nothing to ask
            return;
        }
        // A newer request cancels the older check, so only the latest posts a result.
        if (checkTask != null) {
            checkTask.cancel(true);
        }
        checkTask = new CheckTask(activity);
        checkTask.start();
    }

    private boolean checksInternet() {
        // True when any configured check is the internet one. With none, no request is made and
        // the dialog shows.
        for (int check : options.locationChecks) {
            if (check == LOCATION_CHECK_INTERNET) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the UI thread with the result of the location check.
     */
    private void onLocationChecked(FragmentActivity activity, GdprStatusFetcher fetcher, boolean checked) {
        // checked only says the internet check was tried; consent is given automatically only when
        // fetcher.status says outside the EEA.
        if (checked && fetcher.status == EaaStatus.NOT_IN_EAA) {
            ConsentRecord rec = new ConsentRecord(ConsentChoice.AUTOMATIC_PERSONAL_CONSENT, System.currentTimeMillis());
            updateConsent(rec);
            ((Callback) activity).onConsentStatus(rec, true);
            return;
        }
        // The companies from the check replace the sub-services of the first network with
        // isAdNetwork set; other networks stay as they are. This edits options in place, so the
        // change travels with the dialog's setup.
        if (!fetcher.pendingServices.isEmpty()) {
            for (AdNetwork network : options.networks) {
                if (network.isAdNetwork) {
                    network.subServices.clear();
                    for (Object service : fetcher.pendingServices) {
                        network.subServices.add((HtmlLink) service);
                    }
                    break;
                }
            }
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        String tag = ConsentDialogFragment.class.getName();
        // No dialog once the state is saved, since show would throw, and none while one with this
        // tag exists. Nothing retries later.
        if (fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("ARG_SETUP", options);
        // The location travels as the enum ordinal.
        args.putInt("ARG_LOCATION", fetcher.status.ordinal());
        args.putBoolean("ARG_PARENT_MUST_IMPLEMENT_CALLBACK", true);
        ConsentDialogFragment dialog = new ConsentDialogFragment();
        dialog.setArguments(args);
        dialog.show(fragmentManager, tag);
    }

    /**
     * The background location check of one consent request.
     */
    public final class CheckTask extends Thread {
        private final FragmentActivity activity;
        /**
         * Results are always handled on the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private volatile boolean cancelled = false;

        CheckTask(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * Sets the flag that drops the posted result; the interrupt alone may not stop a network
         * read in progress.
         */
        public void cancel(boolean mayInterruptIfRunning) {
            cancelled = true;
            if (mayInterruptIfRunning) {
                interrupt();
            }
        }

        @Override
        public void run() {
            final GdprStatusFetcher fetcher = new GdprStatusFetcher();
            // Without the internet check, no request is made and the result posts at once.
            final boolean checked = checksInternet();
            if (checked) {
                try {
                    URL url = new URL(context.getString(R.string.consent_check_url)
                            + "?pubs=" + TextUtils.join(",", options.publisherIds));
                    JSONObject json = GdprStatusFetcher.fetchJson(url, options.readTimeout, options.connectTimeout);
                    // A missing key becomes null instead of an error.
                    fetcher.setEaaStatus(json.has("is_request_in_eea_or_unknown")
                            ? json.getBoolean("is_request_in_eea_or_unknown") : null);
                    JSONArray companies = json.optJSONArray("companies");
                    // A missing companies array adds nothing. A company lacking either field
                    // throws, which keeps those added before it and ends the loop.
                    for (int i = 0; companies != null && i < companies.length(); i++) {
                        JSONObject company = companies.getJSONObject(i);
                        fetcher.pendingServices.add(new HtmlLink(company.getString("company_name"), company.getString("policy_url")));
                    }
                } catch (Exception e) {
                    if (logger != null) {
                        logger.onServiceError("ConsentManager", "location check failed", e);
                    }
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The result is dropped when cancelled or when the activity is finishing; the
                    // request then gets no answer.
                    if (!cancelled && !activity.isFinishing()) {
                        onLocationChecked(activity, fetcher, checked);
                    }
                }
            });
        }
    }
}
