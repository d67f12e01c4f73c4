/*
 * Retrofit service with one POST call that sends a JSON body and expects no response content.
 */
package app.widget.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PlacementNotifyService {
    @POST("/putes/mobile")
    Call<Void> sendMobileData(@Body JsonObject mobileData);
}
