/*
 * Checks that the SDK version passed in the params bundle equals the name in an online version
 * response. execute2 starts a fetch through the injected dependencies, and
 * SdkVersionNetworkCallback receives the body and calls compareVersions, which stores the online
 * name in a field. getResults later formats both stored versions into its log message.
 */
package app.verification.test;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import c.d.b.a.h.a.Nda;
import sdk.verifier.VerifierCallback;
import integration.tests.VerificationTest;
import integration.tests.results.LogEntry;
import integration.tests.results.ResultLog;
import sdk.verifier.http.VerifierDependencies;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkVersionTest extends VerificationTest {

    public VerifierDependencies verifier;
    public String localSdkVersion;
    public String onlineVersion;

    public SdkVersionTest(int integrationType, boolean mandatory, VerifierDependencies verifier){
        super(integrationType, mandatory);
        this.verifier = verifier;
    }

    /**
     * Parses the response as a JSON object and reads its "name" string. Invalid JSON or a missing
     * key throws JSONException to the caller.
     */
    public final void compareVersions( String localVersion, String onlineVersion, final ResultCallback callback) throws JSONException {
        // A null local version becomes empty so that equals can run, and it then matches only an
        // empty online name.
        if (localVersion == null) {
            localVersion = "";
        }
        JSONObject object = new JSONObject(onlineVersion);
        this.onlineVersion = object.getString("name");

        Nda.d("SdkVersionVerificationTest | isSdkVersionTheLatestPublished | compareLocalAndOnlineVersions | Online version = " + this.onlineVersion + ", Local version = " + localVersion);

        // The comparison is exact text, so "1.2" and "1.2.0" count as different.
        if (localVersion.equals(this.onlineVersion)) {
            ((VerifierCallback) callback).onSuccess2();
        } else {
            ((VerifierCallback) callback).onFail2(mandatory);
        }
    }

    @Override
    public void execute2(Context context, Bundle params, final ResultCallback callback) {

        // The fetch runs only when a context exists and this process holds the INTERNET
        // permission; without either, the test reports unavailable and makes no network call.
        if (context != null && context.checkPermission("android.permission.INTERNET", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            // The version is kept in a field because getResults reads it later for its message.
            localSdkVersion = params.getString("Sdk_version_verification_key");
            String localVersion = localSdkVersion;
            Nda.d("SdkVersionVerificationTest | isSdkVersionTheLatestPublished | Starting network call..");
            verifier.versionChecker.fetchLatestVersion(verifier.httpClient, new SdkVersionNetworkCallback(this, localVersion, callback));
            return;
        }

        Nda.d("SdkVersionVerificationTest | execute | context is null");
        ((VerifierCallback) callback).onUnavailable2();
    }

    @Override
    public ResultLog getResults(Bundle params) {
        ResultLog results = new ResultLog();

        Bundle consoleOutputLog = new Bundle();

        // Both values come from fields set in execute2 and compareVersions, so a value that was
        // never set prints as "null".
        String log_message = String.format("SdkVersionVerificationTest | Local SDK Version (%s) is different from online SDK version (%s). Are you using the latest SDK Version?", localSdkVersion, onlineVersion);
        consoleOutputLog.putString("consoleOutput_key_log_error_string", log_message);
        LogEntry entryConsole = new LogEntry(2, consoleOutputLog);
        results.entries.add(entryConsole);

        LogEntry resultEntry = new LogEntry(3, createBundle(Nda.integrationTypeName(params.getInt("integration_verifier_key_integrationType")), "SdkVersionVerification", log_message));
        results.entries.add(resultEntry);

        return results;
    }
}
