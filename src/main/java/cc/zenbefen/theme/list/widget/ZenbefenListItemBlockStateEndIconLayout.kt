/*
 * A list row view that inflates an icon, chip and text layout into itself and routes each touch
 * through handleTouch in the companion. init wraps the title, subtitle and chip in stylers, hides
 * the label, subtitle, start icon and chip, and installs the touch listener. Most setters show or
 * hide their view by whether the given value is empty, while setLabel(id) and setState(id) always
 * show theirs. setLabelIcon and setLabelIconColor share labelIconColor, so the order of those two
 * calls decides which tint an icon gets.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import app.ui.binding9.IconChipTextBinding
import cc.zenbefen.theme.list.ChipStyler
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.utils.IconFontDrawable
import app.res3.ThemeAttrs
import app.util2.LinkUtils

/**
 * Same kind of row as ZenbefenListItemBlockLayout, plus a state chip. A tap on the right half can go
 * to a separate listener.
 */
class ZenbefenListItemBlockStateEndIconLayout : ZenbefenListItemLayout {

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    /**
     * Checked on every release; while it is null, taps anywhere fall back to performClick.
     */
    var secondaryClickListener: ((ZenbefenListItemBlockStateEndIconLayout) -> Unit)? = null

    private lateinit var binding: IconChipTextBinding

    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler
    private lateinit var stateHelper: ChipStyler

    /**
     * Tint used by setLabelIcon; setLabelIconColor compares against it to skip repeat updates.
     */
    private var labelIconColor: Int = 2

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)

        binding = IconChipTextBinding.inflate(LayoutInflater.from(context), this)

        titleHelper = TitleStyler(binding.primaryText)
        subtitleHelper = SubtitleStyler(binding.subtitle)
        stateHelper = ChipStyler(binding.chip)

        binding.secondaryText.visibility = GONE
        binding.subtitle.visibility = GONE
        binding.startIcon.visibility = GONE
        // The end icon is not hidden here, so it keeps its inflated visibility until setEndIcon is
        // called.
        binding.chip.visibility = GONE

        // Passes this layout so handleTouch can reach secondaryClickListener; because handleTouch
        // returns true, the view's own onTouchEvent never runs, and clicks happen only through its
        // explicit performClick.
        setOnTouchListener { view, event -> handleTouch(this, view, event) }
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    fun setStateMode(mode: Int) {
        stateHelper.setStyle(mode)
    }

    fun setTitle(text: CharSequence?) {
        setTitleText(text, false, false)
    }

    fun setTitle(id: Int) {
        binding.primaryText.setText(id)
    }

    fun setTitleText(text: CharSequence?, autoLink: Boolean, linkify: Boolean) {
        binding.primaryText.text = text
        // autoLink wins over linkify; with both false, link handling set by an earlier call stays.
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
        if (TextUtils.isEmpty(binding.subtitle.text)) {
            binding.subtitle.visibility = GONE
        } else {
            binding.subtitle.visibility = VISIBLE
        }
    }

    fun setSubtitleText(text: CharSequence?, autoLink: Boolean, linkify: Boolean) {
        binding.subtitle.text = text
        // Unlike setSubtitle(id), this tests the argument rather than the view's text, so null or
        // empty input hides the subtitle and skips link setup.
        if (text.isNullOrEmpty()) {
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

    fun setLabel(id: Int) {
        binding.secondaryText.setText(id)
        binding.secondaryText.visibility = VISIBLE
    }

    fun setLabel(text: CharSequence?) {
        // The text is assigned before the check, so hiding the label also clears it.
        binding.secondaryText.text = text
        binding.secondaryText.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setLabelIcon(name: String?) {
        binding.secondaryText.setStartIconByNameTinted(name, labelIconColor)
    }

    fun setLabelIconColor(color: Int) {
        if (labelIconColor == color) return
        labelIconColor = color
        // Only an IconFontDrawable in the start slot of compoundDrawablesRelative is recolored,
        // resolved against this view's theme; otherwise only the stored tint changes, for the next
        // setLabelIcon.
        binding.secondaryText.compoundDrawablesRelative[0]?.let {
            if (it is IconFontDrawable) {
                it.setColor(ThemeColors.resolveThemeColor(this, color))
            }
        }
    }

    fun setStartIcon(name: String?) {
        // An empty name hides the icon and leaves the previous one set.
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
        // The name goes to setIcon even when empty, and visibility then follows its emptiness.
        binding.endIcon.setIcon(name)
        binding.endIcon.visibility = if (name.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setEndIconColor(color: Int) {
        binding.endIcon.setColor(color)
    }

    fun setState(text: CharSequence?) {
        binding.chip.text = text
        // Null or empty text hides the chip; setState(id) below always shows it.
        binding.chip.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setState(id: Int) {
        binding.chip.setText(id)
        binding.chip.visibility = VISIBLE
    }

    /**
     * On touch release, a touch on the right half of the view goes to the secondary
     * click listener when one is set; otherwise a regular click is performed.
     * All touch events are consumed.
     */
    companion object {
        private fun handleTouch(
            layout: ZenbefenListItemBlockStateEndIconLayout,
            view: View,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    // measuredWidth / 2 is integer division: at a width of 401 the split is 200,
                    // so a release at x = 200.0 counts as the right half and invokes the listener
                    // when one is set.
                    return if (event.x >= view.measuredWidth / 2
                        && layout.secondaryClickListener != null
                    ) {
                        layout.secondaryClickListener?.invoke(layout)
                        true
                    } else {
                        view.performClick()
                        true
                    }
                }

                else -> return true
            }
        }
    }
}
