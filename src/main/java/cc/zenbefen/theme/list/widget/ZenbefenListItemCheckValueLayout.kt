/*
 * A list row that pairs a check control with a value text, and the value with its optional end
 * icon is shown only while the row is checked. Check changes pass through innerCheckedListener,
 * which refreshes the value's visibility and then notifies onCheckedChangeListener. setChecked
 * writes the state silently, while toggle detaches the listener, flips the state and reports the
 * change itself. Title, subtitle and value setters write straight to the inflated views, which
 * exist only after init has run.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Checkable
import android.widget.CompoundButton
import app.res3.ThemeAttrs
import app.ui.binding9.ZenbefenListItemCheckValueBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.applyDefaultInsets
import cc.zenbefen.theme.material.resolveThemeColor
import cc.zenbefen.theme.utils.IconFontDrawable

class ZenbefenListItemCheckValueLayout : ZenbefenListItemLayout, Checkable {

    private lateinit var binding: ZenbefenListItemCheckValueBinding
    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler

    var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * A getter with no backing field, so each read builds a new listener. It can be read even
     * during superclass construction, so no init block is needed to register it again.
     */
    private val innerCheckedListener get() = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        updateValueVisibility()
        onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
    }

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ZenbefenListItemCheckValueBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.title)
        subtitleHelper = SubtitleStyler(binding.subtitle)

        binding.check.applyDefaultInsets()
        binding.check.setOnCheckedChangeListener(innerCheckedListener)
    }

    override fun isChecked(): Boolean {
        return binding.check.isChecked
    }

    /**
     * A tap on an unchecked row checks it and consumes the click. A tap on a checked row falls
     * through to super.performClick and leaves the row checked.
     */
    override fun performClick(): Boolean {
        if (!isChecked) {
            toggle()
            return true
        }
        return super.performClick()
    }

    /**
     * The listener is off during the write, so callers are not notified of this change.
     */
    override fun setChecked(checked: Boolean) {
        binding.check.setOnCheckedChangeListener(null)
        binding.check.isChecked = checked
        binding.check.setOnCheckedChangeListener(innerCheckedListener)
        updateValueVisibility()
    }

    override fun toggle() {
        binding.check.setOnCheckedChangeListener(null)
        binding.check.toggle()
        binding.check.setOnCheckedChangeListener(innerCheckedListener)

        // Reported after the listener is reattached, with isChecked already holding the flipped
        // value.
        onCheckedChangeListener?.onCheckedChanged(binding.check, isChecked)
        updateValueVisibility()
    }

    private fun updateValueVisibility() {
        val isChecked = isChecked
        // INVISIBLE keeps the value's space reserved, so the row does not reflow when the check
        // changes.
        binding.value.visibility = if (isChecked) VISIBLE else INVISIBLE
    }

    fun setEndIcon(icon: Int) {
        binding.value.setEndIcon(icon)
    }

    fun setEndIcon(value: String?) {
        binding.value.setEndIcon(value)
    }

    /**
     * colorRes is resolved through resolveThemeColor and applied to the end icon as a single-color
     * tint.
     */
    fun setEndIconColor(colorRes: Int) {
        val color = resolveThemeColor(colorRes)
        binding.value.setEndIconColorStateList(ColorStateList.valueOf(color))

        // Index 2 of the relative compound drawables is the end slot. An IconFontDrawable there is
        // also given the color directly, and an empty slot is skipped.
        binding.value.compoundDrawablesRelative[2]?.let { icon ->
            if (icon is IconFontDrawable) {
                icon.setColor(color)
            }
        }
    }

    fun setSubtitle(resId: Int) {
        binding.subtitle.setText(resId)
        binding.subtitle.visibility = VISIBLE
    }

    /**
     * Null or empty text hides the subtitle with GONE.
     */
    fun setSubtitle(text: CharSequence?) {
        binding.subtitle.text = text
        if (TextUtils.isEmpty(text)) {
            binding.subtitle.visibility = GONE
        } else {
            binding.subtitle.visibility = VISIBLE
        }
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    fun setTitle(resId: Int) {
        binding.title.setText(resId)
    }

    fun setTitle(text: CharSequence?) {
        binding.title.text = text
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setValue(text: CharSequence?) {
        binding.value.text = text
    }
}
