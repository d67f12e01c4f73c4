package integration.verifier;

import android.os.Build;
import android.os.Bundle;

import sdk.verifier.http.VerifierDependencies;
import integration.tests.results.LogEntry;
import integration.tests.results.ResultLog;
import integration.verifier.handlers.ConsoleOutputHandler;
import integration.verifier.handlers.KibanaReportHandler;
import integration.verifier.reporting.IssueLogger;
import integration.verifier.reporting.ReportConfig;

import java.util.Hashtable;

/**
 * Passes each entry of a ResultLog to the handler registered for its level:
 *
 *   2 - console output handler
 *   3 - Kibana report handler
 */
public class IntegrationVerifier {

    // --- subcomponents --- //
    public IssueLogger logger = new IssueLogger();

    // --- config ---- //
    public ReportConfig config;

    // --- members --- //
    public Hashtable<Integer, ResultHandler> handlers; // one handler per type

    /**
     * Handler types 2 and 3 must match the LogEntry levels that tests produce, or entries find no
     * handler.
     */
    public IntegrationVerifier(VerifierDependencies client) {

        this.config = new ReportConfig(client);

        ConsoleOutputHandler consoleOutputHandler =
                new ConsoleOutputHandler(2, logger);

        KibanaReportHandler kibanaReportHandler =
                new KibanaReportHandler(3, this.config);

        // The table must exist before addHandler runs, because addHandler reads and writes it.
        this.handlers = new Hashtable<>();

        this.addHandler(consoleOutputHandler);
        this.addHandler(kibanaReportHandler);
    }

    /**
     * The first handler registered for a type wins, and a later one with the same type is ignored.
     * Hashtable.putIfAbsent is only available from API 24 (N), so older devices do the same check
     * by hand.
     */
    public final void addHandler(ResultHandler handler) {

        int handlerType = handler.type;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.handlers.putIfAbsent(handlerType, handler);
        } else {
            if(!this.handlers.containsKey(handlerType)) {
                this.handlers.put(handlerType, handler);
            }
        }
    }

    /**
     *  iterate over each entry in ResultLog, and pass its data
     *  to the handler registered for its level
     *
     * @param result
     */
    public void handleResultLog(ResultLog result) {
        // A null or empty log does nothing.
        if(result != null && !result.entries.isEmpty()) {

            // iterate over test result entries
            for(int currentEntryInLog = 0; currentEntryInLog < result.entries.size(); currentEntryInLog++) {

                // get data for entry
                LogEntry currentEntry = result.entries.get(currentEntryInLog);
                Bundle currentData = currentEntry.data;

                // get the handler for this entry type
                ResultHandler currentHandler = this.handlers.get(currentEntry.level);
                // Each entry goes to the single handler for its level, in log order.
                currentHandler.handle(currentData);
            }
        }
    }

}
