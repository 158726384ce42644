/*
 * Draws a color swatch as a rounded rectangle that can show a solid color or a left-to-right
 * gradient. Setting color or gradient rebuilds the foreground image and recolors one shared halo
 * drawable. The halo is set as the background only while the view is selected or focused. Both
 * onFocusChanged and setSelected evaluate that rule, so either change can add or remove it.
 * Pressing dims the view.
 */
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
 * A color swatch button drawn as a rounded rectangle, with a halo background
 * when focused or selected.
 */
class ZenbefenColorRectangleButton : AppCompatImageView {
    companion object {
        /**
         * Creates a drawable for a solid color fill. The border is a darker version of the color.
         */
        private fun createSolidDrawable(
            view: View,
            color: Int,
        ): Drawable {
            return GradientDrawable().apply {
                this.shape = GradientDrawable.RECTANGLE
                this.cornerRadius = 4f.dpToPx()
                // A color of 0 is drawn as a transparent fill with the theme colorBorder stroke,
                // since darkening 0 would give no visible border.
                if (color == 0) {
                    this.setColor(0) // transparent
                    this.setStroke(1.dpToPxInt(), MaterialColors.getColor(view, ThemeAttrs.colorBorder))
                } else {
                    this.setColor(color)
                    this.setStroke(1.dpToPxInt(), ColorHelper.darkenColor(color))
                }
            }
        }

        /**
         * Creates a drawable for a gradient fill. The border is a neutral theme color.
         */
        private fun createGradientDrawable(
            view: View,
            colors: IntArray,
        ): Drawable {
            return GradientDrawable().apply {
                this.shape = GradientDrawable.RECTANGLE
                // Colors are spread across the width in array order. The border does not depend on
                // them.
                this.setColors(colors)
                this.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                this.cornerRadius = 4f.dpToPx()
                this.setStroke(1.dpToPxInt(), MaterialColors.getColor(view, ThemeAttrs.colorBorder))
            }
        }

        /**
         * Resolve the halo color.
         * Uses lighter alpha for solid colors, falls back to theme color for transparent.
         */
        private fun resolveHaloColor(view: View, color: Int): Int {
            // For example, 0xFFFF0000 with alpha set to 60 gives 0x3CFF0000, a faint tint of the
            // swatch. A color of 0 uses the opaque theme border color instead.
            return if (color == 0) {
                MaterialColors.getColor(view, ThemeAttrs.colorBorder)
            } else {
                ColorUtils.setAlphaComponent(color, 60)
            }
        }
    }

    var gradient: IntArray? = null
        set(value) {
            field = value
            // A one-entry array is treated as a solid color. Two or more entries draw a gradient
            // with the neutral halo, and the color field keeps its previous value. null only
            // stores the field and leaves the drawable unchanged.
            if (value != null && value.size == 1) {
                this.color = value.first()
            } else if (value != null) {
                setImageDrawable(createGradientDrawable(this, value))
                this.haloDrawable.setColor(resolveHaloColor(this, 0))
            }
        }

    var color: Int = 0
        set(value) {
            field = value
            // Both drawables are updated on every assignment, even when the value is unchanged.
            setImageDrawable(createSolidDrawable(this, value))
            haloDrawable.setColor(resolveHaloColor(this, value))
        }

    /**
     * A single instance is reused, so recoloring it updates the background in place if the
     * background is currently showing.
     */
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
     * Initializes the button style and creates the halo drawable, applying it when focused.
     */
    fun initialize() {
        this.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        this.setFocusable(true)

        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        // color is still 0 here, so the halo starts in the theme border color.
        drawable.setColor(resolveHaloColor(this, this.color))
        this.haloDrawable = drawable

        // The background is left untouched unless the view is already focused. Otherwise the halo
        // first appears on a focus or selection change.
        if (this.isFocused()) {
            this.setBackground(this.haloDrawable)
        }

        // The initial image is the transparent, bordered swatch that a color of 0 produces.
        this.setImageDrawable(createSolidDrawable(this, this.color))
    }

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

        // gainFocus is used because it is the new focus state. For example, a view that is
        // selected but losing focus keeps its halo.
        val drawable: GradientDrawable? = if (this.isSelected || gainFocus) {
            this.haloDrawable
        } else {
            null
        }

        this.setBackground(drawable)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // Pressing lowers alpha to 0.8, and releasing restores it to 1.0.
        this.setAlpha(if (pressed) 0.8f else 1.0f)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        // isFocused is read because focus is unchanged here, and only selection changes.
        val drawable: GradientDrawable? = if (selected || this.isFocused()) {
            this.haloDrawable
        } else {
            null
        }

        this.setBackground(drawable)
    }
}
