/*
 * Retrofit service declaring four GET requests, each returning a Call that runs only when executed
 * or enqueued.
 */
package app.remote;

import retrofit2.Call;
import retrofit2.http.GET;

import cc.zenbefen.client.protocol.dto.BillingData;
import cc.zenbefen.model.core.AppSettings;
import cc.zenbefen.model.core.ThemeSettings;

public interface SettingsApi {

    @GET("static/app_settings.json")
    Call<AppSettings> getAppSettings();

    @GET("static/theme.json")
    Call<ThemeSettings> getThemeSettings();

    /**
     * An absolute URL overrides the Retrofit base URL, so both billing requests go to a fixed
     * host, while the two static paths resolve against the base.
     */
    @GET("https://assets.example/prices_description.json")
    Call<BillingData> getBillingPrices();

    @GET("https://assets.example/prices_description_qa.json")
    Call<BillingData> getBillingPricesQa();

}
