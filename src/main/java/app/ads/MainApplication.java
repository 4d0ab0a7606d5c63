package app.ads;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.talsarix.talsaRixLib.openads.AppOpenAdManager;
import com.talsarix.talsaRixLib.utils.BuildConfigWrapper;
import com.zenlelor.android.BibleSR_ij.AdProviderList;
import com.zenlelor.android.BibleSR_ij.App;
import com.zenlelor.android.BibleSR_ij.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

import adunit.AdUnit;
import analytics.AdsInitListener;
import app.core.Analytics;
import app.core.ActivityLifecycleRegistry;
import app.core.ConnectivityMonitor;
import app.core.ServiceManagerLogger;
import app.core.AnalyticsManager;
import app.ads3.ConsentManager;
import app.ads3.AdSetup;
import app.ads3.AdNetwork;
import app.ads3.ConsentChoice;
import gdpr.ConsentProviders;
import settings.ConsentDefaults;
import storage.StoredValues;
import storage.SharedPrefs;

/**
 * Application entry point that seeds the session counter and client id, wires analytics and
 * consent, and starts the ads SDK unless NASS() is non-null.
 */
public class MainApplication extends Application {
    public static MainApplication instance;

    public AdProviders adConfig;
    public Timer reportTimer;

    public String clientId;
    public long sessionNumber;

    /**
     * Override this method in derived class to provide Ad configuration
     */
    public AdProviders createAdConfig() {
        return null;
    }

    public static Context getAppContext() {
        return MainApplication.instance.getApplicationContext();
    }


    /**
     * When the device is online the error counter is logged at once and any pending timer is
     * dropped; otherwise a PeriodicTask retries after 15 seconds on a reused Timer.
     */
    public final void scheduleSessionReport() {
        if (Analytics.getInstance().connectivityMonitor.connected) {
            //report local error counter related to the stopped session
            AnalyticsManager.getInstance().sendEvent("session_number", "{\"eec\":" + SharedPrefs.get().getLong("anl_error_events_number", 0L) + "}");

            if (reportTimer != null) {
                reportTimer.cancel();
                reportTimer = null;
            }
        } else {
            if (reportTimer == null) {
                reportTimer = new Timer();
            }

            try {
                //try to report after 15 seconds
                reportTimer.schedule(new PeriodicTask(this), 15000);
            } catch (Exception e) {
                //no real need for any actions, code execution will continue normally
                e.getMessage();
            }
        }
    }

    @Override
    public void onCreate() {
        BuildConfigWrapper.instance();

        // The static instance must be set before anything calls getAppContext(), which
        // dereferences it and would throw if it were still null.
        MainApplication.instance = this;

        //Run base implementation
        super.onCreate();

        //preinitializing time variables
        Date today = new Date();
        // Seconds since epoch, for example 1700000000123 ms becomes 1700000000.
        long startTimestamp = today.getTime() / 1000;
        sessionNumber = SharedPrefs.get().getLong("app_session_number", 0);
        UUID.randomUUID().toString();

        //general application lifetime events reporting

        //increase the session counter
        sessionNumber++;
        // The counter starts at 0 when absent, so the first launch stores 1; commit() writes
        // synchronously before the client id is read.
        SharedPrefs.get().edit().putLong("app_session_number", sessionNumber).commit();

        //creating (or getting from preferences) unique client identificator
        clientId = SharedPrefs.get().getString("app_client_id", null);
        // The client id is generated once and kept across launches; only a missing value triggers
        // a new UUID.
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            SharedPrefs.get().edit().putString("app_client_id", clientId).commit();
        }

        // Validate configuration before instantiating Analytics
        adConfig = createAdConfig();
        // A failing configuration clears adConfig and returns early, so analytics, consent and ads
        // are never set up for this launch.
        try {
            validateAdProviders();
        } catch (Exception e) {
            adConfig = null;
            e.getMessage();
            return;
        }

        // ================= Initialise Analytics ================= \\

        // Get the instance

        Analytics analytics = Analytics.getInstance();

        //prepare analytics
        Context context = MainApplication.getAppContext();
        // Analytics keeps the application context rather than an activity, so it can outlive any
        // screen.
        analytics.context = context.getApplicationContext();

        AnalyticsManager tracker = AnalyticsManager.getInstance();
        tracker.context = context;
        // Tracker initialisation failures are swallowed so the rest of startup continues with the
        // same tracker instance.
        try {
            tracker.initFirebaseWrapper();
        } catch (Exception e) {
            e.getMessage();
        }
        analytics.analytics = tracker;
        analytics.lifecycleRegistry = new ActivityLifecycleRegistry();
        analytics.connectivityMonitor = new ConnectivityMonitor();

        ConsentManager cMan = ConsentManager.getInstance();
        cMan.context = context.getApplicationContext();
        // Consent choices live in their own preferences file named by a string resource, opened in
        // private mode.
        cMan.preferences = context.getSharedPreferences(context.getString(R.string.consent_preference_file), Context.MODE_PRIVATE);

        // GDPR Settings
        AdNetwork admobProvider =
                new AdNetwork(
                        context,
                        "AdMob",
                        "https://www.google.com/adsense/new/localized-terms",
                        R.string.gdpr_type_ads,
                        true);
        admobProvider.hasPartnerList = true;
        admobProvider.partnerListUrl = "https://support.google.com/admob/answer/9012903";

