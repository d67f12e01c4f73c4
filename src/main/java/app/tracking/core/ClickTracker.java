/*
 * Sends a pre-click tracking request for a clicked URL. performPreClickCall builds a GET to the
 * publisher's pre-click path and passes the click URL, the expected browser, the OS and the SDK
 * details as request headers. Only the response code is read, and any failure is logged rather
 * than thrown. performPreClickCallAsync starts a new thread for each call and runs a PreClickTask
 * on it.
 */
package app.tracking.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dravarex.monster.utility.ServerUrl;
import com.taboola.android.utils.OnClickHelper;
import com.taboola.android.utils.SdkDetailsHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import java.net.HttpURLConnection;

public class ClickTracker {

    public static final String TAG = "m";

    /**
     * Blocks until the response code is read or the request fails, so it has to run off the main
     * thread.
     */
    public static void performPreClickCall(
        final Context context,
        final String publisherID,
        final String url,
        final String sdkType
    ) {
        // The publisher id goes into the path unencoded, so a null id becomes the text "null" in
        // the path.
        String preClickCallUrlString = String.format("https://tracking.taboola.com/mobile/%1$s/click/pre-click", publisherID);

        String deviceBrowser = SdkDetailsHelper.getDefaultBrowser(context);

        // Header value examples: an empty or null browser name is sent as "undefined", and a name
        // X becomes "X (Custom tab)" when custom tabs are supported.
        if (TextUtils.isEmpty(deviceBrowser)) {
            deviceBrowser = "undefined";
        } else if (OnClickHelper.areChromeCustomTabsSupported(context)) {
            deviceBrowser += " (Custom tab)";
        }

        // Declared outside the try so that finally can disconnect even when a later step throws.
        HttpURLConnection connection = null;
        try {
            // Through the server setting; the rewritten URL is http, so HttpURLConnection, not HttpsURLConnection.
            URL preClickCallUrl = new URL(ServerUrl.rewrite(preClickCallUrlString));
            connection = (HttpURLConnection) preClickCallUrl.openConnection();

            // Method and headers must be set before connect(), because HttpURLConnection rejects
            // changes once it is connected.
            connection.setRequestMethod("GET");

            connection.setRequestProperty("cache-control", "no-cache");
            connection.setRequestProperty("x-tracking-click-url", url);
            connection.setRequestProperty("x-tracking-expected-post-click-browser", deviceBrowser);
            connection.setRequestProperty("x-tracking-os", "Android");
            connection.setRequestProperty("x-tracking-os-version", Build.VERSION.RELEASE);
            connection.setRequestProperty("x-tracking-sdk-type", sdkType);
            // The reported SDK version is a fixed literal.
            connection.setRequestProperty("x-tracking-sdk-version", "2.1.0");

            connection.connect();
            // The GET is sent when its response is read.
            connection.getResponseCode();
        } catch (MalformedURLException e) {
            // Both failure kinds are only logged. The caller gets no signal and nothing retries.
            Logger2.error(TAG, "performPreClickCallAsync: " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Logger2.error(TAG, "performPreClickCallAsync: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an exception, so no connection is left open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }	/*performPreClickCall*/

    /**
     * Returns at once. The thread is not kept, so the caller can neither join nor cancel it.
     */
    public static void performPreClickCallAsync(
        final Context context,
        final String publisherID,
        final String url,
        final String sdkType
    ) {
        Thread preClickThread = new Thread(
            new PreClickTask(context, publisherID, url, sdkType)
        );
        preClickThread.start();
    }
}
