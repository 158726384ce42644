/*
 * Retrofit calls that read or update a pin value by token, and that fetch the app settings JSON.
 */
package com.zenbefen.android.communication.transport.http;

import cc.zenbefen.model.core.AppSettings;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ZenbefenHTTPService {

    @GET("external/api/get")
    Call<String> getValue(@Query("token") String token, @Query("pin") int V_pin);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, unlike the other
     * relative paths.
     */
    @GET("/external/api/update")
    Call<Void> updateValue(@Query("token") String token, @Query("pin") int V_pin, @Query("value") String value);

    @GET("static/app_settings.json")
    Call<AppSettings> getAppSettings();

}
