// Stand-in for Mapbox Search's native bindings (com.mapbox.search.internal.bindgen), for this app's build: who a user-activity reporter reports for.
package com.mapbox.search.internal.bindgen

data class UserActivityReporterOptions(
    val accessToken: String,
    val userAgent: String,
    val sdkInformation: String?,
)
