package app.location

import android.content.Context

/**
 * Asks that device location be turned on, reporting the outcome to the callback.
 */
interface LocationEnableChecker {
    fun requestLocationEnabled(context: Context, locationEnableCallback: LocationEnableCallback)
}
