/*
 * Holds one recorded event: its type, its string parameters and a time offset. toString renders
 * these as a multi-line, brace-delimited block.
 */
package ad.banner;

import java.util.Map;

public final class EventRecord {
    public String type;
    public Map<String, String> params;
    public long timeOffset;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n { \n type ");
        sb.append(this.type);
        sb.append(",\n params ");
        sb.append(this.params);
        sb.append(",\n timeOffset ");
        sb.append(this.timeOffset);
        sb.append("\n } \n");
        return sb.toString();
    }
}
