package integration.tests;

import android.content.Context;
import android.os.Bundle;

import sdk.verifier.IntegrationVerifier;
import integration.status.ReportValues;
import integration.tests.results.ResultLog;

/**
 * abstract class on which VerificationTests are
 * built on top.
 */
public abstract class VerificationTest {

    // --- props of Test interface --- //

    public interface ResultCallback {}

    // --- props --- //
    public int type;
    /**
     * Subclasses pass this to onFail2, and createBundle reports it as is_mandatory.
     */
    public boolean mandatory; // is the test mandatory
    // -------------- //

    public abstract void execute2(Context hostAppcontext, Bundle data, ResultCallback callback);

    /**
     * converts the result into a ResultLog,
     * which can hold multiple entries.
     *
     * @param data
     * @return
     */
    public abstract ResultLog getResults(Bundle data);

    /**
     * Builds the bundle for a level-3 report entry. Publisher and session ids are read at call
     * time from IntegrationVerifier.getInstance().settings.
     */
    public Bundle createBundle(String sdkType, String testName, String testOutput) {

        // get reporting params
        ReportValues reportingParams = IntegrationVerifier.getInstance().settings;

        Bundle report = new Bundle();

        report.putString("sdk_type", sdkType);
        report.putString("test_name", testName);
        report.putBoolean("is_mandatory", this.mandatory);
        report.putString("test_output", testOutput);
        // The key of the settings becomes publisher_id and the value becomes session_id.
        report.putString("publisher_id", reportingParams.key);
        report.putString("session_id", reportingParams.value);

        return report;
    }

    public VerificationTest(int testType, boolean mandatory) {
        this.type = testType;
        this.mandatory = mandatory;
    }

}
