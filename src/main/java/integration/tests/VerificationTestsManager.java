/*
 * Builds a fixed set of verification tests and keeps them in a Hashtable keyed by each test's type
 * id. The constructor creates one MethodCallTracker and hands it to the init-order test, and
 * passes the VerifierDependencies to the tests that need them. It registers eight tests with ids 2
 * to 9 through addTest, which keeps the first test seen for an id. logResult formats one line per
 * result and appends it to the StatusReport.
 */
package integration.tests;

import android.os.Build;

import c.d.b.a.h.a.Nda;
import sdk.verifier.http.VerifierDependencies;
import integration.status.StatusReport;
import app.verification.test.AlertReleaseVerificationTest;
import app.verification.test.CrawlingUrlVerificationTest;
import app.verification.test.InitFirstVerificationTest;
import app.verification.test.PermissionsVerificationTest;
import app.verification.test.ProguardVerificationTest;
import app.verification.test.PublisherConfigurationOptionalTest;
import app.verification.test.PublisherConfigurationVerificationTest;
import app.verification.test.SdkVersionTest;
import app.verification.tracker.MethodCallTracker;

import java.util.Hashtable;

public class VerificationTestsManager {

    // --- debugging --- //
    public StatusReport logger;


    // --- props --- //

    public MethodCallTracker sharedState;   // track method calls, accepts them from tests
    public VerifierDependencies client;             // some tests will get access to sdk internals
    /**
     * Keyed by VerificationTest.type; a null test throws NullPointerException at the getClass call
     * in addTest before reaching the table.
     */
    public Hashtable<Integer, VerificationTest> tests;

    /**
     * client is assigned before the tests are built because SdkVersionTest and
     * CrawlingUrlVerificationTest receive this.client; assigning it later would hand them null.
     */
    public VerificationTestsManager(VerifierDependencies client) {

        // shared states
        this.sharedState = new MethodCallTracker();

        // logger
        this.logger = new StatusReport();

        // client
        this.client = client;

        // tests table
        this.tests = new Hashtable<>();

        // add tests
        VerificationTest permissionsVerificationTest =
                new PermissionsVerificationTest(2, true);
        this.addTest(permissionsVerificationTest);

        // add tests
        ProguardVerificationTest proguardVerificationTest =
                new ProguardVerificationTest(3, true);
        this.addTest(proguardVerificationTest);

        // add test
        InitFirstVerificationTest initFirstVerificationTest =
                new InitFirstVerificationTest(4, false, this.sharedState);
        // Receives the manager's own tracker, so sharedState and the test's registry are the same
        // object.
        this.addTest(initFirstVerificationTest);

        // add test
        SdkVersionTest sdkVersionTest =
                new SdkVersionTest(5, false, this.client);
        this.addTest(sdkVersionTest);

        // add test
        PublisherConfigurationVerificationTest publisherConfigVerificationTest =
                new PublisherConfigurationVerificationTest(6, true);
        this.addTest(publisherConfigVerificationTest);

        // add test
        PublisherConfigurationOptionalTest publisherConfigOptionalVerificationTest =
                new PublisherConfigurationOptionalTest(7, false);
        this.addTest(publisherConfigOptionalVerificationTest);

        // add test
        CrawlingUrlVerificationTest crawlingUrlVerificationTest =
                new CrawlingUrlVerificationTest(8, false, this.client);
        this.addTest(crawlingUrlVerificationTest);

        // add test
        AlertReleaseVerificationTest alertReleaseVerificationTest =
                new AlertReleaseVerificationTest(9, true);
        // Ids 2 to 9 are distinct, so each of the eight tests is kept; reusing an id would
        // silently drop the later test.
        this.addTest(alertReleaseVerificationTest);

    }

    public final void addTest(VerificationTest test) {

        // debug
        Nda.d("TestsManager | addVerificationTest() | New VerificationTest add request: "
                + test.getClass().getSimpleName());

        int testId = test.type;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // putIfAbsent exists from API 24; the else branch keeps the same first-wins rule on
            // older devices.
            this.tests.putIfAbsent(testId, test);
        } else {
            if(!this.tests.containsKey(testId)) {
                this.tests.put(testId, test);
            }
        }
    }

    /**
     * appends a formatted test result to the status report
     *
     * @param result
     */
    public void logResult(int integrationType, VerificationTest test, String result) {
        String integration = Nda.integrationTypeName(integrationType);
        String testName = test.getClass().getSimpleName();
        // For a PermissionsVerificationTest and result "failed", the message reads
        // "IntegrationType: <name> | Name: PermissionsVerificationTest | Result: failed.", where
        // <name> comes from integrationTypeName.
        String msg = String.format("IntegrationType: %s | Name: %s | Result: %s.", integration, testName, result);
        this.logger.appendStatus(msg);
    }

}
