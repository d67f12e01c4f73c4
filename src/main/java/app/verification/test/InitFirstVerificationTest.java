/*
 * Fails when the MethodCallTracker recorded tracked calls before init for the requested
 * integration type. execute2 reads the type from the bundle, rejects 0 with StatusException before
 * asking the tracker, then reports success or failure. getResults asks the same tracker for that
 * type's recorded calls and emits a console entry and a report entry with identical text. The
 * tracker is the one passed to the constructor; VerificationTestsManager passes its shared
 * instance.
 */
package app.verification.test;

import android.content.Context;
import android.os.Bundle;

import c.d.b.a.h.a.Nda;
import sdk.verifier.VerifierCallback;
import integration.status.StatusException;
import integration.tests.VerificationTest;
import integration.tests.results.LogEntry;
import integration.tests.results.ResultLog;
import app.verification.tracker.MethodCallTracker;

/**
 * Fails if tracked methods were called before init().
 */
public class InitFirstVerificationTest extends VerificationTest {

    // --- sub components --- //
    public MethodCallTracker registry;

    /**
     *
     * @param data
     */
    @Override
    public void execute2(Context hostAppcontext, Bundle data, ResultCallback callback) {

        // the method-call tracker depends on the integrationType
        int integrationType = data.getInt("integration_verifier_key_integrationType");

        // integrationType 0 is unknown
        if(integrationType == 0) {
            // A missing key also ends here, since Bundle.getInt returns 0 when the key is absent;
            // the exception propagates to the caller and no callback is invoked.
            throw new StatusException("InitFirstVerificationTest | execute() | integrationType unknown, please use a known integration value from INTEGRATION_TYPE.");
        }

        // true if calls of interest were detected before init
        boolean preInitMethods = this.registry.scanForPreInitCalls(integrationType);
        // A true result from the tracker means at least one pre-init call was seen, which is
        // reported as failure.
        if(!preInitMethods) {
            ((VerifierCallback) callback).onSuccess2();
        } else {
            ((VerifierCallback) callback).onFail2(this.mandatory);
        }
    }

    @Override
    public ResultLog getResults(Bundle data) {
        String testLogTag = "InitFirstVerificationTest";
        // Unlike execute2, a type of 0 is not rejected here and goes to the tracker as is.
        int integrationType = data.getInt("integration_verifier_key_integrationType");

        // get the method call stack for this type
        String methodCallsForType = this.registry.getCallsForType(integrationType);

        String errorMessage = " | The following methods were executed before init(): ";
        // If getCallsForType returned X, the text is "InitFirstVerificationTest | The following
        // methods were executed before init(): X".
        String debuggingMsg = testLogTag + errorMessage + methodCallsForType;

        ResultLog result = new ResultLog();
        Bundle resultData = new Bundle();

        /*
         * error string
         */
        String errMsg = debuggingMsg;
        resultData.putString("consoleOutput_key_log_error_string", errMsg);
        LogEntry errorLogEntry = new LogEntry(2, resultData);
        result.entries.add(errorLogEntry); // add error result

        String testName = "InitFirstVerification";
        String sdkType = Nda.integrationTypeName(integrationType);
        String output = errMsg;
        Bundle warningData = this.createBundle(sdkType, testName, output);
        LogEntry warningLogEntry = new LogEntry(3,warningData);
        result.entries.add(warningLogEntry); // add report result

        return result;
    }

    public InitFirstVerificationTest(int testType, boolean mandatory, MethodCallTracker registry) {
        super(testType, mandatory);
        // Kept by reference, so calls recorded into the tracker after construction are seen by
        // later runs.
        this.registry = registry;
    }
}
