/*
 * A list item row with an icon, a title and a subtitle, inflated from IconTextBinding. init must
 * finish before any setter is called, since the binding and both stylers are lateinit and assigned
 * only there. The title styler drives secondText and the subtitle styler drives firstText. The
 * text setters keep each line's visibility in step with its content.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.IconTextBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler

class ZenbefenListItemTitleSubtitleIconLayout :
    ZenbefenListItemLayout {
    private lateinit var binding: IconTextBinding
    private lateinit var subtitleHelper: SubtitleStyler
    private lateinit var titleHelper: TitleStyler

    public constructor(
        context: Context,
    ) : super(context, null, ThemeAttrs.listItemStyle)

    public constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(
        context: Context,
        attrs: AttributeSet?,
    ) {
        super.init(context, attrs)

        binding = IconTextBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.secondText)
        subtitleHelper = SubtitleStyler(binding.firstText)
    }

    fun setIcon(iconName: String?) {
        binding.iconView.setIcon(iconName)
    }

    /**
     * Always shows the subtitle, even when the resource holds an empty string.
     */
    fun setSubtitle(resId: Int) {
        binding.firstText.setText(resId)
        binding.firstText.visibility = View.VISIBLE
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    fun setTitle(resId: Int) {
        binding.secondText.setText(resId)
        binding.secondText.visibility = View.VISIBLE
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    /**
     * isNullOrEmpty treats null and "" alike, so either collapses the title with GONE; " " counts
     * as text and stays visible.
     */
    fun setTitle(title: CharSequence?) {
        binding.secondText.text = title
        binding.secondText.visibility = if (title.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setSubtitle(subtitle: CharSequence?) {
        binding.firstText.text = subtitle
        binding.firstText.visibility = if (subtitle.isNullOrEmpty()) GONE else VISIBLE
    }
}
