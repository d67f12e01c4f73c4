package integration.tests;

import java.util.ArrayList;

/**
 * This set represents a collection of integration types.
 */

public class IntegrationTypeSet {

    // --- props ---//
    public ArrayList<Integer> types;

    /**
     * Order and duplicates are kept, and a call with no arguments gives an empty list.
     */
    public IntegrationTypeSet(int... types) {

        this.types = new ArrayList<>();
        for(int currentInt = 0; currentInt < types.length; currentInt++) {
            this.types.add(types[currentInt]);
        }
    }

}
