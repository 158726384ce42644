/*
 * A list row with a title, an optional subtitle, a label with a tinted start icon, a start icon
 * and a trailing switch, inflated from IconSwitchTextBinding. Switch changes reach the public
 * onCheckedChangeListener through a forwarding listener: a lambda set in init, which the lazy
 * onCheckedChanged replaces at the first setChecked. Whether the switch can be used depends on
 * both the row's enabled state and switchEnabled, which setChildEnabled and setSwitchEnabled
 * combine. Clicking the row toggles the switch while the switch is enabled.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenSwitch
import cc.zenbefen.theme.material.ZenbefenSwitch.OnCheckedChangeListener
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.utils.IconFontDrawable
import app.ui.binding9.IconSwitchTextBinding
import app.res3.ThemeAttrs

class ZenbefenListItemBlockSwitchLayout : ZenbefenListItemLayout {

    constructor(context: Context) : super(context, attrs = null, defaultStyleAttr = ThemeAttrs.listItemBlockStyle)

    constructor(context: Context, attrs: AttributeSet?)
        : super(context, attrs, defaultStyleAttr = ThemeAttrs.listItemBlockStyle)

    private lateinit var binding: IconSwitchTextBinding
    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler

    private var labelIconColor: Int = 2
    /**
     * Separate switch gate: while false, the switch stays disabled whatever enabled state the row
     * passes down.
     */
    private var switchEnabled = true

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)

        binding = IconSwitchTextBinding.inflate(LayoutInflater.from(context), this)

        // Here secondTextView holds the title, firstTextView the subtitle and materialTextView the
        // label.
        titleHelper = TitleStyler(binding.secondTextView)
        subtitleHelper = SubtitleStyler(binding.firstTextView)
        binding.materialTextView.visibility = View.GONE
        binding.firstTextView.visibility = View.GONE
        binding.iconView.visibility = View.GONE
        // Reads onCheckedChangeListener at each change, so a listener assigned after init is still
        // called.
        binding.toggleSwitch.setOnCheckedChangeListener { button, isChecked ->
            onCheckedChangeListener?.onCheckedChanged(
                button,
                isChecked
            )
        }
    }

    /**
     * For the switch, the requested state applies only while switchEnabled is true; for example,
     * enabled=true with switchEnabled=false leaves it disabled. Other children get the parent
     * behavior.
     */
    override fun setChildEnabled(child: View, enabled: Boolean) {
        if (child == binding.toggleSwitch) {
            if (switchEnabled) {
                binding.toggleSwitch.isEnabled = enabled
            } else {
                binding.toggleSwitch.isEnabled = false
            }
        } else {
            super.setChildEnabled(child, enabled)
        }
    }

    /**
     * Toggles before calling super, so the switch already holds its new state when the parent's
     * click handling runs. With a disabled switch the click still goes through, but nothing
     * toggles.
     */
    override fun performClick(): Boolean {
        if (binding.toggleSwitch.isEnabled) {
            toggle()
        }
        return super.performClick()
    }

    fun toggle() {
        binding.toggleSwitch.toggle()
    }

    /**
     * Created on the first setChecked and then reused, so each call reattaches the same forwarding
     * instance.
     */
    private val onCheckedChanged: OnCheckedChangeListener
            by lazy {
                object : OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: ZenbefenSwitch, isChecked: Boolean) {
                        onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
                    }
                }
            }

    var onCheckedChangeListener: OnCheckedChangeListener? = null

    /**
     * After the first call, the lambda from init is gone and this forwarding listener takes its
     * place. Both forward to onCheckedChangeListener, so listeners see no difference.
     */
    fun setChecked(checked: Boolean) {
        // Detach the listener so the state change is not reported, then attach the forwarding one
        binding.toggleSwitch.clearOnCheckedChangeListener()
        binding.toggleSwitch.isChecked = checked
        binding.toggleSwitch.setOnCheckedChangeListener(onCheckedChanged)
    }

    fun setTitle(title: CharSequence?) {
        binding.secondTextView.text = title
    }

    fun setTitle(title: Int) {
        binding.secondTextView.setText(title)
    }

    fun setTitleMode(titleMode: Int) {
        titleHelper.setStyle(titleMode)
    }

    /**
     * Empty input hides the label but keeps its previous text; setLabel(Int) always shows the
     * label.
     */
    fun setLabel(label: CharSequence?) {
        if (TextUtils.isEmpty(label)) {
            binding.materialTextView.visibility = View.GONE
        } else {
            binding.materialTextView.text = label
            binding.materialTextView.visibility = View.VISIBLE
        }
    }

    fun setLabel(label: Int) {
        binding.materialTextView.setText(label)
        binding.materialTextView.visibility = View.VISIBLE
    }

    fun setLabelIcon(labelIcon: String?) {
        binding.materialTextView.setStartIconByNameTinted(labelIcon, labelIconColor)
    }

    /**
     * Skipped when the color is unchanged. Otherwise only an IconFontDrawable in the start slot is
     * recolored, and in other cases the stored color is used by the next setLabelIcon.
     */
    fun setLabelIconColor(labelIconColor: Int) {
        if (this.labelIconColor == labelIconColor) return
        this.labelIconColor = labelIconColor
        val drawable = binding.materialTextView.compoundDrawablesRelative[0]
        if (drawable is IconFontDrawable) {
            drawable.setColor(ThemeColors.resolveThemeColor(this, labelIconColor))
        }
    }

    fun setStartIcon(value: String?) {
        if (TextUtils.isEmpty(value)) {
            binding.iconView.visibility = View.GONE
        } else {
            binding.iconView.setIcon(value)
            binding.iconView.visibility = View.VISIBLE
        }
    }

    fun setStartIconColor(startColor: Int) {
        binding.iconView.setColor(startColor)
    }

    /**
     * Null or empty input clears the text and hides the subtitle.
     */
    fun setSubtitle(subtitle: CharSequence?) {
        binding.firstTextView.text = subtitle
        binding.firstTextView.visibility =
            if (TextUtils.isEmpty(subtitle)) View.GONE else View.VISIBLE
    }

    /**
     * Visibility is checked on the resolved text, so an empty string resource hides the subtitle.
     */
    fun setSubtitle(subtitle: Int) {
        binding.firstTextView.setText(subtitle)
        binding.firstTextView.visibility =
            if (TextUtils.isEmpty(binding.firstTextView.text)) View.GONE else View.VISIBLE
    }

    fun setSubtitleMode(subtitleMode: Int) {
        subtitleHelper.setStyle(subtitleMode)
    }

    /**
     * Applies the change at once using the row's current isEnabled, so turning the flag back on
     * re-enables the switch only if the row itself is enabled.
     */
    fun setSwitchEnabled(switchEnabled: Boolean) {
        this.switchEnabled = switchEnabled
        binding.toggleSwitch.isEnabled = isEnabled && switchEnabled
    }
}
