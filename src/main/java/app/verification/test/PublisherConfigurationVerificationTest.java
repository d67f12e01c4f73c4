/*
 * Checks the PublisherConfigParams passed in the bundle. execute2 throws StatusException when the
 * object is missing; otherwise it reports success or failure from validateRequired. getResults
 * reads the same bundle entry again and adds the console and report entries only when hasErrors is
 * true. A valid config therefore yields an empty ResultLog, which
 * IntegrationVerifier.handleResultLog skips. The reported text is whatever the params object holds
 * in its errors field.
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
import app.verification.config.PublisherConfigParams;

/**
 * Test for validating all mandatory PublisherConfig fields.
 *
 * execute receives PublisherConfigParams via bundle arguments
 * and raises exception if PublisherConfigParams is missing.
 *
 * In other cases, we just validate the data from
 * PublisherConfigParams.
 *
 */
public class PublisherConfigurationVerificationTest extends VerificationTest {


    // --- constructors and initializers --- //
    public PublisherConfigurationVerificationTest(int type, boolean mandatory) {
        super(type, mandatory);
    }

    @Override
    public void execute2(Context hostAppcontext, Bundle data, ResultCallback callback) {

        // config params from bundle
        PublisherConfigParams testParam = (PublisherConfigParams) data.getSerializable("publisherConfigurationTest_key_configuration_params");
        // getSerializable returns null for a missing key; a value of another class fails earlier,
        // at the cast, with ClassCastException.
        if(testParam == null) {
            throw new StatusException("PublisherConfigurationVerificationMandatoryTest | isPublisherConfigurationValid | PublisherConfigParams object is null.");
        }
        // but fields might be faulty or missing, so let's find out
        String logMessage = "PublisherConfigurationVerificationMandatoryTest | isPublisherConfigurationValid | PublisherConfigParams received | ";
        String debugString = logMessage + testParam.toString();
        Nda.d(debugString);

        // getResults decides by hasErrors, not by this result, so a failure produces output only
        // if the params also recorded errors.
        boolean isValid = testParam.validateRequired();
        if(isValid) {
            ((VerifierCallback) callback).onSuccess2();
        } else {
            ((VerifierCallback) callback).onFail2(this.mandatory);
        }
    }

    @Override
    public ResultLog getResults(Bundle data) {

        // Read again from the bundle rather than kept from execute2, so getResults needs a bundle
        // that still holds the params.
        PublisherConfigParams testParam = (PublisherConfigParams) data.getSerializable("publisherConfigurationTest_key_configuration_params");

        ResultLog result = new ResultLog();
        Bundle resultData = new Bundle();

        /*
         * add error
         */
        if(testParam.hasErrors()) {
            String errMsgStart = "PublisherConfigurationVerificationMandatoryTest | The following configuration fields are mandatory and were not detected: ";
            String errMsg = errMsgStart + testParam.errors.toString();
            resultData.putString("consoleOutput_key_log_error_string", errMsg);
            LogEntry errorLogEntry = new LogEntry(2, resultData);
            result.entries.add(errorLogEntry);

            /*
             * add report data
             */
            String testName = "PublisherConfigurationVerificationMandatory";
            String sdkType = Nda.integrationTypeName(data.getInt("integration_verifier_key_integrationType"));
            String output = errMsg;

            Bundle warningData = this.createBundle(sdkType, testName, output);

            LogEntry warningLogEntry = new LogEntry(3, warningData);
            result.entries.add(warningLogEntry);
        }

        // Empty when hasErrors is false.
        return result;
    }
}
