// Stand-in for Mapbox Search (com.mapbox.search), for this app's build: the SDK's entry point; keeps the application it was initialised with. There is no search server here.
package com.mapbox.search

import android.app.Application

object MapboxSearchSdk {

    /** The application passed to initialize, or null before it. */
    @JvmStatic
    var application: Application? = null
        private set

    @JvmStatic
    fun initialize(application: Application) {
        this.application = application
    }
}
