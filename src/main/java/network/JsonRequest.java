/*
 * Builds a Volley JSON POST of the given body to the events server URL, with one
 * ResponseDispatcher acting as both success and error listener; the request is only built here,
 * not queued.
 */
package network;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenlelor.android.BibleSR_ij.R;

import org.json.JSONObject;

import app.ads.MainApplication;

/**
 * A JSON POST to the app's events server (the setting R.string.events_server_url).
 */
public final class JsonRequest {

    public interface ResponseListener {
        void handleResponse(int status, JSONObject content, VolleyError error);
    }

    public final Request<JSONObject> request;

    public JsonRequest(JSONObject body, ResponseDispatcher dispatcher) {
        String url = MainApplication.getAppContext().getString(R.string.events_server_url);
        request = new JsonObjectRequest(Request.Method.POST, url, body, dispatcher, dispatcher);
    }
}
