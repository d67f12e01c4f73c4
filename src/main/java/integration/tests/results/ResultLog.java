package integration.tests.results;

import java.util.ArrayList;

/**
 * Holds the log entries produced by a verification test.
 */
public class ResultLog {

    // --- props --- //
    public ArrayList<LogEntry> entries;
    // -------------- //

    public ResultLog(LogEntry... entries) {

        // The list is mutable. Tests often start with no entries and append to it, and handlers
        // process entries in insertion order.
        this.entries = new ArrayList<LogEntry>();
        for(int currentEntry = 0; currentEntry < entries.length; currentEntry++) {
            this.entries.add(entries[currentEntry]);
        }

    }
}
