package network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import app.ads.MainApplication;

/**
 * The app's one Volley request queue, made on first use.
 */
public final class RequestQueueHolder {
    /**
     * Made when this class is first loaded, so MainApplication's context must exist before the
     * first access.
     */
    public static final RequestQueue queue = Volley.newRequestQueue(MainApplication.getAppContext());
}
