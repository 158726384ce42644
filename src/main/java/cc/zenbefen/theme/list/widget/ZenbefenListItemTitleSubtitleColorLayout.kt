/*
 * A list item row that shows a title, an optional subtitle and a color swatch, all inflated from
 * TitleSubtitleColorLayoutBinding. init runs the base setup first, then inflates the children into
 * this view and wraps the title and subtitle in styler helpers. Every setter goes through these
 * lateinit fields, so calling one before init has run throws. The subtitle setters show or hide
 * the subtitle, while the title keeps whatever visibility the layout gives it.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.TitleSubtitleColorLayoutBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler

class ZenbefenListItemTitleSubtitleColorLayout :
    ZenbefenListItemLayout {
    private lateinit var binding: TitleSubtitleColorLayoutBinding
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

        binding = TitleSubtitleColorLayoutBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.title)
        subtitleHelper = SubtitleStyler(binding.subtitle)
    }

    fun setColor(color: Int) {
        binding.colorView.setColor(color)
    }

    /**
     * The resource-id overload always makes the subtitle visible, even if the string is empty,
     * unlike the CharSequence overload below.
     */
    fun setSubtitle(resId: Int) {
        binding.subtitle.setText(resId)
        binding.subtitle.visibility = View.VISIBLE
    }

    fun setSubtitleColor(color: Int) {
        binding.subtitle.setTextColor(color)
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    fun setTitle(resId: Int) {
        binding.title.setText(resId)
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setTitle(title: CharSequence?) {
        binding.title.text = title
    }

    /**
     * Null or empty text collapses the subtitle with GONE so it takes no space; any other text,
     * such as "x", makes it visible again.
     */
    fun setSubtitle(subtitle: CharSequence?) {
        binding.subtitle.text = subtitle
        if (TextUtils.isEmpty(subtitle)) {
            binding.subtitle.visibility = View.GONE
        } else {
            binding.subtitle.visibility = View.VISIBLE
        }
    }
}
