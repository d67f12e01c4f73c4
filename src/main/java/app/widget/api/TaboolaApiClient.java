/*
 * Builds the HTTP stack for recommendation calls. An OkHttp client stamps a sanitized system user
 * agent on every request when one is available, and a Retrofit service parses replies with Gson.
 * Parsing runs in two nested deserializers. The response deserializer splits the top-level JSON
 * into a session string and a map of placements. The item deserializer fills each item and copies
 * its leftover raw fields into an extra-data map, pruned by flags read from the API instance for
 * the same publisher id.
 */
package app.widget.api;

import android.text.TextUtils;

import app.tracking.core.Logger2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taboola.android.api.TBPlacement;
import com.taboola.android.api.TBPublisherApi;
import com.taboola.android.api.TBRecommendationItem;
import com.taboola.android.api.TBRecommendationsResponse;
import com.taboola.android.api.TaboolaApi;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Class for Taboola API communication.
 */
public class TaboolaApiClient implements ApiClient {

    /**
     * Retrofit proxy for the recommendation endpoints, bound to the base URL and client given at
     * construction.
     */
    public RecommendationService service;
    public final Gson gson;
    public final OkHttpClient httpClient;

    public TaboolaApiClient(String publisherId, String baseUrl) {
        GsonBuilder builder = new GsonBuilder();
        // Only TBRecommendationsResponse gets the custom parser; other types use Gson's defaults.
        builder.registerTypeAdapter(TBRecommendationsResponse.class, new RecommendationsResponseDeserializer(publisherId));
        gson = builder.create();
        // Build OkHttpClient with the user agent when it is available
        OkHttpClient httpClient;
        // Any exception while building the customized client falls back to a plain client, so a
        // bad user agent only costs the header, not the client.
        try {
            String userAgent = System.getProperty("http.agent");
            // A null or empty agent property skips the interceptor entirely.
            if (!TextUtils.isEmpty(userAgent)) {
                // Strip accents and non-ASCII characters so the value can be used as an HTTP header.
                userAgent = Normalizer.normalize(userAgent, Normalizer.Form.NFD);
                // Example: NFD splits é into e plus a combining accent, and the accent lies
                // outside 0x00 to 0x7F, so Café becomes Cafe.
                userAgent = userAgent.replaceAll("[^\\x00-\\x7F]", "");
                UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor(userAgent);
                OkHttpClient.Builder builderOkHttp = new OkHttpClient.Builder();
                // Added as an application interceptor, so the header is set on every call before
                // it reaches the network.
                builderOkHttp.interceptors().add(userAgentInterceptor);
                httpClient = builderOkHttp.build();
            } else {
                httpClient = new OkHttpClient.Builder().build();
            }
        } catch (Exception e) {
            Logger2.error("TaboolaApi", "Failed to build OkHttpClient with user agent interceptor: " + e.getLocalizedMessage());
            httpClient = new OkHttpClient.Builder().build();
        }
        this.httpClient = httpClient;

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(this.httpClient);
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));

        // Every service call goes through the client built above, so the user agent header applies
        // to all of them.
        service = retrofitBuilder.build().create(RecommendationService.class);
    }

    /**
     * Parses the full recommendations reply into a TBRecommendationsResponse, stamping the
     * publisher id on every placement it creates.
     */
    private static class RecommendationsResponseDeserializer implements JsonDeserializer {

        public final String publisherId;

        public Gson gson;

        public RecommendationsResponseDeserializer(String publisherId) {
            this.publisherId = publisherId;
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Only @Expose fields are filled by reflection; items go through the custom item
            // parser instead.
            gsonBuilder = gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gsonBuilder.registerTypeAdapter(TBRecommendationItem.class, new RecommendationItemDeserializer(publisherId));
            gson = gsonBuilder.create();
        }

        @Override
        public TBRecommendationsResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {

            Logger2.debug("TaboolaApi", "response json : " + json);

            TBRecommendationsResponse response = new TBRecommendationsResponse();

            Map<String, TBPlacement> placementMap = new HashMap<>();
            // Every top-level key except session (matched case-insensitively) is treated as a
            // placement name. For example, {"session":"s1","top":{...}} yields session s1 and one
            // placement stored under the key top.
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                if (entry.getKey().equalsIgnoreCase("session")) {
                    // Setting the value of "session" field of the API response to the TBRecommendationsResponse class.
                    response.setSession(entry.getValue().getAsString());
                } else {
                    // Creating TBPlacement class per iteration and set it with the relevant values plus its List<TBRecommendationItem>.
                    TBPlacement placement = gson.fromJson(entry.getValue(), TBPlacement.class);
                    placement.setPublisherId(publisherId);
                    // Each item is linked back to the placement that contains it.
                    for (TBRecommendationItem item : placement.getItems()) {
                        item.setPlacement(placement);
                    }
                    placementMap.put(entry.getKey(), placement);
                }
            }
            response.setPlacementsMap(placementMap);
            return response;
        }
    }

    /**
     * Parses one recommendation item, then decides which raw JSON fields to keep as extra data,
     * based on the API instance's raw-data flags.
     */
    private static class RecommendationItemDeserializer implements JsonDeserializer {
        /**
         * Weakly cached API instance, looked up again whenever it is unset or has been collected.
         */
        public WeakReference<TBPublisherApi> apiRef;
        public final String publisherId;
        public Gson gson;

        public RecommendationItemDeserializer(String publisherId) {
            this.publisherId = publisherId;
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder = gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gson = gsonBuilder.create();
        }

        @Override
        public TBRecommendationItem deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // Typed fields are parsed first, from @Expose members. The raw JSON object is pruned
            // in place only afterwards, so pruning does not affect them.
            TBRecommendationItem item = gson.fromJson(json, TBRecommendationItem.class);
            item.setPublisherId(publisherId);
            // Setting extra data from JSON response in to map.
            JsonObject rawDataObj = json.getAsJsonObject();
            if (apiRef == null || apiRef.get() == null) {
                apiRef = new WeakReference<>(TaboolaApi.getInstance(publisherId));
            }
            boolean isEnabledFullRawDataResponse = apiRef.get().isEnabledFullRawDataResponse();
            // Without full raw data, origin, url, id and pixels are always dropped from the extra
            // data.
            if (!isEnabledFullRawDataResponse) {
                Set<String> fieldsToRemove = new HashSet<>();
                fieldsToRemove.add("origin");
                fieldsToRemove.add("url");
                fieldsToRemove.add("id");
                fieldsToRemove.add("pixels");
                for (String key : fieldsToRemove) {
                    rawDataObj.remove(key);
                }
            }
            // With neither raw-data flag set, description, name and branding are also dropped, and
            // so is thumbnail unless the API overrides image loading. Example: with full off, raw
            // off and override on, thumbnail is the only one of these four that is kept.
            if (!apiRef.get().isEnabledRawDataResponse() && !isEnabledFullRawDataResponse) {
                Set<String> fieldsToRemove = new HashSet<>();
                if (!apiRef.get().isOverrideImageLoad()) {
                    fieldsToRemove.add("thumbnail");
                }
                fieldsToRemove.add("description");
                fieldsToRemove.add("name");
                fieldsToRemove.add("branding");
                for (String key : fieldsToRemove) {
                    rawDataObj.remove(key);
                }
            }
            Map<String, String> extraDataMap = new HashMap<>();
            // Each remaining value is stored as its JSON text, so a string field keeps its quotes
            // and a nested object stays serialized JSON.
            for (Map.Entry<String, JsonElement> entry : rawDataObj.entrySet()) {
                extraDataMap.put(entry.getKey(), entry.getValue().toString());
            }
            item.setExtraDataMap(extraDataMap);
            return item;
        }
    }

    /**
     * This interceptor is in charge of setting the user agent.
     */
    private static class UserAgentInterceptor implements Interceptor {
        public final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();
            // header() replaces any User-Agent already set on the request rather than adding a
            // second one.
            requestBuilder.header("User-Agent", userAgent);
            Request request = requestBuilder.build();
            final Response invoke = chain.proceed(request);
            return invoke;
        }
    }
}
