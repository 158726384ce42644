/*
 * Maps the current resources configuration orientation to the app's Orientation enum; any code
 * other than portrait or landscape throws IllegalStateException through error().
 */
package app.display

import android.app.Application
import android.content.res.Configuration

class AndroidOrientationProvider(
    private val application: Application
) : OrientationSource {

    override fun orientation(): Orientation {
        // Read again on each call.
        return when (val orientation = application.resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> Orientation.PORTRAIT
            Configuration.ORIENTATION_LANDSCAPE -> Orientation.LANDSCAPE
            else -> error("Unknown android orientation code (= $orientation)")
        }
    }
}
