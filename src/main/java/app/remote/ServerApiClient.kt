/*
 * Creates Retrofit implementations of SettingsApi against the server image base URL, all with
 * 60-second connect, read and write timeouts. The public fetch methods all go through api, which
 * is built when the object is constructed. If a Context is supplied, api's OkHttp client gets a
 * disk cache. gsonService and jsonService are created only on first access and share httpClient.
 * They differ in converter: one parses with the app's Gson, the other uses scalar conversion.
 */
package app.remote

import android.content.Context
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.utils.gson.GsonFactory
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class ServerApiClient(
    private val serverData: ServerData,
    context: Context? = null
) {

    companion object

    /**
     * Has no cache, even when a Context was supplied.
     */
    private val httpClient by lazy {
        OkHttpClient.Builder()
            .apply {
                connectTimeout(60, TimeUnit.SECONDS)
                readTimeout(60, TimeUnit.SECONDS)
                writeTimeout(60, TimeUnit.SECONDS)
            }.build()
    }

    private val gsonService by lazy {
        Retrofit.Builder()
            .baseUrl(serverData.serverImageBaseUrl)
            .client(httpClient)
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonFactory.createAppGson()
                )
            )
            .build()
            .create(SettingsApi::class.java)
    }

    /**
     * The scalars converter handles primitives, boxed types and String bodies rather than
     * Gson-parsed objects.
     */
    private val jsonService by lazy {
        Retrofit.Builder()
            .baseUrl(serverData.serverImageBaseUrl)
            .client(httpClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(SettingsApi::class.java)
    }

    /**
     * Uses its own OkHttpClient, separate from httpClient, so that only this client can carry the
     * disk cache.
     */
    private val api = Retrofit.Builder()
        .baseUrl(serverData.serverImageBaseUrl)
        .client(
            OkHttpClient.Builder()
                .apply {
                    connectTimeout(60, TimeUnit.SECONDS)
                    readTimeout(60, TimeUnit.SECONDS)
                    writeTimeout(60, TimeUnit.SECONDS)
                    context?.let {
                        // 50 × 1024 × 1024 = 52,428,800 bytes, which fits in an Int before it is
                        // widened to Long.
                        val cacheSize = (50 * 1024 * 1024).toLong()
                        val file = File(context.cacheDir, "http_cache")
                        cache(Cache(file, cacheSize))
                    }
                }
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create(GsonFactory.createAppGson()))
        .build()
        .create(SettingsApi::class.java)

    /**
     * Each fetch method maps to one SettingsApi call on api, so with a Context its responses can
     * go through the disk cache.
     */
    fun fetchImage() = api.getAppSettings()

    fun fetchThumbnail() = api.getBillingPrices()

    fun fetchPreview() = api.getBillingPricesQa()

    fun fetchBanner() = api.getThemeSettings()

}
