// Stand-in for com.taboola.android.api.TBPublisherApi, one publisher's recommendation api (its service is the local server).
package com.taboola.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.tracking.core.SessionCache;
import app.widget.SdkMonitorManager;
import app.widget.api.MonitorUrlTask;
import app.widget.api.PlacementNotifyService;
import app.widget.api.RecommendationsCallback;
import app.widget.api.ReportEventCallback;
import app.widget.api.TaboolaApiClient;

import com.google.gson.JsonParser;
import com.taboola.android.utils.SdkDetailsHelper;

import java.util.HashMap;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TBPublisherApi {
    public final String mPublisherId;
    public String mAdvertisingId;
    public TaboolaApi mTaboolaApi;

    public Context context;
    public String baseUrl;
    public TaboolaApiClient apiClient;
    public SdkMonitorManager sdkMonitorManager = new SdkMonitorManager();
    public boolean sdkMonitorEnabled;
    public boolean fullRawDataResponse;
    public boolean rawDataResponse;
    public boolean overrideImageLoad;
    public final Handler visibilityMonitoringHandler = new Handler(Looper.getMainLooper());

    public TBPublisherApi(String publisherId, TaboolaApi taboolaApi) {
        mPublisherId = publisherId;
        mTaboolaApi = taboolaApi;
    }

    /**
     * Points the api at a recommendation service; baseUrl ends with '/'.
     */
    public void init(Context context, String baseUrl) {
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
        apiClient = new TaboolaApiClient(mPublisherId, baseUrl);
    }

    public void actuallyFetchRecommendations(TBRecommendationsRequest request, TBRecommendationRequestCallback callback) {
        apiClient.service.fetchRecommendations(generateMonitorDebugParams(request)).enqueue(new RecommendationsCallback(this, callback));
    }

    /**
     * The request's query: session, device id, and each placement's name and item count.
     */
    public HashMap<String, String> generateMonitorDebugParams(TBRecommendationsRequest request) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user.session", SessionCache.getSessionId(context, mPublisherId));
        if (!TextUtils.isEmpty(request.deviceId)) {
            params.put("device", request.deviceId);
        }
        for (int i = 0; i < request.placementRequests.size(); i++) {
            params.put("placement" + (i + 1) + ".name", request.placementRequests.get(i).name);
            params.put("placement" + (i + 1) + ".rec-count", String.valueOf(request.placementRequests.get(i).recCount));
        }
        return params;
    }

    /**
     * Keeps the response's session (one hour), then hands the response to the callback.
     */
    public void onSuccessfulResponse(Call<TBRecommendationsResponse> call, Response<TBRecommendationsResponse> response, TBRecommendationRequestCallback callback) {
        TBRecommendationsResponse body = response.body();
        SessionCache.saveSessionId(context, body.getSession(), mPublisherId);
        SessionCache.saveSessionTimestamp(context, System.currentTimeMillis(), mPublisherId);
        if (callback != null) {
            callback.onRecommendationsFetched(body);
        }
    }

    public boolean isSdkMonitorEnabled() {
        return sdkMonitorEnabled;
    }

    public void sendUrlToMonitor(HttpUrl url) {
        new MonitorUrlTask(this, url).run();
    }

    public SdkMonitorManager getSdkMonitorManager() {
        return sdkMonitorManager;
    }

    /**
     * Posts the SDK details to the report endpoint on the base URL's host.
     */
    public void sendBridgeToKibana() {
        String details = SdkDetailsHelper.createSdkDetailsJSON(context, mPublisherId, "Taboola Android SDK").toString();
        Retrofit retrofit = new Retrofit.Builder().client(apiClient.httpClient).baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create()).build();
        retrofit.create(PlacementNotifyService.class).sendMobileData(JsonParser.parseString(details).getAsJsonObject())
                .enqueue(new ReportEventCallback(this));
    }

    public Handler getVisibilityMonitoringHandler() {
        return visibilityMonitoringHandler;
    }

    public boolean isEnabledFullRawDataResponse() {
        return fullRawDataResponse;
    }

    public boolean isEnabledRawDataResponse() {
        return rawDataResponse;
    }

    public boolean isOverrideImageLoad() {
        return overrideImageLoad;
    }
}
