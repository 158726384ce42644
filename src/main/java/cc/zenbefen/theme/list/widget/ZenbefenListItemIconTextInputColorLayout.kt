package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import cc.zenbefen.theme.material.resolveThemeColor
import cc.zenbefen.theme.material.applyDefaultInsets
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.material.setStartIconTinted
import cc.zenbefen.theme.utils.IconFontDrawable
import app.ui.binding9.CircleButtonBinding
import app.res3.ThemeAttrs

/**
 * A custom layout with "label (optional) / text input / icon button / color button".
 *
 * It can be used in list view items.
 */
class ZenbefenListItemIconTextInputColorLayout : ZenbefenListItemLayout {

    private lateinit var binding: CircleButtonBinding

    var onIconClickListener: ((tag: Any) -> Unit)? = null
    var onTextInputChangedListener: ((tag: Any, value: String, errorMessage: CharSequence?) -> Unit)? = null
    var onColorClickListener: ((tag: Any) -> Unit)? = null

    /**
     * Kept so icons set later are tinted with the last color given, and so an unchanged color
     * skips the recolor.
     */
    private var labelIconColor: Int = 2

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
    constructor(context: Context, set: AttributeSet?) : super(context, set, ThemeAttrs.listItemStyle)

    override fun init(
        context: Context,
        set: AttributeSet?,
    ) {
        super.init(context, set)

        binding = CircleButtonBinding.inflate(LayoutInflater.from(context), this)
        binding.inputLayout.setLabelVisibility(false)
        // Reports only while the input is visible and its tag is an Int. The tag is set by
        // setTextInputItem, so no change is reported before that call.
        binding.inputLayout.setOnTextValidationChanged { value, errorMessage ->
            if (binding.inputLayout.isVisible) {
                (binding.inputLayout.tag as? Int)?.let { onTextInputChangedListener?.invoke(it, value, errorMessage) }
            }
        }

        // The tag is read at click time; clicks before setColorItem or setIconItem have no Int tag
        // and are dropped.
        binding.button.setOnClickListener { v -> dispatchColorClick(this, v) }
        binding.button.applyDefaultInsets()

        binding.iconView.setOnClickListener { v -> dispatchIconClick(this, v) }
    }

    companion object {
        /**
         * A tag that is missing or not an Int produces no callback.
         */
        private fun dispatchColorClick(
            layout: ZenbefenListItemIconTextInputColorLayout,
            view: View,
        ) {
            (view.tag as? Int)?.let { layout.onColorClickListener?.invoke(it) }
        }

        private fun dispatchIconClick(
            layout: ZenbefenListItemIconTextInputColorLayout,
            view: View,
        ) {
            (view.tag as? Int)?.let { layout.onIconClickListener?.invoke(it) }
        }
    }

    /**
     * Sets color item color and tag.
     *
     * @param tag the item tag.
     * @param color the item color.
     */
    fun setColorItem(
        tag: Int,
        color: Int,
    ) {
        binding.button.tag = tag
        binding.button.color = color
    }

    /**
     * Sets icon item icon name and tag.
     *
     * @param tag the item tag.
     * @param icon the optional icon string.
     */
    fun setIconItem(
        tag: Int,
        icon: String?,
    ) {
        binding.iconView.tag = tag
        binding.iconView.setIcon(icon)
    }

    /**
     * Sets text input item properties.
     *
     * @param tag the item tag.
     * @param value the input value.
     * @param hintResId the input hint resource id, or -1 for no hint.
     */
    fun setTextInputItem(
        tag: Int,
        value: CharSequence?,
        @StringRes hintResId: Int,
    ) {
        binding.inputLayout.tag = tag
        binding.inputLayout.setText(value)

        // -1 means no hint and clears any earlier one.
        if (hintResId == -1) {
            binding.inputLayout.setHint(null)
        } else {
            binding.inputLayout.setHint(hintResId)
        }
    }

    /**
     * Sets label resource.
     *
     * @param labelResId the label resource id.
     */
    fun setLabel(@StringRes labelResId: Int) {
        binding.textView.setText(labelResId)
        // Shown again here because setLabel with an empty string may have hidden it.
        binding.textView.isVisible = true
    }

    /**
     * Sets the label icon by name.
     */
    fun setLabelIcon(name: String?) {
        binding.textView.setStartIconByNameTinted(name, labelIconColor)
    }

    fun setLabelIconColor(
        color: Int,
    ) {
        // Skips the recolor when the color has not changed.
        if (labelIconColor == color) {
            return
        }

        labelIconColor = color

        // Only an icon-font start drawable is recolored; other icons take the new color only when
        // an icon is next set.
        val startDrawable = binding.textView.compoundDrawablesRelative[0]
        if (startDrawable is IconFontDrawable) {
            startDrawable.setColor(resolveThemeColor(color))
        }
    }

    fun setLabelIconResId(
        @DrawableRes iconResId: Int,
    ) {
        binding.textView.setStartIconTinted(iconResId, labelIconColor)
    }

    /**
     * Sets label string; hides the label when it is empty.
     *
     * @param label the label string.
     */
    fun setLabel(label: CharSequence?) {
        // Null and empty both hide the label and keep its previous text.
        if (label.isNullOrEmpty()) {
            binding.textView.isVisible = false
        } else {
            binding.textView.text = label
            binding.textView.isVisible = true
        }
    }
}
