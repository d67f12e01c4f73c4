/*
 * Issues an asynchronous GET to a fixed url and hands the raw response text, or an error message,
 * to the callback.
 */
package sdk.verifier.http.endpoint;

import sdk.verifier.http.HttpClient;

public class VersionChecker {

    public void fetchLatestVersion(HttpClient httpClient, HttpClient.ResponseCallback callback) {
        final String url = "https://api.bintray.com/packages/taboola-com/taboola-android-sdk/android-sdk/versions/_latest";
        httpClient.getAsync(url, callback);
    }
}
