/*
 * Adds the prefix "ISSUE | " to non-empty messages and routes them by severity. warn writes
 * through Log.w only when Log.WARN is at or above Logger2.logLevel, and passes the message to
 * Logger2.dispatch when a listener is set. error hands the message to Logger2.write.
 * TextUtils.isEmpty treats null as empty, so null and empty messages are dropped.
 */
package integration.verifier.reporting;

import android.text.TextUtils;
import android.util.Log;

import app.tracking.core.Logger2;

/**
 * Logs integration issues under the IntegrationVerifier tag.
 */
public class IssueLogger {

    // --- consts --- //
    private final String CALLER_TAG = "IntegrationVerifier";

    public void warn(String msg) {
        if(!TextUtils.isEmpty(msg)){
            String logMsg = "ISSUE | " + msg;
            // write to console
            if(Log.WARN >= Logger2.logLevel) {
                Log.w(CALLER_TAG, logMsg);
            }
            // invoke log listener
            if(Logger2.listener != null) {
                String serverityTag = "W";
                Logger2.dispatch(serverityTag, CALLER_TAG, logMsg);
            }
        }
    }

    public void error(String msg) {
        if(!TextUtils.isEmpty(msg)) {
            String logMsg = "ISSUE | " + msg;
            Logger2.write(CALLER_TAG,logMsg);
        }
    }

}
