package integration.verifier.reporting;

import sdk.verifier.http.VerifierDependencies;

/**
 * holds the dependencies used for reporting
 */
public class ReportConfig {

    // --- constructor args ---//
    public VerifierDependencies client;

    /**
     * One instance is shared by IntegrationVerifier and KibanaReportHandler, so changing client
     * affects both.
     */
    public ReportConfig(VerifierDependencies client) {
        this.client = client;
    }
}
