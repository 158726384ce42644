/*
 * A text view that acts as a tappable list item. Its background is a layer drawable built by
 * ListItemBackgroundHelper, whose corner shape follows setCornersMode, and its title styling goes
 * through TitleStyler. The icon color setters turn a theme color code into a color and apply it
 * both as the icon tint list and to any IconFontDrawable already in that slot.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import cc.zenbefen.theme.list.CornersModeAware
import cc.zenbefen.theme.list.ListItemBackgroundHelper
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.utils.IconFontDrawable

class ZenbefenListItemTextView : ZenbefenMaterialTextView, CornersModeAware {

    private lateinit var backgroundHelper: ListItemBackgroundHelper
    private lateinit var titleHelper: TitleStyler

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initAttributes(context: Context, attrs: AttributeSet?) {
        super.initAttributes(context, attrs)
        // backgroundHelper must exist before the background is built from it below.
        backgroundHelper = ListItemBackgroundHelper(context, attrs)
        titleHelper = TitleStyler(this)

        // The layer drawable replaces any background given in XML.
        background = backgroundHelper.createLayerDrawable()
        isClickable = true
        isFocusable = true
        // The view can still take focus from a keyboard, but a touch does not take focus first, so
        // a single tap triggers the click.
        isFocusableInTouchMode = false
    }

    override fun setCornersMode(mode: Int) {
        backgroundHelper.setCornerMode(mode)
    }

    fun setMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setEndIconColor(color: Int) {
        val themeColor = ThemeColors.resolveThemeColor(
            this,
            color
        )
        // Index 2 of the relative drawables is the end slot, which is right in LTR.
        setEndIconColorStateList(ColorStateList.valueOf(themeColor))
        (compoundDrawablesRelative[2] as? IconFontDrawable)?.setColor(themeColor)
    }

    fun setStartIconColor(color: Int) {
        val themeColor = ThemeColors.resolveThemeColor(
            this,
            color
        )
        // Index 0 is the start slot; an IconFontDrawable there gets the resolved color directly as
        // well as through the tint list.
        setStartIconColorStateList(ColorStateList.valueOf(themeColor))
        (compoundDrawablesRelative[0] as? IconFontDrawable)?.setColor(themeColor)
    }

}
