/*
 * Receives the outcome of one verification test, records it in the verifier's registry under the
 * request's integration type, and then calls request.isCompleted().
 */
package sdk.verifier;

import android.os.Bundle;

import c.d.b.a.h.a.Nda;
import integration.request.VerificationRequest;
import integration.tests.VerificationTest;

public class VerifierCallback implements VerificationTest.ResultCallback
{
    public final int integrationType;
    public final VerificationTest verifier;
    public final VerificationRequest request;
    public final int verifierId;
    public final Bundle bundle;
    public final IntegrationVerifier integrationVerifier;

    /**
     * Only the failure path hands the test's results for this bundle to the reporter. It also
     * clears the static isVerified flag when b is true, the verifier is enabled, and isVerifying
     * is false.
     */
    public void onFail2(final boolean b) {
        this.integrationVerifier.registry.logResult(this.integrationType, this.verifier, "Fail");
        Nda.d("IntegrationVerifier | verify() | " + this.verifier.getClass().getSimpleName() + " | onFail()");
        integrationVerifier.reporter.handleResultLog(this.verifier.getResults(this.bundle));
        this.request.isCompleted();
        if (!IntegrationVerifier.isVerifying && integrationVerifier.enabled && b) {
            IntegrationVerifier.isVerified = false;
        }
    }

    /**
     * Unavailable and success differ from failure only in the label they log, and neither touches
     * the reporter or isVerified.
     */
    public void onUnavailable2() {
        this.integrationVerifier.registry.logResult(this.integrationType, this.verifier, "Unavailable");
        Nda.d("IntegrationVerifier | verify() | " + this.verifier.getClass().getSimpleName() + " | onUnavailable()");
        this.request.isCompleted();
    }

    public void onSuccess2() {
        this.integrationVerifier.registry.logResult(this.integrationType, this.verifier, "Success");
        Nda.d("IntegrationVerifier | verify() | " + this.verifier.getClass().getSimpleName() + " | onSuccess()");
        this.request.isCompleted();
    }

    /**
     * Holds the owning verifier so that results reach the same registry and reporter that verify()
     * used.
     */
    public VerifierCallback(IntegrationVerifier integrationVerifier, int integrationType, VerificationTest verifier,
                            VerificationRequest request, int verifierId, Bundle bundle) {
        this.integrationVerifier = integrationVerifier;
        this.integrationType = integrationType;
        this.verifier = verifier;
        this.request = request;
        this.verifierId = verifierId;
        this.bundle = bundle;
    }
}
