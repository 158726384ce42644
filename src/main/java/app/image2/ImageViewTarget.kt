/*
 * Adapts an ImageView as a Target: reading the drawable asks the view, and writing it calls
 * setImageDrawable. Two targets are equal when they wrap equal views, and the hash follows the
 * view.
 */
package app.image2

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * A [Target] wrapping an [ImageView].
 *
 */
open class ImageViewTarget(private val imageView: ImageView) : Target() {

    override val view: ImageView
        get() = imageView

    override var drawable: Drawable?
        get() = imageView.drawable
        set(value) {
            imageView.setImageDrawable(value)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ImageViewTarget && view == other.view
    }

    override fun hashCode(): Int = view.hashCode()
}
