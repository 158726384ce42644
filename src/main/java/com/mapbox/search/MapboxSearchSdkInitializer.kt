package com.mapbox.search

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.mapbox.search.base.BaseSearchSdkInitializer
import app.geo.search.k_2

internal class MapboxSearchSdkInitializer : Initializer<k_2> {
    override fun create(context: Context): k_2 {
        // The cast throws unless the application context is an Application.
        k_2.g(context.applicationContext as Application)
        return k_2
    }

    /**
     * androidx.startup runs BaseSearchSdkInitializer before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(BaseSearchSdkInitializer::class.java)
    }
}
