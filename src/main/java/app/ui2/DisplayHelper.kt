/*
 * Fills point with the display's full real size in pixels.
 */
package app.ui2

import android.graphics.Point
import android.view.Display

object DisplayHelper {
    fun getRealSize(display: Display, point: Point) {
        display.getRealSize(point)
    }
}
