/*
 * Performs simple HTTP GET and POST requests over HttpURLConnection and reports each outcome as a
 * string through ResponseCallback. The async entry points first check whether they are on the main
 * looper. If they are, they start a new thread with AsyncGetTask or AsyncPostTask, which calls
 * back into the blocking get or post. Otherwise the blocking method runs on the calling thread, so
 * the callback runs on whichever thread performed the request.
 */
package sdk.verifier.http;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import com.dravarex.monster.utility.ServerUrl;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class HttpClient {

    /**
     * Connect timeout in milliseconds, used by both request methods.
     */
    private final static int HTTP_DEFAULT_TIMEOUT = 5000;

    /**
     * Only 200 and 201 count as success, and any other status goes to onError.
     */
    private final static int HTTP_CODE_OK = 200;
    private final static int HTTP_CODE_CREATED = 201;

    /**
     * Failures arrive as onError with a message, whether from a bad scheme, a non-success status
     * or a caught exception. A null callback silently drops the outcome.
     */
    public interface ResponseCallback {
        void onError(String errorMessage);
        void onSuccess(String response);
    }

    public void postAsync(String urlStr, JSONObject jsonData, ResponseCallback callback) {
        // From the main thread the request runs on a fresh thread. From any other thread it blocks
        // the caller until the callback has run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new AsyncPostTask(this, urlStr, jsonData, callback)).start();
        } else {
            this.post(urlStr, jsonData, callback);
        }
    }

    public final void post(String urlStr, JSONObject jsonData, ResponseCallback callback) {
        urlStr = ServerUrl.rewrite(urlStr); // the server setting (server.url) points the url at the local server
        HttpURLConnection urlConnection = null;
        try {
            // The url must begin with the scheme. A url with neither scheme reports
            // onError and opens no connection. A null url throws NullPointerException, which is
            // caught below.
            if (urlStr.startsWith("https://")) {
                urlConnection = (HttpsURLConnection)new URL(urlStr).openConnection();
            } else if (urlStr.startsWith("http://")) {
                urlConnection = (HttpURLConnection)new URL(urlStr).openConnection();
            } else {
                if (callback != null) {
                    callback.onError("url must begin with http:// or https://");
                }
                return;
            }
            urlConnection.setConnectTimeout(HTTP_DEFAULT_TIMEOUT);
            urlConnection.setRequestMethod("POST");

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // The body is written as UTF-8 only when jsonData holds at least one key, so a null or
            // empty object sends a POST with no body.
            if(jsonData != null && jsonData.length() > 0) {
                DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
                outputStream.write(jsonData.toString().getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();
            }

            // getResponseCode sends the request if it has not gone out yet, then waits for the
            // status line.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HTTP_CODE_OK || responseCode == HTTP_CODE_CREATED) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String line;
                StringBuilder stringBuilder = new StringBuilder();
                // readLine strips line endings and each line gets a \n appended, so a body
                // "a\r\nb" comes out as "a\nb\n", with a trailing newline even when the body had
                // none.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                bufferedReader.close();

                if (callback != null) {
                    callback.onSuccess(stringBuilder.toString());
                }
            } else {
                if (callback != null) {
                    // A 404, for example, yields the message "Invalid response code: 404".
                    callback.onError("Invalid response code: " + responseCode);
                }
            }
        } catch (NullPointerException e) {
            if (callback != null) {
                callback.onError("NullPointerException: " + e.getLocalizedMessage());
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onError("IOException: " + e.getLocalizedMessage());
            }
        } finally {
            // Disconnecting in finally releases the connection on every path once it has been
            // opened. On the early return for a bad scheme it is still null and is skipped.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public void getAsync(String urlStr, ResponseCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            (new Thread(new AsyncGetTask(this, urlStr, callback))).start();
        } else {
            this.get(urlStr, callback);
        }
    }

    /**
     * Uses the same scheme check, status handling and body reading as post. It differs in asking
     * for JSON and in opening the connection explicitly with connect() before reading the status.
     */
    public final void get(String urlStr, ResponseCallback callback) {
        urlStr = ServerUrl.rewrite(urlStr); // the server setting (server.url) points the url at the local server
        HttpURLConnection urlConnection = null;
        try {
            if (urlStr.startsWith("https://")) {
                urlConnection = (HttpsURLConnection)new URL(urlStr).openConnection();
            } else if (urlStr.startsWith("http://")) {
                urlConnection = (HttpURLConnection)new URL(urlStr).openConnection();
            } else {
                if (callback != null) {
                    callback.onError("url must begin with http:// or https://");
                }
                return;
            }
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setConnectTimeout(HTTP_DEFAULT_TIMEOUT);
            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HTTP_CODE_OK || responseCode == HTTP_CODE_CREATED) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String line;
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                bufferedReader.close();

                if (callback != null) {
                    callback.onSuccess(stringBuilder.toString());
                }
            } else {
                if (callback != null) {
                    callback.onError("Invalid response code: " + responseCode);
                }
            }
        } catch (MalformedURLException e) {
            if (callback != null) {
                callback.onError("MalformedURLException: " + e.getLocalizedMessage());
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onError("IOException: " + e.getLocalizedMessage());
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
