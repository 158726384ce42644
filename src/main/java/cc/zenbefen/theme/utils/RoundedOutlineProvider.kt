/*
 * Gives a view a plain rectangle outline when radius is zero, otherwise a rounded one whose corner
 * radius is capped at half the height, so radius 40 on a 60px-tall view becomes 30.
 */
package cc.zenbefen.theme.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundedOutlineProvider(
    var radius: Float = 0f
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        if (radius == 0f) {
            outline.setRect(0, 0, view.width, view.height)
        } else if (radius * 2 > view.height) {
            outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
        } else {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}
