// Stand-in for Mapbox Common (com.mapbox.common.core.module), for this app's build: the loader of the SDK's native libraries; the stand-ins are plain JVM code, so there is nothing to load.
package com.mapbox.common.core.module

fun interface LibraryLoader {
    fun load(libraryName: String)
}

object CommonSingletonModuleProvider {
    private val loader = LibraryLoader { }

    @JvmStatic
    fun getLoaderInstance(): LibraryLoader = loader
}
