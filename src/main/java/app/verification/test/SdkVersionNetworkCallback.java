/*
 * Receives the response of the latest-version request that SdkVersionTest starts and hands a
 * non-empty body to compareVersions, which decides success or failure. An empty body, a JSON error
 * or a network error each end in onUnavailable2 instead.
 */
package app.verification.test;

import android.text.TextUtils;

import c.d.b.a.h.a.Nda;
import sdk.verifier.VerifierCallback;
import integration.tests.VerificationTest;
import sdk.verifier.http.HttpClient;

import org.json.JSONException;

public class SdkVersionNetworkCallback implements HttpClient.ResponseCallback {

    public final SdkVersionTest sdkTest;
    public final String localVersion;
    public final VerificationTest.ResultCallback callback;

    public SdkVersionNetworkCallback(SdkVersionTest test, String local, VerificationTest.ResultCallback callBack) {
        sdkTest = test;
        localVersion = local;
        callback = callBack;
    }

    @Override
    public void onSuccess(String onlineVersion) {
        Nda.d("SdkVersionVerificationTest | isSdkVersionTheLatestPublished | Network response = " + onlineVersion);
        // The return after compareVersions skips the unavailable report, so the callback hears one
        // outcome. A JSONException from parsing falls through to onUnavailable2.
        if (!TextUtils.isEmpty(onlineVersion)) {
            try {
                sdkTest.compareVersions( localVersion, onlineVersion, callback);
                return;
            } catch (JSONException e) {
                Nda.d("SdkVersionVerificationTest | isSdkVersionTheLatestPublished | Exception: " + e.getLocalizedMessage());
            }
        }
        ((VerifierCallback) callback).onUnavailable2();
    }

    @Override
    public void onError(String response) {
        Nda.d("SdkVersionVerificationTest | isSdkVersionTheLatestPublished | onError = " + response);
        ((VerifierCallback) callback).onUnavailable2();
    }
}
