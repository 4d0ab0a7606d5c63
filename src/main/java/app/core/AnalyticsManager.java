/*
 * Wraps an analytics provider object built by reflection, and a JSON event endpoint.
 * initFirebaseWrapper must run after context is set, because it passes context to the loaded
 * class; until it succeeds, firebase stays null and each log method returns without effect.
 * sendEvent posts a map of app and session fields through the shared request queue, with
 * AnalyticsResponseHandler counting replies other than 200, and stores the send time in shared
 * preferences.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.internal.ads.LogUtil;
import app.ads.MainApplication;
import com.zenlelor.android.BibleSR_ij.App;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;
import org.json.JSONObject;

import network.JsonRequest;
import network.RequestQueueHolder;
import network.ResponseDispatcher;
import storage.SharedPrefs;
import com.android.volley.Request;

// Shared wrapper around the analytics provider and the event server
public final class AnalyticsManager {

    /**
     * Read by initFirebaseWrapper to decide whether to look up the Context constructor.
     */
    public static final Boolean DEBUG = false;

    public static AnalyticsManager instance = null;
    public boolean initialized;
    public AnalyticsProvider firebase = null;
    public Context context;

    public AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * The flag is set before the null check, so a call made before the provider exists uses up the
     * one-time switch and later calls do nothing.
     */
    public void enableAnalytics(boolean allow_personalization) {
        if (initialized) {
            return;
        }
        initialized = true;

        if (firebase == null) {
            return;
        }
        firebase.setAnalyticsCollectionEnabled(true);
        firebase.allowPersonalizedAds(allow_personalization);
    }

    public void logSelectContent(String item_id, String item_name) {
        if (firebase == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("item_id", item_id);
        params.putString("item_name", item_name);
        params.putString("content_type", "main_menu_option");
        logEvent("select_content", params);
    }

    /**
     * Only String, Integer and Double values go into the bundle; any other type, or null, still
     * logs the event but with an empty bundle.
     */
    public void logEventParam( Object value, String event, String param ) {
        if (firebase == null)
            return;

        Bundle params = new Bundle();
        if (value instanceof String) {
            params.putString(param, (String) value);
        } else if (value instanceof Integer) {
            params.putInt(param, (Integer) value);
        } else if (value instanceof Double) {
            params.putDouble(param, (Double) value);
        }
        logEvent(event, params);
    }

    public void logEvent(String event, Bundle params) {
        if (firebase == null)
            return;

        firebase.logEvent(event, params);
    }

    @SneakyThrows
    public void initFirebaseWrapper() {
        LogUtil.log("c", "[IKS] initWrapper");

        Class<?> firebaseWrapperClass;

        try {
            firebaseWrapperClass = Class.forName("com.talsarix.talsaRixLib.firebase.FirebaseWrapper");
        } catch (ClassNotFoundException ex) {
            LogUtil.logError("c", Thread.currentThread().getStackTrace()[2].getMethodName() + ", ClassNotFoundException: " + ex.getMessage());
            throw ex;
        }

        Constructor<?> constructor = null;
        if (!DEBUG) {
            try {
                constructor = firebaseWrapperClass.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
            } catch (NoSuchMethodException ex) {
                LogUtil.logError("c", Thread.currentThread().getStackTrace()[2].getMethodName() + ", NoSuchMethodException: " + ex.getMessage());
                throw ex;
            } catch (SecurityException ex) {
                LogUtil.logError("c", Thread.currentThread().getStackTrace()[2].getMethodName() + ", SecurityException: " + ex.getMessage());
                throw ex;
            }
        }
        try {
            // The built object must implement AnalyticsProvider, or this cast throws
            // ClassCastException, which none of these catch blocks handle.
            firebase = (AnalyticsProvider) constructor.newInstance(context);
        } catch (IllegalArgumentException ex) {
            LogUtil.logError("c", Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalArgumentException: " + ex.getMessage());
            throw ex;
        } catch (InstantiationException ex) {
            LogUtil.logError("c", Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + ex.getMessage());
            throw ex;
        } catch (IllegalAccessException ex) {
            LogUtil.logError("c", Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + ex.getMessage());
            throw ex;
        }
    }

    /**
     * Needs context set and MainApplication.instance ready. The version code stays 0 if the
     * package lookup fails.
     */
    public final void sendEvent(final String event, final String value) {
        Map<String, Object> params = new HashMap<>();
        String packageName = context.getPackageName();
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            String s = ex.getMessage();
        }

        // store and bundle_id are fixed numbers; the other fields come from the package, the OS
        // SDK level, and the application's client id and session number.
        params.put("store", 1);
        ((App.AdConfig) MainApplication.instance.adConfig).providerSettings.getClass();
        params.put("bundle_id", 202);
        params.put("version", versionCode);
        params.put("os_version", Build.VERSION.SDK_INT);
        params.put("client_id", MainApplication.instance.clientId);
        params.put("session_no", MainApplication.instance.sessionNumber);
        params.put("event", event);
        params.put("value", value);

        AnalyticsResponseHandler handler = new AnalyticsResponseHandler();
        // The body is the parameter map as JSON, and the reply goes through ResponseDispatcher to
        // a new handler.
        Request<JSONObject> jsObjRequest = new JsonRequest(new JSONObject(params), new ResponseDispatcher(handler)).request;

        // Enqueue the request on the shared request queue
        RequestQueueHolder.queue.add(jsObjRequest);

        // The time is recorded when the request is queued, not when the server answers; commit
        // writes it synchronously.
        Date currentTime = new Date();
        long now = currentTime.getTime();
        SharedPreferences.Editor editor = SharedPrefs.get().edit();
        editor.putLong("anl_last_event_time", now).commit();
    }
}
