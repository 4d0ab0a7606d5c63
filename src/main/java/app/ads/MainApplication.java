package app.ads;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.c40;
import com.google.android.gms.internal.ads.dm;
import com.google.android.gms.internal.ads.qu;
import com.google.android.gms.internal.ads.uk;
import com.google.android.gms.internal.ads.v30;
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
import java.util.TimerTask;
import java.util.UUID;

import adprovider.AdProvider;
import adsclient.AdsFlagRegistry;
import adsclient.AdsSdkManager;
import adsclient.BgThreadInitTask;
import adsclient.ExecutorInitTask;
import adsclient.InitListenerStub;
import adsclient.RequestSettingsParcel;
import adsrequest.AdRequestSettings;
import analytics.AdsInitListener;
import analytics.Analytics;
import analytics.AnalyticsCache;
import analytics.AnalyticsSettings;
import analytics.ConsentChangeListener;
import analytics.EventTracker;
import consent.ConsentManager;
import consent.ConsentOptions;
import consent.ConsentProvider;
import consent.ConsentStatus;
import gdpr.ConsentProviders;
import settings.ConsentDefaults;
import storage.KeyValueStore;
import storage.Preferences;
import time.Clock;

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
     * When analytics is enabled the error counter is logged at once and any pending timer is
     * dropped; otherwise a PeriodicTask retries after 15 seconds on a reused Timer.
     */
    public final void scheduleSessionReport() {
        if (Analytics.getInstance().settings.enabled) {
            //report local error counter related to the stopped session
            EventTracker tracker = EventTracker.getInstance();
            tracker.logEvent("session_number", "{\"eec\":" + Preferences.get().getLong("anl_error_events_number", 0L) + "}");

            if (reportTimer != null) {
                reportTimer.cancel();
                reportTimer = null;
            }
        } else {
            if (reportTimer == null) {
                reportTimer = new Timer();
            }

            try {
                TimerTask task = new PeriodicTask(this);

                //try to report after 15 seconds
                reportTimer.schedule(task, 15000);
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
        Clock today = new Clock();
        // Seconds since epoch, for example 1700000000123 ms becomes 1700000000.
        long startTimestamp = (long) (today.millis / 1000);
        sessionNumber = Preferences.get().getLong("app_session_number", 0);
        UUID.randomUUID().toString();

        //general application lifetime events reporting

        //increase the session counter
        sessionNumber++;
        // The counter starts at 0 when absent, so the first launch stores 1; commit() writes
        // synchronously before the client id is read.
        Preferences.get().edit().putLong("app_session_number", sessionNumber).commit();

        //creating (or getting from preferences) unique client identificator
        clientId = Preferences.get().getString("app_client_id", null);
        // The client id is generated once and kept across launches; only a missing value triggers
        // a new UUID.
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            Preferences.get().edit().putString("app_client_id", clientId).commit();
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

        EventTracker tracker = EventTracker.getInstance();
        tracker.context = context;
        // Tracker initialisation failures are swallowed so the rest of startup continues with the
        // same tracker instance.
        try {
            tracker.initialize();
        } catch (Exception e) {
            e.getMessage();
        }
        analytics.tracker = tracker;
        analytics.cache = new AnalyticsCache();
        analytics.settings = new AnalyticsSettings();

        ConsentManager cMan = ConsentManager.getInstance();
        cMan.context = context.getApplicationContext();
        // Consent choices live in their own preferences file named by a string resource, opened in
        // private mode (0).
        cMan.preferences = context.getSharedPreferences(context.getString(R.string.consent_preference_file), 0);

        // GDPR Settings
        ConsentProvider admobProvider =
                new ConsentProvider(
                        context,
                        "AdMob",
                        "https://www.google.com/adsense/new/localized-terms",
                        R.string.gdpr_type_ads,
                        true);
        admobProvider.hasPartnerList = true;
        admobProvider.partnerListUrl = "https://support.google.com/admob/answer/9012903";

        ConsentProviders.admob = admobProvider;
        ConsentProviders.google =
                new ConsentProvider(
                        context,
                        "Google",
                        "https://policies.google.com/technologies/partner-sites?hl=en-GB&gl=uk",
                        R.string.gdpr_type_analytics,
                        false);

        ConsentProviders.firebase =
                new ConsentProvider(
                        context,
                        "Firebase",
                        "https://firebase.google.com/support/privacy",
                        R.string.gdpr_type_analytics,
                        false);

        ConsentOptions consentOptions =
                new ConsentOptions(
                        ConsentProviders.admob.build(),
                        ConsentProviders.google.build(),
                        ConsentProviders.firebase.build());

        // Only the first publisher id is used; the default list is cleared first so exactly one
        // entry remains.
        consentOptions.layoutType = 2;
        consentOptions.themeResId = R.style.ConsentDialogTheme;
        consentOptions.defaults = ConsentDefaults.DEFAULT;

        String[] publisherIds = {context.getString(R.string.admob_publisher_id)};
        ArrayList<String> optionPublisherIds = consentOptions.publisherIds;
        optionPublisherIds.clear();
        optionPublisherIds.add(publisherIds[0]);

        cMan.options = consentOptions;
        cMan.listener = new ConsentChangeListener();

        //tracker initialization
        if(BuildConfigWrapper.instance().NASS() != null) {
            tracker.logEvent("nass", BuildConfigWrapper.instance().NASS());
        } else {
            // Consent is forwarded to the tracker only once the user has answered; UNKNOWN leaves
            // the tracker's own default in place.
            ConsentStatus status = (ConsentStatus) ConsentManager.getInstance().getConsentInfo().status;
            if(status != ConsentStatus.UNKNOWN) {
                tracker.setConsent(status.getValue());
            }
        }

        // The adsInitialized flag keeps the ads SDK start from running twice within one process.
        if (!analytics.adsInitialized) {
            analytics.adsInitialized = true;

            //initialize ads
            if(BuildConfigWrapper.instance().NASS() == null) {
                Context mainContext = analytics.context;
                AdsInitListener fetcher = new AdsInitListener();
                AdsSdkManager sdkManager = AdsSdkManager.getInstance();

                // register the listener and find out whether the SDK still has to be started
                boolean startInitialization = false;
                // Under the lock, a listener joins an initialisation already in progress, or this
                // call claims the start by setting initializing; an already initialized SDK is
                // only queried.
                synchronized (sdkManager.lock) {
                    if (sdkManager.initializing) {
                        sdkManager.pendingListeners.add(fetcher);
                    } else if (!sdkManager.initialized) {
                        sdkManager.initializing = true;
                        sdkManager.pendingListeners.add(fetcher);
                        startInitialization = true;
                    } else {
                        sdkManager.getInitializationStatus();
                    }
                }

                if (startInitialization) {
                    // A null context is rejected only when this call is the one starting
                    // initialisation.
                    if (mainContext == null) {
                        throw new IllegalArgumentException("Context cannot be null.");
                    }
                    synchronized (sdkManager.settingManagerLock) {
                        try {
                            sdkManager.ensureSettingManager(mainContext);
                            sdkManager.settingManager.registerInitListener(new InitListenerStub(sdkManager));
                            sdkManager.settingManager.setAdapterCreator(new qu());
                            AdRequestSettings requestSettings = sdkManager.requestSettings;
                            // -1 means unset; the request parcel is pushed only if either tag was
                            // set.
                            if (requestSettings.childDirectedTag != -1 || requestSettings.underAgeTag != -1) {
                                try {
                                    sdkManager.settingManager.updateRequestSettings(new RequestSettingsParcel(requestSettings));
                                } catch (RemoteException e) {
                                    c40.e("Unable to set request configuration parcel.", e);
                                }
                            }
                        } catch (RemoteException e) {
                            c40.h("MobileAdsSettingManager initialization failed", e);
                        }
                        uk.a(mainContext);
                        // Both branches require the uk.J8 flag; without it initialisation runs
                        // synchronously on the calling thread.
                        if ((Boolean) dm.a.d() && (Boolean) AdsFlagRegistry.instance.flags.get(uk.J8)) {
                            c40.b("Initializing on bg thread");
                            v30.a.execute(new BgThreadInitTask(sdkManager, mainContext));
                        } else if ((Boolean) dm.b.d() && (Boolean) AdsFlagRegistry.instance.flags.get(uk.J8)) {
                            v30.b.execute(new ExecutorInitTask(sdkManager, mainContext));
                        } else {
                            c40.b("Initializing on calling thread");
                            sdkManager.initializeOnCallingThread(mainContext);
                        }
                    }
                }

                // copy the current request settings and apply the app's own values
                AdRequestSettings current = AdsSdkManager.getInstance().requestSettings;
                AdRequestSettings.Builder builder = new AdRequestSettings.Builder();
                builder.setChildDirectedTag(current.childDirectedTag);
                int underAgeTag = current.underAgeTag;
                // Under-age values other than -1, 0 and 1 are logged and left at the builder
                // default.
                if (underAgeTag != -1 && underAgeTag != 0 && underAgeTag != 1) {
                    c40.g("Invalid value passed to setTagForUnderAgeOfConsent: " + underAgeTag);
                } else {
                    builder.underAgeTag = underAgeTag;
                }
                builder.setMaxContentRating(current.maxContentRating);
                List currentDeviceIds = current.testDeviceIds;
                ArrayList builderDeviceIds = builder.testDeviceIds;
                builderDeviceIds.clear();
                if (currentDeviceIds != null) {
                    builderDeviceIds.addAll(currentDeviceIds);
                }
                // The copied values are then overridden: child-directed tag 0, no test devices and
                // content rating "MA".
                builder.setChildDirectedTag(0);
                List testDeviceIds = Arrays.asList(new String[0]);
                ArrayList newDeviceIds = builder.testDeviceIds;
                newDeviceIds.clear();
                if (testDeviceIds != null) {
                    newDeviceIds.addAll(testDeviceIds);
                }
                builder.setMaxContentRating("MA");
                MobileAds.a(new AdRequestSettings(builder.childDirectedTag, builder.underAgeTag, builder.maxContentRating, builder.testDeviceIds));
            }
        }

        if(BuildConfigWrapper.instance().NASS() == null) {
            //ads support
            ConnectivityManager connectivityManager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network counts as offline, so no app-open ad is prepared.
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

            //check if consent is obtained
            if (isConnected && (ConsentStatus) ConsentManager.getInstance().getConsentInfo().status != ConsentStatus.UNKNOWN) {
                if (analytics.openAdsIntervalKey == null) {
                    analytics.openAdsIntervalKey = "rw36a72b213a6c";
                }

                // The app-open ad needs 10 units since the last interval mark; the very first run
                // only stores a timestamp, so no ad shows until the 180-unit window has passed.
                if (Analytics.isIntervalElapsed(analytics.openAdsIntervalKey, 10)) {
                    boolean showPr = false;

                    if (analytics.openAdsFirstRunKey == null) {
                        analytics.openAdsFirstRunKey = "oo06aa5k223abc";
                    }

                    String key = analytics.openAdsFirstRunKey;
                    String prAd = KeyValueStore.read(key);
                    // An empty stored value is treated like a missing one and restarts the
                    // first-run timestamp.
                    if (prAd != null && !prAd.equalsIgnoreCase("")) {
                        showPr = Analytics.isIntervalElapsed(key, 180);
                    } else {
                        if (analytics.openAdsFirstRunKey == null) {
                            analytics.openAdsFirstRunKey = "oo06aa5k223abc";
                        }

                        Date d = new Date();
                        KeyValueStore.write(analytics.openAdsFirstRunKey, Long.toString(d.getTime()));
                    }

                    if (showPr) {
                        analytics.appOpenAdManager = new AppOpenAdManager();
                    }
                }
            }
        }

        //report the error counter when the last event is older than three days
        long reportTime = Preferences.get().getLong("anl_last_event_time", 0);
        // 0 means no event was ever recorded; 259200000 ms is 3 days (3 × 24 × 3600 × 1000).
        if(reportTime > 0) {
            Date today2 = new Date();
            long lastRunAge = today2.getTime() - reportTime;
            if(lastRunAge > 259200000L) {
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
            AdProvider provider = (AdProviders.AdmobProvider) new AdProviderList().get(i);
            // An empty or null name aborts validation at the first bad index.
            if (TextUtils.isEmpty(provider.name)) {
                throw new IllegalArgumentException("The provider at index: " + i + " is missing the name!");
            }
            if (TextUtils.isEmpty(provider.adKey)) {
                new IllegalArgumentException("The provider at index: " + i + " is missing the adKey!");
            }
        }
    }

}
