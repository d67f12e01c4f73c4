package app.verification.test;

import android.content.Context;
import android.os.Bundle;

import c.d.b.a.h.a.Nda;
import sdk.verifier.VerifierCallback;
import integration.tests.VerificationTest;
import integration.tests.results.LogEntry;
import integration.tests.results.ResultLog;
import app.verification.holder.ProguardVerificationStub;

/**
 * Check that the obfuscation was configured correctly
 * by checking that the name of a specific class
 * wasn't changed.
 */
public class ProguardVerificationTest extends VerificationTest {

    @Override
    public void execute2(Context hostAppcontext, Bundle data, ResultCallback callback) {

        // get static and runtime values
        String className = "ProguardVerificationStub"; // must be this exact name: the marker class is ProguardVerificationStub
        String classNameLogMessage = "ProguardVerificationStub | static className = " + className;
        Nda.d(classNameLogMessage);

        // getSimpleName returns the class name as it is at runtime, so renaming the stub in the
        // built app changes this value.
        String runtimeClassName = ProguardVerificationStub.class.getSimpleName();
        String runtimeClassNameLogMessage = "ProguardVerificationStub | static CatchMe.getSimpleName() = " + runtimeClassName;
        Nda.d(runtimeClassNameLogMessage);

        // The comparison is exact and case-sensitive. Any difference fails the test, carrying the
        // mandatory flag.
        boolean isClassNameValid = className.equals(runtimeClassName);
        if(isClassNameValid) {
            ((VerifierCallback) callback).onSuccess2();
        } else {
            ((VerifierCallback) callback).onFail2(this.mandatory);
        }
    }

    @Override
    public ResultLog getResults(Bundle data) {
        // Both entries carry the same fixed message every time, with no details from the run.
        ResultLog result = new ResultLog();
        Bundle resultData  = new Bundle();

        /*
         * add error message
         */
        String errMsg = "ProguardVerificationTest | Class ProguardVerificationStub not found post obfuscation. Did you use the latest Acme Proguard instructions?";
        resultData.putString("consoleOutput_key_log_error_string", errMsg);
        LogEntry errorLogEntry = new LogEntry(2,resultData);
        result.entries.add(errorLogEntry);

        String testName = "ProguardVerification";
        String sdkType = Nda.integrationTypeName(data.getInt("integration_verifier_key_integrationType"));
        String output = errMsg;

        Bundle warningData = this.createBundle(sdkType,testName, output);

        LogEntry warningLogEntry = new LogEntry(3,warningData);
        result.entries.add(warningLogEntry);

        return result;
    }

    public ProguardVerificationTest(int type, boolean mandatory) {
        super(type, mandatory);
    }
}
