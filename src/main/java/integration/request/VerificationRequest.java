package integration.request;

import android.content.Context;
import android.os.Bundle;

import integration.tests.IntegrationTypeSet;

/**
 * This class represents a single request for
 * an IntegrationVerifier to complete.
 */

public class VerificationRequest {

    // --- props --- //
    public Context context; // context to run tests in
    /**
     * Arguments are not checked and may be null.
     */
    public Bundle arguments; // arguments passed to the tests
    public IntegrationTypeSet tests; // the set of integration types wanted by this request

    public VerificationRequest(Context context, Bundle arguments, IntegrationTypeSet tests) {

        // A null or empty type set is rejected here, so a newly built request always has at least
        // one type.
        if(tests == null || tests.types.isEmpty()) {
            throw new RuntimeException("VerificationRequests must have tests assigned to them.");
        }

        /*
         * init props
         */
        this.context = context;
        this.arguments = arguments;
        this.tests = tests;
    }

    public boolean isCompleted() {
        return false;
    }

}
