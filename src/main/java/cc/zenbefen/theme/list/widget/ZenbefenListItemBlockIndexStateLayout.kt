/*
 * A list row that shows an index number, a title, an optional subtitle, an optional label with a
 * start icon, and an optional state chip. init inflates ChipTextBinding2 into this view and hides
 * the label, subtitle and chip. It also wraps the title, subtitle and chip in TitleStyler,
 * SubtitleStyler and ChipStyler, whose setStyle calls are reached through the set…Mode methods.
 * Each setter then writes one view and shows or hides it. labelIconColor links setLabelIcon and
 * setLabelIconColor: the first tints with it, and the second updates it and recolors the icon
 * already shown.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StringRes
import cc.zenbefen.theme.list.ChipStyler
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.resolveThemeColor
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.utils.IconFontDrawable
import app.ui.binding9.ChipTextBinding2
import app.util2.LinkUtils.enableLinkMovement
import app.res3.ThemeAttrs

class ZenbefenListItemBlockIndexStateLayout : ZenbefenListItemLayout {
    private lateinit var binding: ChipTextBinding2
    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler
    private lateinit var stateHelper: ChipStyler

    /**
     * Tint used by setLabelIcon. setLabelIconColor keeps it current and returns early when the
     * value has not changed.
     */
    private var labelIconColor: Int = 2

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        // The stylers below wrap views from this binding, so it must exist before they are built.
        binding = ChipTextBinding2.inflate(LayoutInflater.from(context), this)

        titleHelper = TitleStyler(binding.thirdTextView)
        subtitleHelper = SubtitleStyler(binding.secondTextView)
        stateHelper = ChipStyler(binding.chip)

        binding.materialTextView.visibility = GONE
        binding.secondTextView.visibility = GONE
        binding.chip.visibility = GONE
    }

    fun setSubtitle(subtitle: CharSequence?) {
        setSubtitleText(subtitle, false, false)
    }

    fun setSubtitle(@StringRes strId: Int) {
        binding.secondTextView.setText(strId)
        if (TextUtils.isEmpty(binding.secondTextView.text)) {
            binding.secondTextView.visibility = GONE
        } else {
            binding.secondTextView.visibility = VISIBLE
        }
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    fun setSubtitleText(
        sequence: CharSequence?,
        enableInResponder: Boolean,
        enableInNestedClickableScrollingView: Boolean) {
        binding.secondTextView.text = sequence
        // Link handling is set up only when the text is non-empty. enableInResponder takes
        // precedence, and with both flags false the earlier movement method is kept.
        if (TextUtils.isEmpty(binding.secondTextView.text)) {
            binding.secondTextView.visibility = GONE
        } else {
            if (enableInResponder) {
                enableLinkMovement(binding.secondTextView, 7)
            } else if (enableInNestedClickableScrollingView) {
                binding.secondTextView.linksClickable = true
                binding.secondTextView.movementMethod = LinkMovementMethod.getInstance()
            }
            binding.secondTextView.visibility = VISIBLE
        }
    }

    fun setTitle(title: CharSequence?) {
        setTitleText(title, false, false)
    }

    fun setTitle(@StringRes strId: Int) {
        // Title visibility is never changed by either setTitle overload or setTitleText.
        binding.thirdTextView.setText(strId)
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setTitleText(
        title: CharSequence?,
        enableInResponder: Boolean,
        enableInNestedClickableScrollingView: Boolean
    ) {
        binding.thirdTextView.text = title
        if (enableInResponder) {
            enableLinkMovement(binding.thirdTextView, 7)
        } else if (enableInNestedClickableScrollingView) {
            binding.thirdTextView.linksClickable = true
            binding.thirdTextView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun setIndex(index: Int) {
        // Shown as plain decimal text, so setIndex(12) displays "12" and a negative index keeps
        // its minus sign.
        binding.firstTextView.text = index.toString()
    }

    fun setLabel(title: CharSequence?) {
        if (TextUtils.isEmpty(title)) {
            binding.materialTextView.visibility = GONE
        } else {
            binding.materialTextView.text = title
            binding.materialTextView.visibility = VISIBLE
        }
    }

    fun setLabel(@StringRes strId: Int) {
        binding.materialTextView.setText(strId)
        binding.materialTextView.visibility = VISIBLE
    }

    fun setLabelIcon(icon: String?) {
        binding.materialTextView.setStartIconByNameTinted(icon, labelIconColor)
    }

    fun setLabelIconColor(iconColor: Int) {
        if (labelIconColor == iconColor) return
        labelIconColor = iconColor

        // Index 0 of compoundDrawablesRelative is the start drawable. It is recolored only when it
        // is an IconFontDrawable; otherwise the new color waits for the next setLabelIcon.
        val drawables = binding.materialTextView.compoundDrawablesRelative
        val iconDrawable = drawables[0]

        if (iconDrawable is IconFontDrawable) {
            val color = resolveThemeColor(iconColor)
            iconDrawable.setColor(color)
        }
    }

    fun setState(state: CharSequence?) {
        // The text is written before the check, so a null or empty state both clears the chip and
        // hides it.
        binding.chip.text = state
        if (TextUtils.isEmpty(state)) {
            binding.chip.visibility = GONE
        } else {
            binding.chip.visibility = VISIBLE
        }
    }

    fun setState(@StringRes strId: Int) {
        // Unlike the CharSequence overload, this shows the chip without checking whether the
        // resource text is empty.
        binding.chip.setText(strId)
        binding.chip.visibility = VISIBLE
    }

    fun setStateMode(mode: Int) {
        // Styling is delegated to the ChipStyler built in init, which wraps binding.chip.
        stateHelper.setStyle(mode)
    }

}
