/*
 * Holds a user's age range, gender and persona ids as public fields; toString prints them as a
 * brace-wrapped block, one field per line.
 */
package ad.banner;

import java.util.List;

/**
 * Pojo class to hold the targeting details of the user
 */
public final class TargetingInfo {

    public int ageRange;

    public int gender;

    public List<Integer> personas;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n { \n ageRange ");
        builder.append(ageRange);
        builder.append(",\n gender ");
        builder.append(gender);
        builder.append(",\n personas ");
        // A null personas list prints as the text null.
        builder.append(personas);
        builder.append("\n } \n");
        return builder.toString();
    }
}
