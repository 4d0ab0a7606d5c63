package network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Passes a Volley answer on as a status code: 200 with the content, else the HTTP status (0 when
 * there is none) with the error.
 */
public final class ResponseDispatcher implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final JsonRequest.ResponseListener listener;

    public ResponseDispatcher(JsonRequest.ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Any successful answer is reported as 200, whatever status the server sent.
        listener.handleResponse(200, response, null);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // networkResponse is null when no HTTP answer arrived, such as on a timeout or with no
        // connection, and that gives status 0.
        int status = error.networkResponse != null ? error.networkResponse.statusCode : 0;
        listener.handleResponse(status, null, error);
    }
}
