/*
 * Turns one test result carried in a Bundle into a JSON report and posts it asynchronously to a
 * fixed endpoint, passing the outcome to the caller's callback.
 */
package sdk.verifier.http.endpoint;

import android.os.Bundle;

import c.d.b.a.h.a.Nda;
import integration.status.StatusException;
import sdk.verifier.http.HttpClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class KibanaReporter {

    public void sendReport(HttpClient httpClient, Bundle bundle, HttpClient.ResponseCallback callback) {
        final JSONObject jsonReportBody = new JSONObject();

        try {
            // The timestamp is UTC at minute precision with a literal Z, so 14:05 UTC gives the
            // time part T14:05Z whatever the device zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            jsonReportBody.put("timestamp", dateFormat.format(new Date()));
            jsonReportBody.put("sdk_version", "2.1.0");
            // Bundle.getString returns null for a missing key, and put with a null value drops the
            // key, so an absent string leaves no field. A missing is_mandatory becomes false.
            jsonReportBody.put("sdk_type", bundle.getString("sdk_type"));
            jsonReportBody.put("test_name", bundle.getString("test_name"));
            jsonReportBody.put("is_mandatory", bundle.getBoolean("is_mandatory"));
            jsonReportBody.put("test_output", bundle.getString("test_output"));
            jsonReportBody.put("publisher_id", bundle.getString("publisher_id"));
            jsonReportBody.put("session_id", bundle.getString("session_id"));
        } catch (JSONException e) {
            // A JSON error surfaces as an unchecked StatusException, because the method declares
            // no checked exceptions, and nothing is posted.
            throw new StatusException("KibanaHandler | sendReport() | KibanaHandler | getReportJson | " + e.getLocalizedMessage());
        }
        Nda.d("KibanaHandler | sendReport() | KibanaHandler | getReportJson | jsonReportBody: " + jsonReportBody.toString());

        httpClient.postAsync("https://vidanalytics.taboola.com/putes/sdk_verifier", jsonReportBody, callback);
    }
}
