/*
 * Handles the outcome of one report request by passing a fixed prefix plus the response or error
 * text to Nda.d; neither path retries or changes any state.
 */
package integration.verifier.reporting;

import c.d.b.a.h.a.Nda;
import sdk.verifier.http.HttpClient;

public class KibanaCallback implements HttpClient.ResponseCallback {

    public KibanaCallback(ReportConfig config) {
    }

    @Override
    public void onSuccess(String responseMsg) {
        String logicHandler = "KibanaHandler";
        String failureFnName = logicHandler + " | sendReport() | " + logicHandler + " | sendReport | onResponse: ";
        String callbackStr = failureFnName + responseMsg;
        Nda.d(callbackStr);
    }

    @Override
    public void onError(String errMsg) {
        String logicHandler = "KibanaHandler";
        // For error "timeout" the text is "KibanaHandler | sendReport() | KibanaHandler |
        // sendReport | onError: timeout".
        String failureFnName = logicHandler + " | sendReport() | " + logicHandler + " | sendReport | onError: ";
        String callbackStr = failureFnName + errMsg;
        Nda.d(callbackStr);
    }
}
