/*
 * Holds one key and value pair; both start as NotSet.
 */
package integration.status;

public class ReportValues {
	public String key = "NotSet";
	public String value = "NotSet";
}
