/*
 * Holds a drawable with its visibility flag and scale as one ImageResult case, compared by value
 * on all three fields.
 */
package app.image

import android.graphics.drawable.Drawable
import app.scale.ImageScale

class DrawableImage(
    val drawable: Drawable,
    val visible: Boolean,
    val scale: ImageScale,
) : ImageResult() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is DrawableImage &&
            drawable == other.drawable &&
            visible == other.visible &&
            scale == other.scale
    }

    /**
     * Folds the three field hashes with a multiplier of 31, consistent with equals.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + visible.hashCode()
        result = 31 * result + scale.hashCode()
        return result
    }
}
