package util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app, and the last ad diagnostics reported by the ad code.
 */
public final class AppInfo {
    public static int logLevel;

    /** Response id of the last banner loaded. */
    public static String responseId;
    /** Mediation adapter class name of the last interstitial loaded. */
    public static String adapterName;

    /**
     * Each call overwrites the previous value. Only the latest is kept.
     */
    public static void setResponseId(String id) {
        responseId = id;
    }

    /**
     * Each call overwrites the previous value. Only the latest is kept.
     */
    public static void recordAdapter(String className) {
        adapterName = className;
    }

    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence, so toString is needed for a String.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The version name of the installed package, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            // versionName can be null in the package info, and that is returned as "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getMailSubject(Context context) {
        // For example, the label "Reader" gives "Reader - Android".
        return getAppName(context) + " - Android";
    }
}
