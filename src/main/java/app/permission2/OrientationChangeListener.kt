package app.permission2

import android.content.res.Configuration
import android.view.View

/**
 * The layout change listener that handles the changing of orientation
 * and splitting events when in MultiWindow Mode.
 */
internal class OrientationChangeListener(
    private val orientationChanged: (isLandscape: Boolean) -> Unit,
) :
    View.OnLayoutChangeListener {

    /**
     * Zero makes the first layout count as an orientation change, recording state without a
     * callback.
     */
    private var lastWidth = 0
    private var lastOrientation = 0

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val width = right - left
        val orientation = v.resources.configuration.orientation
        // A rotation only records the new width, so the width change it causes does not trigger a
        // callback.
        if (lastOrientation != orientation) {
            //changed orientation!
            lastWidth = width
            lastOrientation = orientation
        } else if (lastWidth != width) {
            //changed width
            lastWidth = width
            // A view narrower than the display is taken as split screen and reported as not
            // landscape.
            if (width < v.resources.displayMetrics.widthPixels) {
                // split screen is started:
                orientationChanged(false)
            } else {
                // split screen is stopped, return to normal orientation:
                orientationChanged(orientation == Configuration.ORIENTATION_LANDSCAPE)
            }
        }
    }
}
