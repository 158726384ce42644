/*
 * A list row that pairs a check control with a switch, and the switch is visible only while the
 * row is checked. Check changes pass through innerCheckedListener, which refreshes the switch's
 * visibility and then notifies onCheckedChangeListener. Switch changes reach
 * onSwitchChangeListener unless setSwitchChecked is writing the value. setChecked and toggle
 * detach the inner listener while they write: setChecked stays silent, while toggle reports the
 * change itself. All views and stylers are created in init, so it must have run before any setter
 * is called.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Checkable
import android.widget.CompoundButton
import app.res3.ThemeAttrs
import app.ui.binding9.ZenbefenListItemCheckSwitchBinding
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenSwitch
import cc.zenbefen.theme.material.applyDefaultInsets

class ZenbefenListItemCheckSwitchLayout : ZenbefenListItemLayout, Checkable {

    private lateinit var binding: ZenbefenListItemCheckSwitchBinding
    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler
    /**
     * Starts true, so user switch changes are forwarded from the start.
     */
    private var switchChangeEnabled: Boolean = true

    var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    var onSwitchChangeListener: ZenbefenSwitch.OnCheckedChangeListener? = null

    /**
     * The same instance is used by init, the init block, setChecked and toggle, so it can be
     * detached and reattached around programmatic writes.
     */
    private val innerCheckedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        updateSwitchVisibility()
        onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
    }

    init {
        // init(context, attrs) runs from the superclass constructor, before the listener above exists.
        binding.check.setOnCheckedChangeListener(innerCheckedListener)
    }

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    /**
     * Sets every lateinit field and wires both listeners; the check listener set here is set again
     * by the init block below.
     */
    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ZenbefenListItemCheckSwitchBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.title)
        subtitleHelper = SubtitleStyler(binding.subtitle)

        binding.check.applyDefaultInsets()
        binding.check.setOnCheckedChangeListener(innerCheckedListener)

        binding.switchbox.applyDefaultInsets()
        // Switch changes are only forwarded outside of setSwitchChecked
        binding.switchbox.setOnCheckedChangeListener { button: ZenbefenSwitch, isChecked: Boolean ->
            if (switchChangeEnabled) {
                onSwitchChangeListener?.onCheckedChanged(button, isChecked)
            }
        }
    }

    override fun isChecked(): Boolean {
        return binding.check.isChecked
    }

    /**
     * A tap on an unchecked row checks it and consumes the click without calling super. A tap on a
     * checked row goes to super.performClick, so this path never unchecks the row. Example: with
     * isChecked false, a tap makes toggle set it true and returns true.
     */
    override fun performClick(): Boolean {
        if (!isChecked) {
            toggle()
            return true
        }
        return super.performClick()
    }

    /**
     * The state is written while the listener is detached, so onCheckedChangeListener is not told;
     * only the switch visibility follows the new state.
     */
    override fun setChecked(checked: Boolean) {
        binding.check.setOnCheckedChangeListener(null)
        binding.check.isChecked = checked
        binding.check.setOnCheckedChangeListener(innerCheckedListener)
        updateSwitchVisibility()
    }

    override fun toggle() {
        binding.check.setOnCheckedChangeListener(null)
        binding.check.toggle()
        binding.check.setOnCheckedChangeListener(innerCheckedListener)

        // Called by hand after the listener is reattached, so the callback sees the flipped state;
        // it runs before the switch visibility is updated.
        onCheckedChangeListener?.onCheckedChanged(binding.check, isChecked)
        updateSwitchVisibility()
    }

    private fun updateSwitchVisibility() {
        val isChecked = isChecked
        // INVISIBLE rather than GONE keeps the switch's space reserved, so the row does not shift
        // when the checked state changes.
        binding.switchbox.visibility = if (isChecked) VISIBLE else INVISIBLE
    }

    fun setSubtitle(resId: Int) {
        binding.subtitle.setText(resId)
        binding.subtitle.visibility = VISIBLE
    }

    /**
     * Null or empty text hides the subtitle with GONE, which frees its space; the resource
     * overload above always shows it.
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

    fun setSwitchChecked(checked: Boolean) {
        // Forwarding is off only for this write, so a programmatic change does not reach
        // onSwitchChangeListener but a later user change does.
        switchChangeEnabled = false
        binding.switchbox.isChecked = checked
        switchChangeEnabled = true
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
}
