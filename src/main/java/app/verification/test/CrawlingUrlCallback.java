/*
 * Receives the outcome of the asynchronous reachability request that CrawlingUrlVerificationTest
 * starts once a url passes its checks. Any response counts as success, whatever its content. An
 * error is formatted into the test's error field, which that test's getResults later wraps in
 * "Test failed: %s.", and the failure is reported with the test's mandatory flag.
 */
package app.verification.test;

import c.d.b.a.h.a.Nda;
import sdk.verifier.VerifierCallback;
import sdk.verifier.http.HttpClient;
import integration.tests.VerificationTest;

public class CrawlingUrlCallback implements HttpClient.ResponseCallback {

    // --- members --- //
    public final CrawlingUrlVerificationTest test;
    public final VerificationTest.ResultCallback callback;

    /**
     * Holds the test by reference so the error can be written back to it after the request
     * completes.
     */
    public CrawlingUrlCallback(CrawlingUrlVerificationTest test, VerificationTest.ResultCallback callback) {
        this.test = test;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {

        String debugLogTag = "CrawlingUrlVerificationTest | execute | isCrawlingUrlValid";
        String debuggingMsgStart = " | Crawling url is reachable.";
        String debuggingMsg = debugLogTag + debuggingMsgStart;

        Nda.d(debuggingMsg);

        ((VerifierCallback) this.callback).onSuccess2();
    }

    @Override
    public void onError(String error) {

        // error
        String tag = "CrawlingUrlVerificationTest | execute | isCrawlingUrlValid";
        String err = "Crawling url is unreachable. ";
        String debugMsg = tag + " | " + err + "error = " + error;
        Nda.d(debugMsg);

        String testFnName = "CrawlingUrlVerificationTest | execute | isUrlReachableOk";
        String logicMsg = "Acme failed opening the page url you entered, " + "reason: " + "%s ";
        // For error "timeout" this gives "Acme failed opening the page url you entered, reason:
        // timeout ", keeping the trailing space from the format.
        String logicMsgStart = String.format(logicMsg, error);
        String finalErrorMsg = testFnName + " | " + logicMsgStart;

        // getResults on the test reads this field, so the text outlives this callback; it must be
        // written before onFail2 is called below.
        this.test.error = finalErrorMsg;

        ((VerifierCallback) this.callback).onFail2(this.test.mandatory);

    }
}
