/*
 * A list item row with a title, a subtitle and an optional end icon, inflated from
 * TitleSubtitleLayoutBinding. init runs the base setup, inflates the children into this view and
 * binds the stylers to title and subtitle. Setters used before that throw, because the fields are
 * lateinit. The subtitle and end icon are shown or hidden by their setters, while the title's
 * visibility is never changed here.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.res3.ThemeAttrs
import app.ui.binding9.TitleSubtitleLayoutBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler

class ZenbefenListItemTitleSubtitleLayout :
    ZenbefenListItemLayout {
    private lateinit var binding: TitleSubtitleLayoutBinding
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

        binding = TitleSubtitleLayoutBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.title)
        subtitleHelper = SubtitleStyler(binding.subtitle)
    }

    /**
     * Returns the live title TextView, so changes made through it skip this class's setters.
     */
    fun getTitleView(): TextView {
        return binding.title
    }

    /**
     * Null or empty collapses the icon without clearing it, so the old icon stays set while
     * hidden; any other name is applied first and then shown.
     */
    fun setEndIcon(icon: String?) {
        if (TextUtils.isEmpty(icon)) {
            binding.endIcon.visibility = View.GONE
        } else {
            binding.endIcon.setIcon(icon)
            binding.endIcon.visibility = View.VISIBLE
        }
    }

    fun setEndIconColor(color: Int) {
        binding.endIcon.setColor(color)
    }

    /**
     * Always shows the subtitle, unlike the CharSequence overload, which hides it for empty text.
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
     * The same rule as setEndIcon applies: null or "" gives GONE, and text such as "a" gives
     * VISIBLE.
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
