/*
 * A list row view that inflates a title-and-icons layout into itself and offers setters for the
 * title, subtitle, a secondary label and start and end icons. init builds the binding, hands the
 * title and subtitle to their stylers and hides every optional part, so a fresh row shows only its
 * title until setters fill in the rest. Most text setters decide visibility from emptiness, but
 * the title is never hidden. The label icon setters and setLabelIconColor share labelIconColor: a
 * color set first tints the next icon, and a color set later recolors the current icon.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import app.ui.binding9.TitleIconBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.material.setStartIconTinted
import cc.zenbefen.theme.utils.IconFontDrawable
import app.res3.ThemeAttrs
import app.util2.LinkUtils

class ZenbefenListItemBlockLayout : ZenbefenListItemLayout {

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    /**
     * Set in init; every method below reads it, so calling a setter before init has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: TitleIconBinding

    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler

    /**
     * Label colors taken from the inflated view in init, kept so setLabelColor(null) can return to
     * them after a custom color.
     */
    private var labelTextColors: ColorStateList? = null
    private var labelIconColor: Int = 2

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)

        binding = TitleIconBinding.inflate(LayoutInflater.from(context), this)

        titleHelper = TitleStyler(binding.primaryText)
        subtitleHelper = SubtitleStyler(binding.subtitle)

        binding.secondaryText.visibility = GONE

        labelTextColors = binding.secondaryText.textColors

        binding.subtitle.visibility = GONE
        binding.endIcon.visibility = GONE
        binding.startIcon.visibility = GONE
    }

    /**
     * Start icon, end icon, title and label always take the alpha; the subtitle follows only when
     * isDisabledTheme is true and otherwise keeps its own alpha.
     */
    fun setContentAlpha(value: Float, isDisabledTheme: Boolean = false) {
        binding.startIcon.alpha = value
        binding.endIcon.alpha = value
        binding.primaryText.alpha = value
        binding.secondaryText.alpha = value
        if (isDisabledTheme) {
            binding.subtitle.alpha = value
        }
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    fun setTitle(text: CharSequence?) {
        setTitleText(text, false, false)
    }

    /** Limits the title to some lines, ended by an ellipsis; 0 lets it take all it needs. */
    fun setTitleMaxLines(lines: Int) {
        if (lines > 0) {
            binding.primaryText.maxLines = lines
            binding.primaryText.ellipsize = android.text.TextUtils.TruncateAt.END
        } else {
            binding.primaryText.maxLines = Int.MAX_VALUE
            binding.primaryText.ellipsize = null
        }
    }

    fun setTitle(id: Int) {
        binding.primaryText.setText(id)
    }

    fun setTitleText(text: CharSequence?, autoLink: Boolean, linkify: Boolean) {
        binding.primaryText.text = text
        // autoLink takes priority over linkify; with both false, the movement method and
        // clickability from an earlier call stay in place.
        when (autoLink) {
            true -> {
                LinkUtils.enableLinkMovement(binding.primaryText, 7)
            }
            false -> {
                if (linkify) {
                    binding.primaryText.linksClickable = true
                    binding.primaryText.movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }

    fun setSubtitle(text: CharSequence?) {
        setSubtitleText(text, false, false)
    }

    fun setSubtitle(id: Int) {
        binding.subtitle.setText(id)
        // Visibility follows the resolved string, so a resource holding empty text hides the
        // subtitle.
        if (TextUtils.isEmpty(binding.subtitle.text)) {
            binding.subtitle.visibility = GONE
        } else {
            binding.subtitle.visibility = VISIBLE
        }
    }

    fun setSubtitleText(text: CharSequence?, autoLink: Boolean, linkify: Boolean) {
        binding.subtitle.text = text
        // The check reads the view's text after assignment, so null and empty input both hide the
        // subtitle and skip link setup.
        if (TextUtils.isEmpty(binding.subtitle.text)) {
            binding.subtitle.visibility = GONE
        } else {
            when (autoLink) {
                true -> {
                    LinkUtils.enableLinkMovement(binding.subtitle, 7)
                }
                false -> {
                    if (linkify) {
                        binding.subtitle.linksClickable = true
                        binding.subtitle.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
            }
            binding.subtitle.visibility = VISIBLE
        }
    }

    /**
     * Shows the label whatever the resource resolves to, with no emptiness check.
     */
    fun setLabel(id: Int) {
        binding.secondaryText.setText(id)
        binding.secondaryText.visibility = VISIBLE
    }

    fun setLabel(text: CharSequence?) {
        // Null or empty text only hides the label and leaves its old text in the view.
        when (TextUtils.isEmpty(text)) {
            true -> binding.secondaryText.visibility = GONE
            false -> {
                binding.secondaryText.text = text
                binding.secondaryText.visibility = VISIBLE
            }
        }
    }

    fun setLabelIconResId(id: Int) {
        // Uses the stored labelIconColor, so set the color first to have a new icon tinted with
        // it.
        binding.secondaryText.setStartIconTinted(id, labelIconColor)
    }

    fun setLabelIcon(name: String?) {
        binding.secondaryText.setStartIconByNameTinted(name, labelIconColor)
    }

    fun setLabelIconColor(color: Int) {
        if (labelIconColor == color) return
        labelIconColor = color
        // Index 0 of compoundDrawablesRelative is the start drawable; only an IconFontDrawable
        // there is recolored, with the color resolved against this view's theme, while any other
        // drawable keeps its look and only the stored color changes.
        binding.secondaryText.compoundDrawablesRelative[0]?.let {
            if (it is IconFontDrawable) {
                it.setColor(ThemeColors.resolveThemeColor(this, color))
            }
        }
    }

    fun setLabelColor(color: Int?) {
        // Null restores labelTextColors; any other value goes through resolveThemeColor for this
        // view before it is applied.
        if (color == null) {
            binding.secondaryText.setTextColor(labelTextColors)
        } else {
            binding.secondaryText.setTextColor(ThemeColors.resolveThemeColor(this, color))
        }
    }

    fun setStartIcon(name: String?) {
        // A null or empty name hides the icon without clearing it; the end icon below follows the
        // same rule.
        when (TextUtils.isEmpty(name)) {
            true -> binding.startIcon.visibility = GONE
            false -> {
                binding.startIcon.setIcon(name)
                binding.startIcon.visibility = VISIBLE
            }
        }
    }

    fun setStartIconColor(color: Int) {
        binding.startIcon.setColor(color)
    }

    fun setEndIcon(name: String?) {
        when (TextUtils.isEmpty(name)) {
            true -> binding.endIcon.visibility = GONE
            false -> {
                binding.endIcon.setIcon(name)
                binding.endIcon.visibility = VISIBLE
            }
        }
    }

    fun setEndIconColor(color: Int) {
        binding.endIcon.setColor(color)
    }
}
