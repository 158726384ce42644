/*
 * Shows a label above a stepped slider whose stops are the indices of a FontSize array, with a
 * text that names the selected size. init inflates the binding and hooks up the slider, so
 * updateSizes and the label setters need init to have run first. updateSizes sets the slider range
 * and position without notifying anyone. Only a user drag reaches onSliderChanged, which updates
 * the size name and calls onFontSizeChangedListener. The label icon color is held in iconColor and
 * shared by all three icon setters.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StringRes
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.theme.material.resolveThemeColor
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.material.setStartIconTinted
import cc.zenbefen.theme.utils.IconFontDrawable
import com.google.android.material.slider.Slider
import databinding.ListItemFontSizeBinding
import app.res3.ThemeAttrs

/**
 * A custom layout with "label / slider / size name" font size selector.
 *
 * It can be used in list view items.
 */
class ZenbefenListItemFontSizeLayout : ZenbefenListItemLayout {

    /**
     * Assigned in init; any setter called before init runs would throw because the property is
     * still uninitialized.
     */
    private lateinit var binding: ListItemFontSizeBinding

    /**
     * Called with this layout and the chosen size, and only for slider moves made by the user.
     */
    var onFontSizeChangedListener: ((layout: ZenbefenListItemFontSizeLayout, size: FontSize) -> Unit)? = null

    /**
     * Color passed to the tinted icon setters; setLabelIconColor compares against it to skip
     * redundant recoloring.
     */
    private var iconColor: Int = 2

    var sizes = emptyArray<FontSize>()

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
    constructor(context: Context, set: AttributeSet?) : super(context, set, ThemeAttrs.listItemStyle)

    override fun init(
        context: Context,
        set: AttributeSet?,
    ) {
        super.init(context, set)

        binding = ListItemFontSizeBinding.inflate(LayoutInflater.from(context), this)

        binding.slider.addOnChangeListener(::onSliderChanged)
    }

    /**
     * Updates [sizes] and sets checked item in [ZenbefenListItemFontSizeLayout].
     *
     * @param sizes the font size items
     * @param checked the selected item
     */
    fun updateSizes(
        sizes: Array<FontSize>,
        checked: FontSize?,
    ) {
        // Copied so that later changes to the caller's array cannot shift the index-to-size
        // mapping the slider relies on.
        this.sizes = sizes.copyOf()

        binding.slider.valueFrom = 0f

        // One stop per size: with three sizes the range is 0 to 2, and a value of 1f selects
        // sizes[1].
        binding.slider.valueTo =
            sizes.lastIndex.toFloat()

        binding.slider.stepSize = 1f

        // Example: sizes [SMALL, MEDIUM, LARGE] with checked MEDIUM gives 1f; a null checked, or
        // one not in the array, places the thumb at 0f.
        val sliderValue =
            if (
                checked != null &&
                sizes.contains(checked)
            ) {
                sizes.indexOf(checked).toFloat()
            } else {
                0f
            }

        binding.slider.value = sliderValue

        // The name prefers checked and falls back to the first size; with an empty array and a
        // null checked, the text is set to null.
        val labelSource =
            checked ?: sizes.firstOrNull()

        binding.text.text =
            labelSource?.let { label(it) }
    }

    private fun onSliderChanged(
        slider: Slider,
        value: Float,
        fromUser: Boolean,
    ) {
        // Skips changes made in code, such as updateSizes setting the value, so the listener fires
        // only for user input.
        if (!fromUser) {
            return
        }

        // With stepSize 1 the value is a whole number, and toInt truncates it to the array index.
        val index = value.toInt()

        // Ignores a value that falls outside the current array, e.g. when the slider range and
        // sizes disagree.
        if (
            index < 0 ||
            index >= sizes.size
        ) {
            return
        }

        val checked = sizes[index]

        binding.text.text =
            label(checked)

        onFontSizeChangedListener?.invoke(this, checked)
    }

    /**
     * Sets label resource id.
     *
     * @param labelResId the label resource id
     */
    fun setLabel(@StringRes labelResId: Int) {
        binding.label.setText(labelResId)
    }

    /**
     * Sets the label icon by name.
     */
    fun setLabelIcon(name: String?) {
        binding.label.setStartIconByNameTinted(
            name,
            iconColor,
        )
    }

    /**
     * Sets label icon color.
     */
    fun setLabelIconColor(color: Int) {
        // An equal color is a no-op, so repeated calls do not touch the drawable.
        if (iconColor == color) {
            return
        }

        iconColor = color

        // Index 0 of the relative compound drawables is the start icon. Only an IconFontDrawable
        // is recolored in place; other drawables keep their old tint until an icon setter runs
        // again with the new color.
        val startDrawable =
            binding.label.compoundDrawablesRelative[0]

        if (startDrawable is IconFontDrawable) {

            startDrawable.setColor(
                resolveThemeColor(color),
            )
        }
    }

    /**
     * Sets the icon drawable resource.
     */
    fun setLabelIconResId(iconResId: Int) {
        binding.label.setStartIconTinted(
            iconResId,
            iconColor,
        )
    }

    /**
     * Sets label text string.
     *
     * @param label the label string
     */
    fun setLabel(label: CharSequence?) {
        binding.label.text = label
    }

    companion object {

        /**
         * Maps every FontSize to a fixed English display name; the when has no else branch, so
         * each new FontSize value needs a branch here.
         */
        private fun label(size: FontSize): CharSequence =
            when (size) {

                FontSize.AUTO -> "Auto"

                FontSize.SMALL -> "Small"

                FontSize.MEDIUM -> "Medium"

                FontSize.XMEDIUM -> "XMedium"

                FontSize.LARGE -> "Large"

                FontSize.XLARGE -> "XLarge"

                FontSize.XXLARGE -> "XXLarge"
            }

    }
}
