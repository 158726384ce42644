/*
 * Draws a list item as text on a dashed, rounded background whose stroke and fill react to press
 * and focus. initAttributes builds the title styler and the background once, and setStrokeColor
 * later rewrites that same background, so it has effect only if the loaded drawable was a
 * GradientDrawable. The icon color setters recolor the start or end compound drawable, and setMode
 * forwards to the title styler.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.utils.IconFontDrawable
import app.res3.DimenIds
import app.res3.DrawableIds
import app.resources2.AttrIds
import app.resources2.StyleAttrs

class ZenbefenListItemDashedTextView : ZenbefenMaterialTextView {

    /**
     * Set in initAttributes; setMode throws UninitializedPropertyAccessException if it runs before
     * that.
     */
    private lateinit var titleHelper: TitleStyler

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    override fun initAttributes(context: Context, attr: AttributeSet?) {
        super.initAttributes(context, attr)

        titleHelper = TitleStyler(this)

        // mutate() gives this view its own drawable state, so the corner radius and stroke set
        // here do not leak to other views loaded from the same resource.
        val drawable = ContextCompat.getDrawable(context, DrawableIds.dashedBackground)?.mutate()
        (drawable as? GradientDrawable)?.apply {
            val theme = context.theme
            val typedValue = TypedValue()
            // The theme attribute points at a style resource, and the radius is read from that
            // style; it falls back to 0, which gives square corners, when the entry is absent.
            theme.resolveAttribute(AttrIds.cornerStyle, typedValue, true)
            val typedArray = context.obtainStyledAttributes(typedValue.resourceId, StyleAttrs.cornerStyle)
            val cornerRadius = typedArray.getDimensionPixelSize(StyleAttrs.cornerStyleRadius, 0)
            setCornerRadius(cornerRadius.toFloat())
            typedArray.recycle()
        }

        background = drawable
        // Being clickable and focusable lets the view enter the pressed and focused states that
        // the color lists in setStrokeColor key on.
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = false
    }

    /**
     * Index 2 of the relative compound drawables is the end slot; an IconFontDrawable there also
     * has its own color set, besides the tint list.
     */
    fun setEndIconColor(colorRes: Int) {
        val color = ThemeColors.resolveThemeColor(this, colorRes)
        setEndIconColorStateList(ColorStateList.valueOf(color))
        (getCompoundDrawablesRelative()[2] as? IconFontDrawable)?.setColor(color)
    }

    fun setMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setStartIconColor(colorRes: Int) {
        val color = ThemeColors.resolveThemeColor(this, colorRes)
        setStartIconColorStateList(ColorStateList.valueOf(color))
        (getCompoundDrawablesRelative()[0] as? IconFontDrawable)?.setColor(color)
    }

    fun setStrokeColor(colorRes: Int) {
        val currentBackground = background

        if (currentBackground is GradientDrawable) {
            val color = ThemeColors.resolveThemeColor(this, colorRes)

            val stroke = resources.getDimensionPixelOffset(DimenIds.strokeWidth)
            // The dashed stroke fades out while the item is pressed or focused
            val strokeColor =
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_focused),
                        intArrayOf()
                    ),
                    intArrayOf(
                        ColorUtils.setAlphaComponent(color, 200),
                        ColorUtils.setAlphaComponent(color, 150),
                        color
                    )
                )
            // The stroke list gives alpha 200 when pressed and 150 when focused; with the
            // dimension-based dash and gap lengths this draws the dashed outline.
            val dashWidth = resources.getDimensionPixelOffset(DimenIds.dashWidth)
            val dashGap = resources.getDimensionPixelOffset(DimenIds.dashGap)
            currentBackground.setStroke(stroke, strokeColor, dashWidth.toFloat(), dashGap.toFloat())

            // A ColorStateList picks the first entry whose states all match, so pressed and
            // focused together give alpha 80, pressed alone 100, focused alone 50, and an idle
            // item has no fill; for example, 0xFF2196F3 pressed becomes 0x642196F3.
            val colorWrapper =
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_focused),
                        intArrayOf()
                    ),
                    intArrayOf(
                        ColorUtils.setAlphaComponent(color, 80),
                        ColorUtils.setAlphaComponent(color, 100),
                        ColorUtils.setAlphaComponent(color, 50),
                        Color.TRANSPARENT
                    )
                )

            currentBackground.setColor(colorWrapper)
        }
    }
}
