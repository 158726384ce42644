/*
 * Runs through androidx.startup after MapboxSDKCommonInitializer. It stores the application
 * context in a companion field and asks the common module loader to load SearchCore. Other code
 * reads appContext or application afterwards. Reading either before initialize has run throws, and
 * application also throws if the stored context is not an Application.
 */
package com.mapbox.search.base

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.mapbox.common.MapboxSDKCommonInitializer
import com.mapbox.common.core.module.CommonSingletonModuleProvider

internal class BaseSearchSdkInitializer : Initializer<Unit> {
    fun initialize(context: Context) {
        appContext = context.applicationContext

        CommonSingletonModuleProvider.getLoaderInstance().load("SearchCore")
    }

    override fun create(context: Context) {
        initialize(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(MapboxSDKCommonInitializer::class.java)
    }

    companion object {

        lateinit var appContext: Context

        val application: Application
            get() = appContext as Application
    }
}