        ConsentProviders.admob = admobProvider;
        ConsentProviders.google =
                new AdNetwork(
                        context,
                        "Google",
                        "https://policies.google.com/technologies/partner-sites?hl=en-GB&gl=uk",
                        R.string.gdpr_type_analytics,
                        false);

        ConsentProviders.firebase =
                new AdNetwork(
                        context,
                        "Firebase",
                        "https://firebase.google.com/support/privacy",
                        R.string.gdpr_type_analytics,
                        false);

        AdSetup consentOptions =
                new AdSetup(
                        ConsentProviders.admob.build(),
                        ConsentProviders.google.build(),
                        ConsentProviders.firebase.build());

        // Only the first publisher id is used; the default list is cleared first so exactly one
        // entry remains.
        consentOptions.language = 2;
        consentOptions.themeResId = R.style.ConsentDialogTheme;
        consentOptions.locationChecks = ConsentDefaults.DEFAULT;

        String[] publisherIds = {context.getString(R.string.admob_publisher_id)};
        ArrayList<String> optionPublisherIds = consentOptions.publisherIds;
        optionPublisherIds.clear();
        optionPublisherIds.add(publisherIds[0]);

        cMan.options = consentOptions;
        cMan.logger = new ServiceManagerLogger();

        //tracker initialization
        if(BuildConfigWrapper.instance().NASS() != null) {
            tracker.sendEvent("nass", BuildConfigWrapper.instance().NASS());
        } else {
            // Consent is forwarded to the tracker only once the user has answered; UNKNOWN leaves
            // the tracker's own default in place.
            ConsentChoice status = ConsentManager.getInstance().getConsent().consent;
            if(status != ConsentChoice.UNKNOWN) {
                tracker.enableAnalytics(status.grantsPersonalConsent());
            }
        }

        // The initialized flag keeps the ads SDK start from running twice within one process.
        if (!analytics.initialized) {
            analytics.initialized = true;

            //initialize ads
            if(BuildConfigWrapper.instance().NASS() == null) {
                MobileAds.initialize(analytics.context, new AdsInitListener());

                // copy the current request settings and apply the app's own values
                // The copied values are then overridden: child-directed tag 0, no test devices and
                // content rating "MA".
                List testDeviceIds = Arrays.asList(new String[0]);
                MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(0)
                        .setTestDeviceIds(testDeviceIds)
                        .setMaxAdContentRating("MA")
                        .build());
            }
        }

        if(BuildConfigWrapper.instance().NASS() == null) {
            //ads support
            ConnectivityManager connectivityManager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network counts as offline, so no app-open ad is prepared.
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

            //check if consent is obtained
            if (isConnected && ConsentManager.getInstance().getConsent().consent != ConsentChoice.UNKNOWN) {
                if (analytics.cacheKey == null) {
                    analytics.cacheKey = "rw36a72b213a6c";
                }

                // The app-open ad needs 10 units since the last interval mark; the very first run
                // only stores a timestamp, so no ad shows until the 180-unit window has passed.
                if (Analytics.isExpired(analytics.cacheKey, 10)) {
                    boolean showPr = false;

                    if (analytics.cacheValue == null) {
                        analytics.cacheValue = "oo06aa5k223abc";
                    }

                    String key = analytics.cacheValue;
                    String prAd = StoredValues.get(key);
                    // An empty stored value is treated like a missing one and restarts the
                    // first-run timestamp.
                    if (prAd != null && !prAd.equalsIgnoreCase("")) {
                        showPr = Analytics.isExpired(key, 180);
                    } else {
                        if (analytics.cacheValue == null) {
                            analytics.cacheValue = "oo06aa5k223abc";
                        }

                        Date d = new Date();
                        StoredValues.put(analytics.cacheValue, Long.toString(d.getTime()));
                    }

                    if (showPr) {
                        analytics.appOpenAdManager = new AppOpenAdManager();
                    }
                }
            }
        }

        //report the error counter when the last event is older than three days
        long reportTime = SharedPrefs.get().getLong("anl_last_event_time", 0);
        // 0 means no event was ever recorded; 259200000 ms is 3 days (3 × 24 × 3600 × 1000).
        if(reportTime > 0) {
            long lastEventAge = new Date().getTime() - reportTime;
            if(lastEventAge > 259200000L) {
                //report local error counter
                instance.scheduleSessionReport();
            }
        }
    }

    /**
     * With NASS() set, validation is skipped entirely; otherwise a null adConfig throws here,
     * which onCreate catches.
     */
    public final void validateAdProviders() {
        if(BuildConfigWrapper.instance().NASS() != null) {
            return;
        }

        // fails when no ad configuration has been provided
        ((App.AdConfig) adConfig).providerSettings.getClass();

        for (int i = 0; i < new AdProviderList().size(); i++) {
            AdUnit provider = (AdProviders.AdmobProvider) new AdProviderList().get(i);
            // An empty or null name or key aborts validation at the first bad index.
            if (TextUtils.isEmpty(provider.name)) {
                throw new IllegalArgumentException("The provider at index: " + i + " is missing the name!");
            }
            if (TextUtils.isEmpty(provider.adUnitId)) {
                throw new IllegalArgumentException("The provider at index: " + i + " is missing the adKey!");
            }
        }
    }

}
