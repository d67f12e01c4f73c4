/*
 * Retrofit service for the recommendations endpoints. Each call takes its query parameters as a
 * map, and only the fetch call returns a parsed response body.
 */
package app.widget.api;

import com.taboola.android.api.TBRecommendationsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface RecommendationService {

    /**
     * In TaboolaApiClient this body is parsed by the Gson converter, which carries the custom
     * response deserializer.
     */
    @GET("recommendations.multiple-get")
    Call<TBRecommendationsResponse> fetchRecommendations(@QueryMap Map<String,String> parameters);

    @GET("recommendations.notify-click")
    Call<Void> notifyClick(@QueryMap Map<String,String> parameters);

    @GET("recommendations.notify-available")
    Call<Void> notifyAvailable(@QueryMap Map<String, String> parameters);

    @GET("recommendations.notify-clientMobile")
    Call<Void> notifyClientMobile(@QueryMap Map<String, String> parameters);

    @GET("recommendations.notify-visible")
    Call<Void> notifyVisible(@QueryMap Map<String, String> parameters);
}
