package cc.zenbefen.theme.material

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import com.google.android.material.color.MaterialColors
import app.util2.ColorHelper
import app.res3.ThemeAttrs

/**
 * A circular color swatch button that shows a halo background when focused or selected.
 */
class ZenbefenColorCircleButton : AppCompatImageView {
    companion object {
        /**
         * Create a GradientDrawable from a solid color.
         * Displays a colored circle with darkened border.
         */
        private fun createSolidDrawable(v: View, color: Int): Drawable {
            return GradientDrawable().apply {
                this.shape = GradientDrawable.OVAL
                // Zero is fully transparent, so the outline takes the theme border color rather
                // than one derived from the fill.
                if (color == 0) {
                    this.setColor(0) // transparent
                    this.setStroke(1.dpToPxInt(), MaterialColors.getColor(v, ThemeAttrs.colorBorder))
                } else {
                    this.setColor(color)
                    this.setStroke(1.dpToPxInt(), ColorHelper.darkenColor(color))
                }
            }
        }


        /**
         * Create a GradientDrawable from gradient colors.
         * Displays a gradient-filled circle with a theme-colored border.
         */
        private fun createGradientDrawable(v: View, colors: IntArray): Drawable {
            return GradientDrawable().apply {
                this.shape = GradientDrawable.OVAL
                this.setColors(colors)
                this.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                this.setStroke(1.dpToPxInt(), MaterialColors.getColor(v, ThemeAttrs.colorBorder))
            }
        }

        /**
         * Resolve the halo color.
         * Uses lighter alpha for solid colors, falls back to theme color for transparent.
         */
        private fun resolveHaloColor(v: View, color: Int): Int {
            // A transparent fill falls back to the border color so the halo stays visible.
            return if (color == 0) MaterialColors.getColor(v, ThemeAttrs.colorBorder) else ColorUtils.setAlphaComponent(color, 60)
        }
    }

    /**
     * A one-element array is drawn as a solid color through the color setter. Longer arrays draw a
     * left-to-right gradient with the fallback halo color. Null only clears the field and leaves
     * the current image.
     */
    var gradient: IntArray? = null
        set(value) {
            field = value
            if (value != null && value.size == 1) {
                this.color = value.first()
            } else if (value != null) {
                setImageDrawable(createGradientDrawable(this, value))
                this.haloDrawable.setColor(resolveHaloColor(this, 0))
            }
        }

    var colorHex: String? = null

    /**
     * Rebuilds both the swatch and the halo color. Relies on haloDrawable, which both constructors
     * create through initialize.
     */
    var color: Int = 0
        set(value) {
            field = value
            setImageDrawable(createSolidDrawable(this, value))
            haloDrawable.setColor(resolveHaloColor(this, value))
        }

    private lateinit var haloDrawable: GradientDrawable

    constructor(context: Context) : super(context) {
        this.initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
    ) {
        this.initialize()
    }

    /**
     * Initializes the circular color button style and padding.
     * Creates the halo drawable and applies it when focused.
     */
    fun initialize() {
        // Center circle inside padding
        this.setScaleType(ImageView.ScaleType.CENTER_INSIDE)

        this.setFocusable(true)

        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(resolveHaloColor(this, this.color))
        this.haloDrawable = drawable

        if (this.isFocused()) {
            this.setBackground(this.haloDrawable)
        }

        with(this) {
            // 4dp of padding on each side leaves a ring of halo visible around the circle, and
            // CENTER_INSIDE keeps the circle within that padding.
            val halfPadding = 4.dpToPxInt()
            setPaddingRelative(
                halfPadding,
                halfPadding,
                halfPadding,
                halfPadding
            )
        }

        // Starts as the transparent swatch, since color is still 0 at this point.
        this.setImageDrawable(createSolidDrawable(this, this.color))
    }

    // ------------------------------------------------------------------------
    // Focus & Selection Handling
    // ------------------------------------------------------------------------

    /**
     * Toggle background halo on focus change.
     *
     * @param gainFocus Whether the view gained focus
     * @param direction Focus direction
     * @param previouslyFocusedRect Previously focused rect
     */
    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?,
    ) {
        super.onFocusChanged(
            gainFocus,
            direction,
            previouslyFocusedRect,
        )

        // The halo stays while the view is either focused or selected. setSelected applies the
        // same rule, so losing one state keeps the halo if the other remains.
        val drawable: GradientDrawable? = if (this.isSelected || gainFocus) {
            this.haloDrawable
        } else {
            null
        }

        this.setBackground(drawable)
    }

    /**
     * Apply press visual feedback (opaque => semi-transparent).
     *
     * @param pressed Whether the view is pressed
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        this.setAlpha(if (pressed) 0.8f else 1.0f)
    }

    /**
     * Show background halo when selected or focused, remove it otherwise.
     *
     * @param selected Whether the view is selected
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        val drawable: GradientDrawable? = if (selected || this.isFocused()) {
            this.haloDrawable
        } else {
            null
        }

        this.setBackground(drawable)
    }
}
