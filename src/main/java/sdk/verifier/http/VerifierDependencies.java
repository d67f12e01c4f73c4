/*
 * Bundles the HTTP client and the two endpoint helpers, so that IntegrationVerifier can hand one
 * shared set to both its test registry and its result reporter.
 */
package sdk.verifier.http;

import sdk.verifier.http.endpoint.KibanaReporter;
import sdk.verifier.http.endpoint.VersionChecker;

public class VerifierDependencies {

    public HttpClient httpClient;
    public KibanaReporter kibanaReporter;
    public VersionChecker versionChecker;

    public VerifierDependencies(HttpClient httpClient,
                                KibanaReporter kibanaReporter,
                                VersionChecker versionChecker) {
        this.httpClient = httpClient;
        this.kibanaReporter = kibanaReporter;
        this.versionChecker = versionChecker;
    }
}
