/*
 * Passes the error and warning strings from a result bundle to IssueLogger. A missing key gives
 * null, which IssueLogger ignores, so results that set only the error key log no warning.
 */
package integration.verifier.handlers;

import android.os.Bundle;

import integration.verifier.ResultHandler;
import integration.verifier.reporting.IssueLogger;

/**
 * print the error and warning strings of a result to console
 */
public class ConsoleOutputHandler extends ResultHandler {

    // sub components
    public IssueLogger logger;

    public ConsoleOutputHandler(int type, IssueLogger logger) {
        super(type);
        this.logger = logger;
    }

    @Override
    public void handle(Bundle data) {

        String errString = data.getString("consoleOutput_key_log_error_string");
        String warnString = data.getString("consoleOutput_key_log_warning_string");

        this.logger.error(errString);
        this.logger.warn(warnString);

    }
}
