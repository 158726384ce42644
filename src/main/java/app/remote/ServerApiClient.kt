package app.remote

import android.content.Context
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.utils.gson.GsonFactory
import Eh.D_2
import Gh.k_2
import Tg.c_2
import Tg.z_2
import java.io.File
import java.util.concurrent.TimeUnit

class ServerApiClient(
    private val serverData: ServerData,
    context: Context? = null
) {

    companion object

    /**
     * Created on first use and shared by both lazy services.
     */
    private val httpClient by lazy {
        z_2.a_2()
            .apply {
                f(60, TimeUnit.SECONDS)
                M(60, TimeUnit.SECONDS)
                e0(60, TimeUnit.SECONDS)
            }.c()
    }

    private val gsonService by lazy {
        D_2.b_2()
            .c(serverData.serverImageBaseUrl)
            .f(httpClient)
            .a(
                Fh.a_2.f(
                    GsonFactory.createAppGson()
                )
            )
            .d()
            .b(SettingsApi::class.java)
    }

    private val jsonService by lazy {
        D_2.b_2()
            .c(serverData.serverImageBaseUrl)
            .f(httpClient)
            .a(k_2.f())
            .d()
            .b(SettingsApi::class.java)
    }

    /**
     * Built at construction, unlike the lazy services; it gets a disk cache only when a context is
     * passed.
     */
    private val api = D_2.b_2()
        .c(serverData.serverImageBaseUrl)
        .f(
            z_2.a_2()
                .apply {
                    f(60, TimeUnit.SECONDS)
                    M(60, TimeUnit.SECONDS)
                    e0(60, TimeUnit.SECONDS)
                    context?.let {
                        // 50 * 1024 * 1024 = 52,428,800 bytes, kept in "http_cache" under the app
                        // cache directory.
                        val cacheSize = (50 * 1024 * 1024).toLong()
                        val file = File(context.cacheDir, "http_cache")
                        d(c_2(file, cacheSize))
                    }
                }
                .c()
        )
        .a(Fh.a_2.f(GsonFactory.createAppGson()))
        .d()
        .b(SettingsApi::class.java)

    /**
     * Every fetch goes through api, the only instance that can have the disk cache.
     */
    fun fetchImage() = api.getAppSettings()

    fun fetchThumbnail() = api.getBillingPrices()

    fun fetchPreview() = api.getBillingPricesQa()

    fun fetchBanner() = api.getThemeSettings()

}
