// Stand-in for Mapbox Common (com.mapbox.common), for this app's build: the SDK's androidx.startup initializer; the stand-ins need no start-up work.
package com.mapbox.common

import android.content.Context
import androidx.startup.Initializer

class MapboxSDKCommonInitializer : Initializer<Unit> {
    override fun create(context: Context) = Unit

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
