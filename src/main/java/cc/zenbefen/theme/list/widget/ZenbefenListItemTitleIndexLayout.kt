/*
 * Builds a list row of a numbered index beside a styled title that may carry an end icon. The icon
 * and color setters act on the title view itself, so the icon is drawn as part of the title rather
 * than in a view of its own.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import app.res3.ThemeAttrs
import app.ui.binding9.ZenbefenListItemTitleIndexBinding
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.resolveThemeColor
import cc.zenbefen.theme.utils.IconFontDrawable

class ZenbefenListItemTitleIndexLayout : ZenbefenListItemLayout {

    private lateinit var binding: ZenbefenListItemTitleIndexBinding
    private lateinit var titleHelper: TitleStyler

    constructor(context: Context) : super(context, null, ThemeAttrs.zenbefenListItemLayoutStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.zenbefenListItemLayoutStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ZenbefenListItemTitleIndexBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.title)
    }

    fun setTitleMode(value: Int) {
        titleHelper.setStyle(value)
    }

    fun setTitle(text: CharSequence?) {
        binding.title.text = text
    }

    fun setTitle(resId: Int) {
        binding.title.setText(resId)
    }

    fun setIndex(value: Int) {
        // Appends a period, so 3 shows as "3." and 0 as "0.".
        binding.index.text = "$value."
    }

    fun setEndIcon(iconText: String?) {
        binding.title.setEndIcon(iconText)
    }

    fun setEndIcon(resId: Int) {
        binding.title.setEndIcon(resId)
    }

    fun setEndIconColor(colorRes: Int) {
        // The color is resolved once and used both for the tint list and for the drawable's own
        // color below.
        val color = resolveThemeColor(colorRes)
        binding.title.setEndIconColorStateList(ColorStateList.valueOf(color))
        // The end drawable sits at index 2 of the relative compound drawables
        val drawable = binding.title.compoundDrawablesRelative[2]
        // The slot may be empty or hold another drawable type; the is check skips both, and only
        // the tint is applied.
        if (drawable is IconFontDrawable) {
            drawable.setColor(color)
        }
    }

}
