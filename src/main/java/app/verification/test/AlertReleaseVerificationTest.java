/*
 * Reports whether the host app is debuggable. execute2 reports success through the
 * VerifierCallback when DebugChecker says the app is debuggable, failure with the mandatory flag
 * when it is not, and unavailable when no context is given. getResults builds the same two-entry
 * ResultLog on every call, whatever the outcome: first a level 2 entry with the console error
 * string, then a level 3 entry made by createBundle that carries the same text as its output.
 */
package app.verification.test;

import android.content.Context;
import android.os.Bundle;

import c.d.b.a.h.a.Nda;
import sdk.verifier.VerifierCallback;
import integration.tests.VerificationTest;
import integration.tests.results.LogEntry;
import integration.tests.results.ResultLog;
import com.vendor.sdk.tracking.DebugChecker;

public class AlertReleaseVerificationTest extends VerificationTest {
    @Override
    public void execute2(Context hostAppcontext, Bundle data, ResultCallback callback) {

        String debugLogTag = "AlertReleaseVerificationTest | isHostAppInDebugMode";
        String debuggingMsg = debugLogTag + " | Checking if app is in debug mode..";
        Nda.d(debuggingMsg);

        /*
         * a context is needed for the debug check
         */
        if(hostAppcontext != null) {
            boolean appIsDebuggable = DebugChecker.isDebuggable(hostAppcontext);
            // ResultCallback declares no methods, so it is cast to VerifierCallback to report; a
            // callback of any other type throws ClassCastException here.
            VerifierCallback callback2 = (VerifierCallback) callback;

            if(appIsDebuggable) {
                callback2.onSuccess2();
            } else {
                // The mandatory flag set in the constructor travels with the failure.
                callback2.onFail2(this.mandatory);
            }

        } else {
            String tag = "AlertReleaseVerificationTest | execute";
            String injectedContextError = "context is null";
            String errorMsg = tag +" | " + injectedContextError;
            Nda.d(errorMsg);

            ((VerifierCallback) callback).onUnavailable2();
        }

    }

    @Override
    public ResultLog getResults(Bundle data) {
        ResultLog result = new ResultLog();

        /*
         * add error string
         */
        String errMsg = "AlertReleaseVerificationTest | If this application instance is built for release you might want to consider turning IntegrationVerifier off.";
        Bundle errData = new Bundle();
        errData.putString("consoleOutput_key_log_error_string", errMsg);
        // IntegrationVerifier registers its console output handler under level 2, and that handler
        // reads consoleOutput_key_log_error_string from this bundle.
        LogEntry errEntry = new LogEntry(2,errData);
        result.entries.add(errEntry);

        /*
         * add report data
         */
        String warningMsg = errMsg;
        String testName = "AlertReleaseVerification";
        // Bundle.getInt returns 0 when the key is absent, so a missing integration type still
        // reaches integrationTypeName, as 0.
        String sdkType = Nda.integrationTypeName(data.getInt("integration_verifier_key_integrationType"));
        String output = warningMsg;
        Bundle warnData = this.createBundle(sdkType, testName, output);
        // Level 3 routes to the Kibana report handler; handleResultLog walks entries by index, so
        // the console entry added above is handled first.
        LogEntry warleringEntry = new LogEntry(3,warnData);
        result.entries.add(warleringEntry);

        return result;
    }

    public AlertReleaseVerificationTest(int testType, boolean mandatory) {
        super(testType, mandatory);
    }
}
