/*
 * A list item row with a title, a subtitle, an icon and a color button, inflated from
 * ColorButtonIconTextBinding. init runs the base setup and inflates the children into this view.
 * It points the title styler at secondText and the subtitle styler at firstText, and wires the
 * icon and color button taps to the two public listener fields. The listeners are read on each
 * tap, so they can be set or cleared at any time after init.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.ColorButtonIconTextBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler

class ZenbefenListItemTitleSubtitleIconColorLayout :
    ZenbefenListItemLayout {
    private lateinit var binding: ColorButtonIconTextBinding
    private lateinit var subtitleHelper: SubtitleStyler
    private lateinit var titleHelper: TitleStyler
    /**
     * Both listeners receive this whole row as the clicked view, not the icon or color button that
     * was tapped; while a listener is null, its taps do nothing.
     */
    var onColorClickListener: View.OnClickListener? = null
    var onIconClickListener: View.OnClickListener? = null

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

        binding = ColorButtonIconTextBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.secondText)
        subtitleHelper = SubtitleStyler(binding.firstText)
        // The lambda's view parameter is ignored; the row is passed on instead.
        binding.iconView.setOnClickListener { view ->
            onIconClickListener?.onClick(this@ZenbefenListItemTitleSubtitleIconColorLayout)
        }
        binding.colorButton.setOnClickListener { view ->
            onColorClickListener?.onClick(this@ZenbefenListItemTitleSubtitleIconColorLayout)
        }
    }

    fun setColor(color: Int) {
        binding.colorButton.color = color
    }

    fun setIcon(iconName: String?) {
        binding.iconView.setIcon(iconName)
    }

    /**
     * The resource-id overloads always make their text visible, whereas the CharSequence overloads
     * below hide it for null or empty text.
     */
    fun setSubtitle(resId: Int) {
        binding.firstText.setText(resId)
        binding.firstText.visibility = VISIBLE
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    fun setTitle(resId: Int) {
        binding.secondText.setText(resId)
        binding.secondText.visibility = VISIBLE
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setSubtitle(subtitle: CharSequence?) {
        binding.firstText.text = subtitle
        binding.firstText.visibility = if (TextUtils.isEmpty(subtitle)) GONE else VISIBLE
    }

    /**
     * The title lives in secondText; null or "" sets it to GONE, and any other text sets it to
     * VISIBLE.
     */
    fun setTitle(title: CharSequence?) {
        binding.secondText.text = title
        binding.secondText.visibility = if (TextUtils.isEmpty(title)) GONE else VISIBLE
    }
}
