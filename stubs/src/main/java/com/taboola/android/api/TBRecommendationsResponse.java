// Stand-in for com.taboola.android.api.TBRecommendationsResponse: the session and the placements by name.
package com.taboola.android.api;

import java.util.Map;

public class TBRecommendationsResponse {
    public String session;
    public Map<String, TBPlacement> placementsMap;

    public void setSession(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }

    public void setPlacementsMap(Map<String, TBPlacement> placementsMap) {
        this.placementsMap = placementsMap;
    }

    public Map<String, TBPlacement> getPlacementsMap() {
        return placementsMap;
    }
}
