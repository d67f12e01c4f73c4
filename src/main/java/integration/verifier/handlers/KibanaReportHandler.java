/*
 * Sends each bundle it receives through the kibanaReporter of the VerifierDependencies held in the
 * ReportConfig, using that same object's httpClient and a new KibanaCallback per report. The
 * config's client is read on every call, so replacing it affects the next report.
 */
package integration.verifier.handlers;

import android.os.Bundle;

import sdk.verifier.http.VerifierDependencies;
import integration.verifier.ResultHandler;
import integration.verifier.reporting.KibanaCallback;
import integration.verifier.reporting.ReportConfig;

/**
 * report integration issue to Kibana
 */
public class KibanaReportHandler extends ResultHandler {

    // sub components
    public ReportConfig config;

    public KibanaReportHandler(int type, ReportConfig config) {
        super(type);
        this.config = config;
    }

    @Override
    public void handle(Bundle data) {
        ReportConfig config = this.config;
        VerifierDependencies client = config.client;
        KibanaCallback kibanaCallback = new KibanaCallback(config);
        client.kibanaReporter.sendReport(client.httpClient, data, kibanaCallback);
    }
}
