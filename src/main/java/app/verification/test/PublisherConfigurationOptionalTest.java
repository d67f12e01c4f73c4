/*
 * Runs the optional-field check on the config object stored in the params bundle and reports the
 * outcome through the callback. getResults turns any warnings on the object it reads under the
 * same key into two log entries carrying one shared message. When that object holds no warnings,
 * the returned log has no entries.
 */
package app.verification.test;

import android.content.Context;
import android.os.Bundle;

import app.verification.config.PublisherConfigParams;
import c.d.b.a.h.a.Nda;
import sdk.verifier.VerifierCallback;
import integration.status.StatusException;
import integration.tests.VerificationTest;
import integration.tests.results.LogEntry;
import integration.tests.results.ResultLog;

public class PublisherConfigurationOptionalTest extends VerificationTest {

    public PublisherConfigurationOptionalTest(int type, boolean mandatory) {
        super(type, mandatory);
    }

    @Override
    public void execute2(Context context, Bundle params, final ResultCallback callback) {

        PublisherConfigParams configParams = (PublisherConfigParams) params.getSerializable("publisherConfigurationTest_key_configuration_params");

        // A missing config object aborts with a StatusException instead of reporting a pass or a
        // fail.
        if (configParams == null) {
            throw new StatusException("PublisherConfigurationVerificationOptionalTest | isPublisherConfigurationValid | PublisherConfigParams object is null.");
        }

        Nda.d("PublisherConfigurationVerificationOptionalTest | isPublisherConfigurationValid | PublisherConfigParams received | " + configParams.toString());

        // A failure passes the test's mandatory flag on, so the callback learns whether this
        // missed check is mandatory.
        if (configParams.validateOptional()) {
            ((VerifierCallback) callback).onSuccess2();
        } else {
            ((VerifierCallback) callback).onFail2(mandatory);
        }
    }

    @Override
    public ResultLog getResults(Bundle params) {
        PublisherConfigParams configParams = (PublisherConfigParams) params.getSerializable("publisherConfigurationTest_key_configuration_params");

        ResultLog results = new ResultLog();

        // The message ends with the comma-separated field names, for example "...you might want to
        // set them: mode, pageType".
        if (configParams.hasWarnings()) {
            Bundle consoleOutputLog = new Bundle();
            String message = "PublisherConfigurationVerificationOptionalTest | The following configuration fields were not detected but " +
                    "you might want to set them: " + configParams.warnings.toString();
            consoleOutputLog.putString("consoleOutput_key_log_warning_string", message);
            LogEntry entryConsole = new LogEntry(2, consoleOutputLog);
            results.entries.add(entryConsole);

            // The second entry repeats the message together with the integration type's name,
            // which is read from the same bundle.
            LogEntry entryFailureOutput = new LogEntry(3, createBundle(Nda.integrationTypeName(params.getInt("integration_verifier_key_integrationType")), "PublisherConfigurationVerificationOptional", message));
            results.entries.add(entryFailureOutput);
        }

        return results;
    }
}
