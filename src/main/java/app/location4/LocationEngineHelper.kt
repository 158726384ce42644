/*
 * Returns the best available location engine from LocationEngineProvider, using the search SDK's
 * application context unless a context is passed in.
 */
package app.location4

import android.content.Context
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineProvider
import com.mapbox.search.base.BaseSearchSdkInitializer

fun getLocationEngine(
    context: Context = BaseSearchSdkInitializer.appContext
): LocationEngine {
    return LocationEngineProvider.getBestLocationEngine(context)
}
