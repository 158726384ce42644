// Stand-in for Mapbox Search's native bindings (com.mapbox.search.internal.bindgen), for this app's build: one user-activity reporter per set of options; this build reports no activity.
package com.mapbox.search.internal.bindgen

import java.util.concurrent.ConcurrentHashMap

class UserActivityReporter private constructor(val options: UserActivityReporterOptions) {

    companion object {
        private val reporters = ConcurrentHashMap<UserActivityReporterOptions, UserActivityReporter>()

        @JvmStatic
        fun getOrCreate(options: UserActivityReporterOptions): UserActivityReporter =
            reporters.getOrPut(options) { UserActivityReporter(options) }
    }
}
