/*
 * A list row that shows a title, an optional subtitle, a label with a tinted start icon, a start
 * icon and a state chip, all inflated from IconChipBinding. init builds the binding and the three
 * styler helpers and hides every optional part, so a new row shows only the title. Each setter
 * then fills one part and usually shows or hides it depending on whether its text is empty. Every
 * setter reads the lateinit binding, so none may run before init has assigned it.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cc.zenbefen.theme.list.ChipStyler
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.utils.IconFontDrawable
import app.ui.binding9.IconChipBinding
import app.res3.ThemeAttrs
import app.util2.LinkUtils

class ZenbefenListItemBlockStateLayout : ZenbefenListItemLayout {

    constructor(context: Context) : super(context, attrs = null, defaultStyleAttr = ThemeAttrs.listItemBlockStyle)

    constructor(context: Context, attrs: AttributeSet?)
        : super(context, attrs, defaultStyleAttr = ThemeAttrs.listItemBlockStyle)

    private lateinit var binding: IconChipBinding
    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler
    private lateinit var stateHelper: ChipStyler
    /**
     * Theme color value passed to setStartIconByNameTinted when a label icon is set;
     * setLabelIconColor compares against it, so repeating the current value does nothing.
     */
    private var labelIconColor = 2

    /**
     * Runs the parent init first, then inflates into this layout and wraps the title, subtitle and
     * chip in the stylers used by the three set…Mode methods.
     */
    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)

        binding = IconChipBinding.inflate(LayoutInflater.from(context), this)

        titleHelper = TitleStyler(binding.primaryText)
        subtitleHelper = SubtitleStyler(binding.subtitle)
        stateHelper = ChipStyler(binding.chip)

        binding.secondaryText.visibility = View.GONE
        binding.subtitle.visibility = View.GONE
        binding.icon.visibility = View.GONE
        binding.chip.visibility = View.GONE

        // Lets children draw into the padding area instead of being clipped at it.
        clipToPadding = false
    }

    /**
     * Null or empty text hides the subtitle and skips link setup. withLinks wins over
     * withClickableLinks, so with both true only LinkUtils runs. With both false, a movement
     * method set by an earlier call stays in place.
     */
    fun setSubtitleText(subtitle: CharSequence?, withLinks: Boolean, withClickableLinks: Boolean) {
        binding.subtitle.text = subtitle
        if (TextUtils.isEmpty(binding.subtitle.text)) {
            binding.subtitle.visibility = View.GONE
        } else {
            if (withLinks) {
                LinkUtils.enableLinkMovement(binding.subtitle, 7)
            } else if (withClickableLinks) {
                binding.subtitle.linksClickable = true
                binding.subtitle.movementMethod = LinkMovementMethod.getInstance()
            }
            binding.subtitle.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike the subtitle, the title stays visible when the text is null or empty; link handling
     * uses the same withLinks-first order.
     */
    fun setTitleText(title: CharSequence?, withLinks: Boolean, withClickableLinks: Boolean) {
        binding.primaryText.text = title
        if (withLinks) {
            LinkUtils.enableLinkMovement(binding.primaryText, 7)
        } else if (withClickableLinks) {
            binding.primaryText.linksClickable = true
            binding.primaryText.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun setTitle(title: CharSequence?) {
        setTitleText(title, false, false)
    }

    fun setTitle(title: Int) {
        binding.primaryText.setText(title)
    }

    fun setTitleMode(titleMode: Int) {
        titleHelper.setStyle(titleMode)
    }

    /**
     * Visibility is checked on the resolved text, so a resource that resolves to an empty string
     * hides the subtitle.
     */
    fun setSubtitle(subtitle: Int) {
        binding.subtitle.setText(subtitle)
        if (TextUtils.isEmpty(binding.subtitle.text)) {
            binding.subtitle.visibility = View.GONE
        } else {
            binding.subtitle.visibility = View.VISIBLE
        }
    }

    fun setSubtitle(subtitle: CharSequence?) {
        setSubtitleText(subtitle, false, false)
    }

    fun setSubtitleMode(subtitleMode: Int) {
        subtitleHelper.setStyle(subtitleMode)
    }

    /**
     * Empty input hides the label but leaves the previous text in the hidden view.
     */
    fun setLabel(label: CharSequence?) {
        if (TextUtils.isEmpty(label)) {
            binding.secondaryText.visibility = View.GONE
        } else {
            binding.secondaryText.text = label
            binding.secondaryText.visibility = View.VISIBLE
        }
    }

    /**
     * Always shows the label, even if the resource resolves to an empty string.
     */
    fun setLabel(label: Int) {
        binding.secondaryText.setText(label)
        binding.secondaryText.visibility = View.VISIBLE
    }

    fun setLabelIcon(labelIcon: String?) {
        binding.secondaryText.setStartIconByNameTinted(labelIcon, labelIconColor)
    }

    /**
     * Stores the new color and recolors only an IconFontDrawable already in the start slot (index
     * 0 of the relative compound drawables). Any other or missing drawable is left alone, and the
     * stored color is applied by the next setLabelIcon.
     */
    fun setLabelIconColor(labelIconColor: Int) {
        if (this.labelIconColor == labelIconColor) return
        this.labelIconColor = labelIconColor
        val drawable = binding.secondaryText.compoundDrawablesRelative[0]
        if (drawable is IconFontDrawable) {
            drawable.setColor(ThemeColors.resolveThemeColor(this, labelIconColor))
        }
    }

    fun setStartIcon(value: String?) {
        if (TextUtils.isEmpty(value)) {
            binding.icon.visibility = View.GONE
        } else {
            binding.icon.setIcon(value)
            binding.icon.visibility = View.VISIBLE
        }
    }

    fun setStartIconColor(startColor: Int) {
        binding.icon.setColor(startColor)
    }

    /**
     * The text is assigned before the check, so null or empty input both clears and hides the
     * chip.
     */
    fun setState(state: CharSequence?) {
        binding.chip.text = state
        if (TextUtils.isEmpty(state)) {
            binding.chip.visibility = View.GONE
        } else {
            binding.chip.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the chip unconditionally, unlike the CharSequence overload.
     */
    fun setState(state: Int) {
        binding.chip.setText(state)
        binding.chip.visibility = View.VISIBLE
    }

    fun setStateColors(contentAndBackgroundColor: Int) {
        binding.chip.setContentAndBackgroundColor(contentAndBackgroundColor)
    }

    fun setStateMode(stateMode: Int) {
        stateHelper.setStyle(stateMode)
    }
}
