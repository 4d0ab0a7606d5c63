/*
 * Holds an EAA status result and fetches JSON over an HTTP GET. fetchJson reads the whole response
 * body line by line, joins the lines with newlines, disconnects, then parses the text as one JSON
 * object; setEaaStatus clears all earlier state through reset before recording the new status.
 */
package app.ads3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class GdprStatusFetcher {
    public boolean unknownStatus;
    public EaaStatus status;
    public final ArrayList pendingServices;

    public GdprStatusFetcher() {
        this.status = EaaStatus.UNDEFINED;
        this.pendingServices = new ArrayList();
        this.unknownStatus = false;
    }

    /**
     * Timeouts are in milliseconds, and HttpURLConnection treats 0 as no timeout. A response code
     * of 400 or more makes getInputStream throw IOException, and a body that is not a JSON object
     * throws JSONException; disconnect runs in the finally block either way.
     */
    public static JSONObject fetchJson(URL url, int readTimeoutMS, int connectTimeoutMS) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setReadTimeout(readTimeoutMS);
        connection.setConnectTimeout(connectTimeoutMS);
        connection.setDoOutput(true);
        connection.connect();
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    builder.append(line + "\n");
                } else {
                    break;
                }
            }
        } finally {
            connection.disconnect();
        }
        return new JSONObject(builder.toString());
    }

    public final void reset() {
        this.status = EaaStatus.UNDEFINED;
        this.pendingServices.clear();
        this.unknownStatus = false;
    }

    /**
     * True maps to IN_EAA_OR_UNKNOWN and false to NOT_IN_EAA; null leaves status UNDEFINED and
     * sets unknownStatus instead.
     */
    public final void setEaaStatus(Boolean inEeaOrUnknown) {
        this.reset();
        if (inEeaOrUnknown != null) {
            this.status = inEeaOrUnknown.booleanValue() ? EaaStatus.IN_EAA_OR_UNKNOWN : EaaStatus.NOT_IN_EAA;
        } else {
            this.unknownStatus = true;
        }
    }
}
