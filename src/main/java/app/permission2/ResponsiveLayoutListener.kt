/*
 * Turns layout size changes into calls to applyWideLayout or applyNarrowLayout. It remembers the
 * current mode, so after the first layout each method is called only when the mode switches.
 * Portrait always ends up narrow. In landscape, a width under 500dp is narrow. The boolean passed
 * tells subclasses whether to animate.
 */
package app.permission2

import android.content.res.Configuration
import android.view.View
import cc.zenbefen.theme.material.dpToPxInt

abstract class ResponsiveLayoutListener(
    private val useAspectRatio: Boolean
) : LayoutMode(), View.OnLayoutChangeListener {

    /**
     * Null until the first layout is handled, which forces the initial, unanimated apply.
     */
    private var isNarrowMode: Boolean? = null
    private val widthThreshold = 500.dpToPxInt()

    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val oldWidth = oldRight - oldLeft
        val oldHeight = oldBottom - oldTop

        val newWidth = right - left
        val newHeight = bottom - top

        // Ignore if size hasn't changed
        if (newWidth == oldWidth && newHeight == oldHeight) return

        // A view resized from zero size is also treated as an initial layout.
        val isInitialLayout = isNarrowMode == null || oldWidth == 0 && oldHeight == 0
        if (!isInitialLayout) {
            // Check if we're in portrait mode
            val isPortrait = view.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

            if (isPortrait) {
                // In portrait, only a switch from wide to narrow is made. Nothing switches to wide
                // until the device is in landscape.
                if (isNarrowMode == false) {
                    isNarrowMode = true
                    applyNarrowLayout(false)
                }
            } else {
                // Check if we need to change the narrow/wide mode
                val shouldUseNarrowLayout = newWidth < widthThreshold
                val hasLayoutModeChanged = isNarrowMode != shouldUseNarrowLayout

                if (hasLayoutModeChanged) {
                    // Animate only when the width is beyond the height-based threshold
                    if (shouldUseNarrowLayout) {
                        // The animate flag compares the size before narrowing, or the size after
                        // widening, against 4:3 of the height, or 2:1 when useAspectRatio is
                        // false. With useAspectRatio true, a new size of 1200x800 gives 1200 >
                        // 1066, so it animates.
                        applyNarrowLayout(
                            oldWidth > (if (useAspectRatio) (oldHeight * 1.3333334f).toInt() else oldHeight * 2)
                        )
                    } else {
                        applyWideLayout(
                            newWidth > (if (useAspectRatio) (newHeight * 1.3333334f).toInt() else newHeight * 2)
                        )
                    }

                    isNarrowMode = shouldUseNarrowLayout
                }
            }
        } else {
            // Apply the initial layout without animation
            if (view.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isNarrowMode = true
                applyNarrowLayout(false)
            } else {
                isNarrowMode = newWidth < widthThreshold
                if (!isNarrowMode!!) {
                    applyWideLayout(false)
                } else {
                    applyNarrowLayout(false)
                }
            }
        }
    }
}
