/*
 * Checks each permission named in the bundle's list against the host context for this process, and
 * fails if any one is not granted. State lives in allGranted and the missing builder: execute2
 * resets both at its start and fills them as it goes. getResults reports whatever the last
 * execute2 left behind, so it belongs after execute2. The missing text goes into both the console
 * entry and the report entry.
 */
package app.verification.test;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import c.d.b.a.h.a.Nda;
import sdk.verifier.VerifierCallback;
import integration.tests.VerificationTest;
import integration.tests.results.LogEntry;
import integration.tests.results.ResultLog;

import java.util.ArrayList;

/**
 * Checks that the required permissions are granted.
 */
public class PermissionsVerificationTest extends VerificationTest {

    // --- logic --- //
    public boolean allGranted = true;
    /**
     * Holds the fixed header ending in ": ", then each missing permission followed by a space; the
     * header is written only in the constructor.
     */
    public StringBuilder missing;

    public PermissionsVerificationTest(int type, boolean isIntegrationCritical) {

        super(type, isIntegrationCritical);

        /*
         * add default error
         */
        this.missing = new StringBuilder();
        String lineStart = "PermissionsVerificationTest | The following Acme Permissions were not asked or permission was not granted: ";
        this.missing.append(lineStart);

    }

    /**
     *
     * @param hostAppcontext
     * @param data
     * @param callback
     */
    @Override
    public void execute2(Context hostAppcontext, Bundle data, ResultCallback callback) {

        // each run starts afresh: granted, and the missing list back to its header
        this.allGranted = true;
        // Cuts back to just after the first ": ", which is the end of the header; this relies on
        // the header holding no earlier ": ".
        this.missing.setLength(this.missing.indexOf(": ") + 2);

        // A missing key gives null and the size() call below throws NullPointerException; an empty
        // list leaves allGranted true and reports success.
        ArrayList<String> requiredPermissions = data.getStringArrayList("permissionsVerification_key_permissions_list");

        // check permissions
        for(int currentRequiredPermission = 0; currentRequiredPermission < requiredPermissions.size(); currentRequiredPermission++) {

            // get the current required permission
            String currentRequiredPermissionStr = requiredPermissions.get(currentRequiredPermission);
            // Passing this process's own pid and uid asks whether the host app itself holds the
            // permission.
            boolean currentPermissionGranted = hostAppcontext.checkPermission(currentRequiredPermissionStr, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;

            // permission was not granted
            if(!currentPermissionGranted) {
                // allGranted and missing are reset at the start of each run, so a later run reports
                // only its own failures.
                this.allGranted = false;
                // For example, a missing android.permission.CAMERA makes the text end in "granted:
                // android.permission.CAMERA ".
                this.missing.append(currentRequiredPermissionStr + " ");
            }
        }

        String testLogTag = "PermissionsVerificationTest | execute() | areAllAcmePermissionsGranted() | ";
        String debugMsg = testLogTag + "allPermissionsGranted = " + this.allGranted;
        Nda.d(debugMsg);

        if(this.allGranted) {
            ((VerifierCallback) callback).onSuccess2();
        } else {
            ((VerifierCallback) callback).onFail2(this.mandatory);
        }

    }

    @Override
    public ResultLog getResults(Bundle data) {
        ResultLog result = new ResultLog();
        Bundle resultData = new Bundle();

        /*
         * add error
         */
        String errorMsg = this.missing.toString();
        // When everything was granted this is only the header, because getResults does not look at
        // allGranted.
        resultData.putString("consoleOutput_key_log_error_string", errorMsg);
        LogEntry errorLogEntry = new LogEntry(2, resultData);
        result.entries.add(errorLogEntry);

        /*
         * add report data
         */
        String testName = "PermissionsVerification";
        String sdkType = Nda.integrationTypeName(data.getInt("integration_verifier_key_integrationType"));
        String output = errorMsg;

        Bundle warningData = this.createBundle(sdkType,testName,output);
        LogEntry warningLogEntry = new LogEntry(3, warningData);
        result.entries.add(warningLogEntry);

        return result;
    }
}
