package integration.verifier;

import android.os.Bundle;

/**
 *  handles result data produced by verification tests
 */
public abstract class ResultHandler {

    /**
     * This is the key in IntegrationVerifier's handler table, so it should be unique.
     */
    public int type; // keep types of handlers

    public ResultHandler(int type) {
        this.type = type;
    }

    public abstract void handle(Bundle data);
}
