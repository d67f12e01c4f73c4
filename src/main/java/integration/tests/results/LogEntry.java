package integration.tests.results;

import android.os.Bundle;

public class LogEntry {

    /**
     * Level 2 goes to console output and level 3 to the Kibana report, as registered in
     * IntegrationVerifier.
     */
    public int level; // type of the handler that receives this entry
    public Bundle data; // log data

    public LogEntry(int level, Bundle data) {
        this.level = level;
        this.data = data;
    }
}
