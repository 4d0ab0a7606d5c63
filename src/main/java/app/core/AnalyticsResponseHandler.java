/*
 * Counts failed analytics sends: any response code other than 200 adds one to a running total in
 * shared preferences under anl_error_events_number, which starts from 0.
 */
package app.core;

import org.json.JSONObject;

import network.JsonRequest;
import storage.SharedPrefs;
import com.android.volley.VolleyError;

public final class AnalyticsResponseHandler implements JsonRequest.ResponseListener {

    @Override
    public final void handleResponse(int response, JSONObject content, VolleyError error) {
        Boolean debug = AnalyticsManager.DEBUG;
        if (response != 200) {
            long errorCount = SharedPrefs.get().getLong("anl_error_events_number", 0) + 1;
            SharedPrefs.get().edit().putLong("anl_error_events_number", errorCount).commit();
        }
    }
}
