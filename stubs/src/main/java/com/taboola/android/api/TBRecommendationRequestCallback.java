// Stand-in for com.taboola.android.api.TBRecommendationRequestCallback, the publisher's fetch callback.
package com.taboola.android.api;

public interface TBRecommendationRequestCallback {
    void onRecommendationsFetched(TBRecommendationsResponse response);

    void onRecommendationsFailed(Throwable throwable);
}
