/*
 * Shows a titled row with an optional start icon on a rounded gradient background. init inflates
 * the views, attaches the title styler and paints the background once. The later setters change
 * only the icon and the title text or style.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.dpToPx
import cc.zenbefen.theme.utils.RoundedOutlineProvider
import com.google.android.material.color.MaterialColors
import databinding.ListItemUpgradeBinding
import app.res3.ColorIds
import app.res3.ThemeAttrs

class ZenbefenListItemUpgradeLayout : ZenbefenListItemLayout {

    private lateinit var binding: ListItemUpgradeBinding
    private lateinit var titleHelper: TitleStyler

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        val inflater = LayoutInflater.from(context)
        binding = ListItemUpgradeBinding.inflate(inflater, this)
        titleHelper = TitleStyler(binding.title)

        val bg = binding.background
        // The colors run from top-left to bottom-right. Each comes from a theme attribute and
        // falls back to the matching color resource when the theme does not define that attribute.
        bg.background = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(
                MaterialColors.getColor(context, ThemeAttrs.colorUpgradeGradientStart, ContextCompat.getColor(context, ColorIds.upgradeGradientStart)),
                MaterialColors.getColor(context, ThemeAttrs.colorUpgradeGradientEnd, ContextCompat.getColor(context, ColorIds.upgradeGradientEnd)))
        )
        // The outline alone does not clip. clipToOutline makes the gradient follow the rounded
        // outline instead of the view's rectangle.
        bg.outlineProvider = RoundedOutlineProvider(12f.dpToPx())
        bg.clipToOutline = true
    }

    fun setStartIcon(icon: String?) {
        // A null or empty icon string hides the icon view instead of being passed to setIcon.
        if (TextUtils.isEmpty(icon)) {
            binding.icon.visibility = View.GONE
        } else {
            binding.icon.setIcon(icon)
            binding.icon.visibility = View.VISIBLE
        }
    }

    fun setStartIconColor(@ColorInt color: Int) {
        // Takes a resolved color int, not a color resource id.
        binding.icon.setColor(color)
    }

    fun setTitle(title: CharSequence?) {
        binding.title.text = title
    }

    fun setTitle(title: Int) {
        binding.title.setText(title)
    }

    fun setTitleMode(mode: Int) {
        // The mode is passed unchanged to the title styler created in init.
        titleHelper.setStyle(mode)
    }

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)
}
