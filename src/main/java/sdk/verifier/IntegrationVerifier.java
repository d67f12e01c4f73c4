/*
 * Coordinates verification runs through one shared instance that owns a test registry and a result
 * reporter, both built over the same HTTP client and endpoint helpers. verify() starts every test
 * a request names, each with its own VerifierCallback. The static flags isVerified and isVerifying
 * hold process-wide state that those callbacks read and change.
 */
package sdk.verifier;

import android.os.Bundle;
import android.util.Log;

import app.tracking.core.Logger2;
import sdk.verifier.http.HttpClient;
import sdk.verifier.http.VerifierDependencies;
import sdk.verifier.http.endpoint.KibanaReporter;
import sdk.verifier.http.endpoint.VersionChecker;
import integration.request.VerificationRequest;
import integration.status.ReportValues;
import integration.tests.VerificationTest;
import integration.tests.VerificationTestsManager;

public class IntegrationVerifier {

    public static IntegrationVerifier instance;

    public static boolean isVerified;
    public static boolean isVerifying;
    public integration.verifier.IntegrationVerifier reporter;
    public VerificationTestsManager registry;
    public boolean enabled;
    public VerifierDependencies dependencies;
    public ReportValues settings;

    /**
     * Constructing raises the global Logger2 level to verbose and resets the static isVerified
     * flag, so any new instance also clears earlier verified state.
     */
    public IntegrationVerifier() {
        enabled = false;
        Logger2.logLevel = Log.VERBOSE;
        settings = new ReportValues();
        HttpClient httpClient = new HttpClient();
        KibanaReporter kibanaReporter = new KibanaReporter();
        VersionChecker versionChecker = new VersionChecker();
        dependencies = new VerifierDependencies(httpClient, kibanaReporter, versionChecker);
        registry = new VerificationTestsManager(dependencies);
        reporter = new integration.verifier.IntegrationVerifier(dependencies);
        isVerified = false;
        enabled = false;
    }

    public void start() {
        this.registry.logger.reset();
    }

    public void verify(final VerificationRequest request) {
        // Each id in request.tests.types selects a test from the registry. With types {3, 5}, two
        // tests run, and both get the same arguments bundle and the same integrationType, which is
        // 0 when the key is absent.
        for (final int intValue : request.tests.types) {
            final VerificationTest verificationTest = this.registry.tests.get(intValue);
            final Bundle bundle = request.arguments;
            final int integrationType = bundle.getInt("integration_verifier_key_integrationType", 0);
            verificationTest.execute2(request.context, bundle, new VerifierCallback(this, integrationType, verificationTest, request, intValue, bundle));
        }
    }

    public static IntegrationVerifier getInstance() {
        if (instance == null) {
            instance = new IntegrationVerifier();
        }
        return instance;
    }

}
