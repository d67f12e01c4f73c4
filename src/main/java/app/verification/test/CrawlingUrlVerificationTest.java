package app.verification.test;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import c.d.b.a.h.a.Nda;
import sdk.verifier.VerifierCallback;
import sdk.verifier.http.VerifierDependencies;
import integration.tests.VerificationTest;
import integration.tests.results.LogEntry;
import integration.tests.results.ResultLog;
import app.verification.urls.BlockedUrls;

/**
 * Fails on an empty url, a url matching a BLOCKED_URLS entry, or an unreachable url. Reports
 * unavailable when there is no context or no INTERNET permission.
 */
public class CrawlingUrlVerificationTest extends VerificationTest {

    // --- test vars --- //
    public String error;
    // ---------------- //

    // --- sub-components --- //
    public VerifierDependencies client;

    /**
     * checks that the crawling url is not empty, not blacklisted
     * and reachable. Requires the INTERNET permission.
     *
     * @param hostAppcontext
     * @param data
     * @param callback
     */
    @Override
    public void execute2(Context hostAppcontext, Bundle data, ResultCallback callback) {

        /* context is needed to check the granted permissions
        */
        if(hostAppcontext != null) {

            // validate INTERNET permission
            String testPerm = Manifest.permission.INTERNET;
            // Checks this process's pid and uid, so the permission checked is the host app's own.
            int pid = Process.myPid();
            int uid = Process.myUid();
            boolean testPermGranted = (
                    hostAppcontext.checkPermission(testPerm, pid, uid) == PackageManager.PERMISSION_GRANTED
            );

            if(testPermGranted) {

                String testLogTag = "CrawlingUrlVerificationTest | execute | isCrawlingUrlValid";
                String debugLogTag = testLogTag;
                String debuggingMsgStart = " | crawlingUrl = ";

                /*
                 * get crawling url from bundle
                 */
                String crawlingUrl = data.getString("crawlingUrlTest_key_crawling_url");
                // The url is logged before it is validated, so a missing url prints as "null".
                String debuggingMsg = debugLogTag + debuggingMsgStart + crawlingUrl;
                Nda.d(debuggingMsg);

                /*
                 * if url is not empty
                 */
                if(!TextUtils.isEmpty(crawlingUrl)) {

                    // Set only when a list entry matches.
                    boolean crawlingUrlBlacklisted = false;

                    /*
                     * check the url so you can see if it includes any of the blacklisted strings
                     */
                    BlockedUrls res = new BlockedUrls();
                    // Any BLOCKED_URLS entry found as a substring of the lowercased url marks it
                    // blacklisted. Entries containing uppercase letters can never match.
                    for(int badUrlIndex = 0; badUrlIndex < BlockedUrls.BLOCKED_URLS.length; badUrlIndex++) {
                        if(crawlingUrl.toLowerCase().contains(BlockedUrls.BLOCKED_URLS[badUrlIndex])) {
                            crawlingUrlBlacklisted = true;

                            /*
                             * figure out which error message to return
                             */
                            if( crawlingUrl.toLowerCase().contains("play.google.com") || crawlingUrl.toLowerCase().contains("market://details")  ) {
                                String messageFormat = "Google Play page url detected, are you sure you meant to use (%s) as your url?";
                                String errorMessage = String.format(messageFormat, crawlingUrl);
                                // res.url carries the message to the blacklisted branch below.
                                res.url = errorMessage;
                            }
                            else {
                                String messageFormat = "Crawling url (%s) is blacklisted.";
                                String errorMessage = String.format(messageFormat, crawlingUrl);
                                res.url = errorMessage;
                            }
                            // The scan stops at the first match, so only one message is produced.
                            break;
                        }
                    }

                    // Only a url that passes the list check is fetched. CrawlingUrlCallback then
                    // reports pass or fail.
                    if(!crawlingUrlBlacklisted) {
                        // perform an async call to check that the url is reachable
                        VerifierDependencies client = this.client;
                        CrawlingUrlCallback crawlingCallback = new CrawlingUrlCallback(this, callback);
                        client.httpClient.getAsync(crawlingUrl, crawlingCallback);
                    }
                    else {
                        // crawling url is black listed
                        String tag = "CrawlingUrlVerificationTest | execute | isCrawlingUrlValid";
                        String err = "Crawling url is blacklisted.";
                        String debugMsg = tag + " | " + err;
                        Nda.d(debugMsg);

                        String logicMsg = res.url;

                        // getResults builds its failure text from this field, so it must be set
                        // before onFail2.
                        this.error = logicMsg;

                        ((VerifierCallback) callback).onFail2(this.mandatory);

                    }
                }

                // crawling url is empty or null
                else {
                    String tag = "CrawlingUrlVerificationTest | execute | isCrawlingUrlValid";
                    String err = "Crawling url is empty or null.";
                    String debugMsg = tag + " | " + err;
                    Nda.d(debugMsg);

                    // Null and empty urls get the same message.
                    String logicMsg = "No source page url added, " + "did you forget to add it?";

                    this.error = logicMsg;

                    ((VerifierCallback) callback).onFail2(this.mandatory);
                }
            }

            // INTERNET permission not granted
            else {

                // Without INTERNET the reachability check cannot run, so the result is reported as
                // unavailable rather than failed.
                String tag = "CrawlingUrlVerificationTest | execute";
                String injectedContextError = "context is null";
                String errorMsg = tag +" | " + injectedContextError;
                Nda.d(errorMsg);

                ((VerifierCallback) callback).onUnavailable2();
            }

        }

        /*
         * context null
         */
        else {

            // Without a context the permission check cannot run, so the result is reported as
            // unavailable.
            String tag = "CrawlingUrlVerificationTest | execute";
            String injectedContextError = "context is null";
            String errorMsg = tag +" | " + injectedContextError;
            Nda.d(errorMsg);

            ((VerifierCallback) callback).onUnavailable2();
        }

    }

    @Override
    public ResultLog getResults(Bundle data) {
        ResultLog result = new ResultLog();
        Bundle resultData = new Bundle();

        /*
         * error string
         */
        String testFnName = "CrawlingUrlVerificationTest";
        String logicMsg = "Test failed: %s.";
        // Uses the last stored error. For example, the empty-url case gives
        // "CrawlingUrlVerificationTest | Test failed: No source page url added, did you forget to
        // add it?.", and a null error formats as "null".
        String errMsg = String.format(logicMsg, this.error);
        String finalErrorMsg = testFnName + " | " + errMsg;

        resultData.putString("consoleOutput_key_log_error_string", finalErrorMsg);
        LogEntry errorlogEntry = new LogEntry(2, resultData); // console output entry
        result.entries.add(errorlogEntry);

        /*
         * report data
         */
        String testName = "CrawlingUrlVerification";
        String sdkType = Nda.integrationTypeName(data.getInt("integration_verifier_key_integrationType"));
        String output = finalErrorMsg;

        Bundle warnData = this.createBundle(sdkType, testName, output);
        LogEntry warleringEntry = new LogEntry(3,warnData);
        result.entries.add(warleringEntry);

        return result;
    }

    /**
     * client must provide the httpClient used for the reachability fetch.
     */
    public CrawlingUrlVerificationTest(int type, boolean mandatory, VerifierDependencies client) {
        super(type, mandatory);
        this.client = client;
    }
}
