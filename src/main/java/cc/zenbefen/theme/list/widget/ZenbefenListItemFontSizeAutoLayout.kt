/*
 * Lets a list item pick a font size in one of two ways: AUTO through a switch, or one entry of a
 * size array through a stepped slider whose value is the index into that array. updateSizes must
 * run first to fill sizes and set the slider range, and it flips the switch with isUpdatingSizes
 * raised so that no change is reported. After that, user drags and switch changes update the size
 * label and call onFontSizeChangedListener with the chosen size, or with AUTO when the switch is
 * on.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.material.setStartIconTinted
import cc.zenbefen.theme.utils.IconFontDrawable
import com.google.android.material.slider.Slider
import app.ui.binding9.SwitchSliderTextBinding
import app.res3.ThemeAttrs

class ZenbefenListItemFontSizeAutoLayout : ZenbefenListItemLayout {

    companion object {
        /**
         * Lives in the companion and takes the layout explicitly; it can still reach the private
         * binding because it is declared inside the same class.
         */
        private fun handleSliderChange(
            layout: ZenbefenListItemFontSizeAutoLayout,
            slider: Slider,
            value: Float,
            changed: Boolean
        ) {
            // Only changes made by the user are propagated
            if (!changed) {
                return
            }
            // The slider steps by 1 from 0, so its float value truncates to an index; 2.0 with
            // sizes SMALL, MEDIUM, LARGE picks LARGE.
            val selectedIndex = value.toInt()
            if (selectedIndex in 0..layout.sizes.size) {
                val fontSize = layout.sizes[selectedIndex]
                layout.binding.secondText.text = labelOf(fontSize)
                layout.onFontSizeChangedListener?.invoke(layout, fontSize)
            }
        }

        private fun labelOf(fontSize: FontSize): CharSequence {
            // The when is exhaustive over FontSize, so a new constant will not compile until it
            // gets a label.
            return when (fontSize) {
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

    private lateinit var binding: SwitchSliderTextBinding
    /**
     * Receives this layout and the chosen size, which is AUTO when the switch is turned on.
     */
    var onFontSizeChangedListener: ((ZenbefenListItemFontSizeAutoLayout, FontSize) -> Unit)? = null
    var sizes: Array<FontSize> = emptyArray()
    /**
     * Color resource passed to the icon setters; setLabelIconColor compares against it to skip
     * repeat work.
     */
    private var labelIconColor: Int = 2
    /**
     * Raised only inside updateSizes, so switch changes made there report nothing.
     */
    private var isUpdatingSizes = false

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
    constructor(context: Context, attr: AttributeSet?) : super(context, attr, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attr: AttributeSet?) {
        super.init(context, attr)
        val inflater = LayoutInflater.from(context)
        val binding = SwitchSliderTextBinding.inflate(inflater, this)
        this.binding = binding

        binding.slider.addOnChangeListener { slider, value, fromUser ->
            handleSliderChange(this, slider, value, fromUser)
        }

        binding.toggleSwitch.setOnCheckedChangeListener { _, isChecked ->
            binding.slider.visibility = if (isChecked) View.GONE else View.VISIBLE
            binding.secondText.visibility = if (isChecked) View.GONE else View.VISIBLE

            if (isUpdatingSizes) {
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                onFontSizeChangedListener?.invoke(this, FontSize.AUTO)
                return@setOnCheckedChangeListener
            }
            val selectedIndex = binding.slider.value.toInt()
            if (selectedIndex in sizes.indices) {
                val fontSize = sizes[selectedIndex]

                binding.secondText.text = labelOf(fontSize)
                onFontSizeChangedListener?.invoke(this, fontSize)
            }
        }
    }

    fun updateSizes(sizes: Array<FontSize>, selectedSize: FontSize?) {
        // The copy keeps later edits to the caller's array from changing what the slider maps to.
        this.sizes = sizes.copyOf()

        // A checked switch means AUTO mode is active
        isUpdatingSizes = true
        if (selectedSize == FontSize.AUTO) {
            // Setting isChecked runs the switch listener if the state changes. That happens before
            // the slider range and value below are updated, so the listener reports nothing here.
            binding.toggleSwitch.isChecked = true
            binding.slider.visibility = View.GONE
            binding.secondText.visibility = View.GONE
        } else {
            binding.toggleSwitch.isChecked = false
            binding.slider.visibility = View.VISIBLE
            binding.secondText.visibility = View.VISIBLE
        }
        isUpdatingSizes = false

        binding.slider.setValueFrom(0.0f)
        binding.slider.setValueTo(sizes.lastIndex.toFloat())
        binding.slider.stepSize = 1.0f
        // AUTO, null and sizes missing from the array all put the slider at 0; MEDIUM in SMALL,
        // MEDIUM, LARGE gives 1.0.
        val sliderValue = when {
            selectedSize == null || selectedSize == FontSize.AUTO -> 0.0f
            selectedSize in sizes ->
                sizes.indexOf(selectedSize).toFloat()

            else -> 0.0f
        }
        binding.slider.value = sliderValue

        // With no selection the first size is shown; AUTO sets the "Auto" label even though the
        // text is hidden.
        val displayed = selectedSize ?: sizes.firstOrNull()
        binding.secondText.text = displayed?.let { labelOf(it) }
    }

    fun setLabel(resId: Int) {
        binding.materialText.setText(resId)
    }

    fun setLabel(text: CharSequence?) {
        binding.materialText.text = text
    }

    fun setLabelIcon(icon: String?) {
        binding.materialText.setStartIconByNameTinted(icon, labelIconColor)
    }

    fun setLabelIconColor(colorRes: Int) {
        // A repeated color is ignored. Otherwise it is stored for later icon setters, and it is
        // applied now only if the start drawable is an IconFontDrawable.
        if (labelIconColor == colorRes) {
            return
        }
        labelIconColor = colorRes

        (binding.materialText.compoundDrawablesRelative[0] as? IconFontDrawable)
            ?.setColor(ThemeColors.resolveThemeColor(this, colorRes))
    }

    fun setLabelIconResId(resId: Int) {
        binding.materialText.setStartIconTinted(resId, labelIconColor)
    }
}
