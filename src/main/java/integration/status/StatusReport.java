/*
 * Builds a multi-line text report that starts with a fixed header line. Each appended line ends
 * with the system line separator, and reset throws away everything except the header.
 */
package integration.status;

import android.text.TextUtils;

public class StatusReport {

    public StringBuilder report;

    public StatusReport() {
        reset();
    }

    public final void reset() {
        report = new StringBuilder();
        report.append("Integration Status Report:");
        report.append(System.getProperty("line.separator"));
    }

    public void appendStatus(String appendLine) {
        // Null or empty lines are not appended; they throw StatusException instead.
        if (TextUtils.isEmpty(appendLine)) {
            throw new StatusException("StatusReport | appendStatus | appendLine is empty or null!");
        }
        report.append(appendLine);
        report.append(System.getProperty("line.separator"));
    }

}
