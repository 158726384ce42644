/*
 * Builds a card-style list row with a title, a label with an optional icon, a subtitle, a start
 * image and a state chip. All of these views are inflated in init, which overrides the
 * superclass's init and calls it first. init hides every part except the title, and each setter
 * shows its own part again. Setters taking a CharSequence hide their part on empty text, while the
 * resource-id versions of setLabel and setState always show it. Styling modes are passed to
 * TitleStyler, SubtitleStyler and ChipStyler, each wrapping one view. Because the fields are
 * lateinit, any setter called before init throws.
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
import app.ui.binding9.ChipCardBinding
import app.res3.ThemeAttrs
import app.util2.LinkUtils

class ZenbefenListItemBlockIconStateLayout : ZenbefenListItemLayout {
    private lateinit var binding: ChipCardBinding

    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler
    private lateinit var stateHelper: ChipStyler

    /**
     * Holds the unresolved color value for setLabelIcon; setLabelIconColor resolves it through
     * ThemeColors before applying it to an existing icon.
     */
    private var labelIconColor = 2

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        val binding = ChipCardBinding.inflate(LayoutInflater.from(context), this)
        this.binding = binding

        titleHelper = TitleStyler(binding.primaryText)
        subtitleHelper = SubtitleStyler(binding.subtitle)
        stateHelper = ChipStyler(binding.chip)

        binding.secondaryText.visibility = View.GONE
        binding.subtitle.visibility = View.GONE
        binding.image.visibility = View.GONE
        binding.chip.visibility = View.GONE
    }

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemBlockIconStateStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemBlockIconStateStyle)

    fun setSubtitleText(title: CharSequence?, email: Boolean, web: Boolean) {
        binding.subtitle.text = title
        // The check reads the view's text after it is assigned, so a null title counts as empty
        // and hides the subtitle; link handling is only set up for non-empty text.
        if (TextUtils.isEmpty(binding.subtitle.text)) {
            binding.subtitle.visibility = View.GONE
        } else {
            // email wins when both flags are true; with neither flag set, any movement method set
            // earlier stays on the view.
            if (email) {
                LinkUtils.enableLinkMovement(
                    binding.subtitle,
                    7
                )
            } else if (web) {
                binding.subtitle.linksClickable = true
                binding.subtitle.movementMethod = LinkMovementMethod.getInstance()
            }
            binding.subtitle.visibility = View.VISIBLE
        }
    }

    fun setTitleText(title: CharSequence?, email: Boolean, web: Boolean) {
        binding.primaryText.text = title
        // Unlike the subtitle, the title keeps its visibility even when its text is empty.
        if (email) {
            LinkUtils.enableLinkMovement(
                binding.primaryText,
                7
            )
        } else if (web) {
            binding.primaryText.linksClickable = true
            binding.primaryText.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun setLabel(label: Int) {
        // Shows the label even if the resource string is empty, unlike setLabel(CharSequence).
        binding.secondaryText.setText(label)
        binding.secondaryText.visibility = View.VISIBLE
    }

    fun setLabelIcon(icon: String?) {
        // Uses the stored labelIconColor, so calling setLabelIconColor first tints the new icon,
        // while calling it afterwards recolors the existing one.
        binding.secondaryText.setStartIconByNameTinted(icon, labelIconColor)
    }

    fun setLabelIconColor(color: Int) {
        // Equal values return early; for example, passing the initial 2 again changes nothing,
        // even if the icon was drawn some other way.
        if (labelIconColor == color) return
        labelIconColor = color
        // Only an IconFontDrawable in the start slot is recolored; other drawables keep their
        // color.
        val startIcon = binding.secondaryText.compoundDrawablesRelative[0]
        if (startIcon is IconFontDrawable) {
            startIcon.setColor(ThemeColors.resolveThemeColor(this, color))
        }
    }

    fun setStartIcon(icon: Int) {
        binding.image.setImageResource(icon)
        // Nothing in this class hides the image again once it has been shown.
        binding.image.visibility = View.VISIBLE
    }

    fun setState(text: CharSequence?) {
        binding.chip.text = text
        // Checks the argument rather than the view's text; null or empty hides the chip.
        if (TextUtils.isEmpty(text)) {
            binding.chip.visibility = View.GONE
        } else {
            binding.chip.visibility = View.VISIBLE
        }
    }

    fun setStateMode(mode: Int) {
        stateHelper.setStyle(mode)
    }

    fun setSubtitle(title: Int) {
        binding.subtitle.setText(title)
        // Unlike setSubtitleText, this sets up no link handling, though a movement method set
        // earlier stays.
        if (TextUtils.isEmpty(binding.subtitle.text)) {
            binding.subtitle.visibility = View.GONE
        } else {
            binding.subtitle.visibility = View.VISIBLE
        }
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    fun setTitle(title: Int) {
        binding.primaryText.setText(title)
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    /**
     * Passes both flags as false, so no new link handling is added; one set by an earlier call
     * stays.
     */
    fun setTitle(title: CharSequence?) {
        setTitleText(title, false, false)
    }

    fun setLabel(label: CharSequence?) {
        // An empty label hides the view but leaves its previous text in place.
        if (TextUtils.isEmpty(label)) {
            binding.secondaryText.visibility = View.GONE
            return
        }
        binding.secondaryText.text = label
        binding.secondaryText.visibility = View.VISIBLE
    }

    fun setState(state: Int) {
        // Always shows the chip, even if the resource string is empty.
        binding.chip.setText(state)
        binding.chip.visibility = View.VISIBLE
    }

    fun setSubtitle(title: CharSequence?) {
        setSubtitleText(title, false, false)
    }
}
