/*
 * Shows a bottom-sheet color picker with a hue slider, an alpha slider, seven editable custom
 * swatches and a row of up to seven recently chosen colors. onCreateView wires the views.
 * onViewCreated loads the custom hexes and recent colors from AppPreferences and applies the
 * initial color from the arguments. onPause writes both lists back. Every selection goes through
 * dispatchColorSelected, which records selectedColor and colorChanged for onPause and forwards the
 * color to the host activity, or else the parent fragment. Slot indexes 0..6 travel between
 * swatches, iconView, inputLayout and the two buttons through view tags.
 */
package app.dialogs

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.toColorInt
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.prefs.AppPreferences
import app.ui.binding9.ColorPickerBinding
import cc.zenbefen.model.additional.ColorValue
import cc.zenbefen.theme.material.ZenbefenColorCircleButton
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.slider.Slider
import ui.colorwheel.ColorWheel

class ColorPickerDialogFragment : BottomSheetDialogFragment() {

    /**
     * Callback for the chosen color; tag is this fragment's own tag, so one host can tell several
     * pickers apart.
     */
    interface OnColorSelectionListener {
        fun onColorSelected(tag: String?, color: Int)
    }

    /**
     * Set in onCreateView and nulled in onDestroyView, so every later access goes through
     * binding?. and becomes a no-op once the view is gone.
     */
    private var binding: ColorPickerBinding? = null
    /**
     * Parsed colors, kept in step with customHexes by index. An empty slot holds 0 here and "" in
     * customHexes.
     */
    private val customColors = IntArray(7)
    /**
     * Hex text of each custom slot, always with a leading '#' once saved. An empty string marks a
     * free slot, and the visibility checks go by this array.
     */
    private val customHexes : Array<String> = Array(7) { "" }
    /**
     * Recent colors, oldest first. onPause caps the list at seven by dropping the first entry.
     */
    private var lastColors: IntArray = IntArray(0)

    /**
     * The custom swatch currently highlighted; only colorButton swatches are ever stored here.
     */
    private var selectedButton: ZenbefenColorCircleButton? = null
    /**
     * Opaque hue taken from the hue slider; alpha is kept apart and merged only when a color is
     * dispatched.
     */
    private var currentColor = Color.GREEN
    /**
     * Range 0..255, the inverse of the brightness slider: a slider value of 0.25 gives (255 *
     * 0.75).toInt() = 191.
     */
    private var alpha: Int = 0
    /**
     * Last dispatched color; onPause adds it to the recent list only when colorChanged is true.
     */
    private var selectedColor = Color.GREEN
    private var colorChanged : Boolean = false

    /**
     * Lazy, so the same listener instance is added in onCreateView and removed in onDestroyView.
     */
    private val sliderListener: Slider.OnChangeListener by lazy(SliderChangeListenerFactory())
    private val colorButtonClickListener: View.OnClickListener by lazy(ColorButtonClickListener())
    private val customButtonClickListener: View.OnClickListener by lazy(CustomButtonClickListener())

    /**
     * One ColorWheel per fragment supplies the hue gradient colors and the conversions between
     * slider fraction and color.
     */
    private val colorModel by lazy(ColorModelFactory)

    /**
     * Null when there is no dialog or it is not a BottomSheetDialog.
     */
    private val bottomSheetBehavior
        get() = (dialog as? BottomSheetDialog)?.behavior

    /**
     * Maps slot 0..6 to custom swatches 1..7; any other index gives null.
     */
    private fun colorButton(i: Int) = find(binding, i)

    private fun find(binding: ColorPickerBinding?, i: Int): ZenbefenColorCircleButton? {
        return when (i) {
            0 -> binding?.colorButton1
            1 -> binding?.colorButton2
            2 -> binding?.colorButton3
            3 -> binding?.colorButton4
            4 -> binding?.colorButton5
            5 -> binding?.colorButton6
            6 -> binding?.colorButton7
            else -> null
        }
    }

    private val colorClickListener
        get() = colorButtonClickListener

    /**
     * Maps 0..6 to buttons 8..14, the recent-colors row; any other index gives null.
     */
    private fun customButton(i: Int) = findLastColorButton(binding, i)

    private fun findLastColorButton(binding: ColorPickerBinding?, i: Int): ZenbefenColorCircleButton? {
        return when (i) {
            0 -> binding?.colorButton8
            1 -> binding?.colorButton9
            2 -> binding?.colorButton10
            3 -> binding?.colorButton11
            4 -> binding?.colorButton12
            5 -> binding?.colorButton13
            6 -> binding?.colorButton14
            else -> null
        }
    }

    private val customClickListener
        get() = customButtonClickListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ColorPickerBinding.inflate(inflater, container, false).apply {
            root.setTopPaddingInsetsListener(root)

            // This slider selects a hue as a fraction from 0 to 1, which colorModel turns into a
            // color.
            with(volumeSlider) {
                valueFrom = 0f
                valueTo = 1f
                addOnChangeListener(sliderListener)
            }
            with(divider) {
                // Draws the hue strip from the wheel's colors. A corner radius of half the layout
                // height gives rounded ends.
                background = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    colorModel.colors
                ).apply {
                    cornerRadius = layoutParams.height / 2f
                }
            }
            with(brightnessSlider) {
                valueFrom = 0f
                valueTo = 1f
                addOnChangeListener(sliderListener)
            }
            // Black-to-transparent gradient; applyTint later tints it with the current hue.
            with(headerView) {
                background = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.parseColor("#FF000000"), Color.parseColor("#00000000"))
                ).apply {
                    cornerRadius = layoutParams.height / 2f
                }
            }

            // Recent-color buttons carry their index as tag and reuse one shared click listener.
            for (i in 0 until 7) {
                findLastColorButton(this, i)?.apply {
                    tag = i
                    setOnClickListener(customClickListener)
                }
            }

            // Custom swatches carry their slot index as tag, which the click listener copies into
            // inputLayout and secondaryButton.
            for (i in 0 until 7) {
                find(this, i)?.apply {
                    tag = i
                    setOnClickListener(colorClickListener)
                }
            }

            // Enters add mode. updateSwatchPosition has stored the free slot in the icon's tag,
            // and it is passed on to the field and the add button. The add button stays disabled
            // until the text validates.
            iconView.setOnClickListener {
                inputLayout.tag = it.tag
                inputLayout.setText(null)
                inputLayout.visibility = View.VISIBLE
                primaryButton.tag = it.tag
                primaryButton.visibility = View.VISIBLE
                primaryButton.isEnabled = false
                secondaryButton.visibility = View.GONE
                selectedButton?.isSelected = false
            }

            inputLayout.setHint("#RRGGBB or #AARRGGBB")
            // In add mode this only enables the add button. In edit mode, where add is hidden,
            // every valid edit is saved straight into the slot held in inputLayout's tag.
            inputLayout.setOnTextValidationChanged { state, _ ->
                if (primaryButton.visibility == View.VISIBLE) {
                    if (state.isEmpty()) {
                        primaryButton.isEnabled = false
                    } else {
                        // isValidColor expects non-empty text, which the emptiness checks above
                        // guarantee.
                        primaryButton.isEnabled = isValidColor(state)
                    }
                } else if (state.isNotEmpty()) {
                    if(isValidColor(state)) {
                        // Set by a swatch click, so the edit targets the tapped slot.
                        val idx = inputLayout.tag;
                        if (idx is Int) {
                            saveCustomColor(state, idx)
                        }
                    }
                }
            }
            // Add button: the slot comes from its tag, which the icon click set.
            primaryButton.setOnClickListener {
                val idx = it.tag
                if (idx is Int) {
                    inputLayout.getText().let { text ->
                        saveCustomColor(text, idx)
                        // saveCustomColor leaves the slot empty when parsing fails, so the sheet
                        // stays in add mode for a retry.
                        if (customHexes[idx].isEmpty()) return@let
                        // Moves the add icon to the next slot; after filling slot 6 the argument
                        // is 7, which hides the icon.
                        updateSwatchPosition(idx + 1)
                        inputLayout.visibility = View.INVISIBLE
                        primaryButton.visibility = View.GONE
                        secondaryButton.visibility = View.GONE
                    }
                }
            }
            // Delete button: removes the tapped slot and closes the gap.
            secondaryButton.setOnClickListener {
                val tag = it.tag
                if (tag is Int) {
                    // Shift the following colors down until the first empty slot
                    var idx: Int = tag
                    while (true) {
                        if (idx >= 7) {
                            idx = 6
                            // The last slot was moved down, so it is emptied
                            customColors[6] = 0
                            customHexes[6] = ""
                            break
                        }
                        // Slot 6 has no successor, so it is only checked for emptiness before idx
                        // moves past the end.
                        if (idx < 6) {
                            customColors[idx] = customColors[idx + 1]
                            customHexes[idx] = customHexes[idx + 1]
                        }
                        if (customHexes[idx].isEmpty()) {
                            break
                        }
                        idx++
                    }
                    // Trace: with slots 0..2 filled and slot 1 deleted, slot 2 moves into 1, the
                    // loop stops at idx 2, button 1 is refreshed, and slot 2 is hidden and becomes
                    // the add position.
                    for (i in tag until idx) {
                        colorButton(i)?.apply {
                            color = customColors[i]
                            colorHex = customHexes[i]
                        }
                    }
                    updateSwatchPosition(idx)
                    colorButton(idx)?.visibility = View.INVISIBLE
                    inputLayout.visibility = View.INVISIBLE
                    primaryButton.visibility = View.GONE
                    secondaryButton.visibility = View.GONE
                    selectedButton?.isSelected = false
                    selectedButton = null
                }
            }
        }

        // Non-null here because it was just assigned above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            brightnessSlider.removeOnChangeListener(sliderListener)
            volumeSlider.removeOnChangeListener(sliderListener)

            for (i in 0 until 8) {
                find(binding,i)?.setOnClickListener(null)
            }
            iconView.setOnClickListener(null)
            inputLayout.setOnTextValidationChanged(null)
            primaryButton.setOnClickListener(null)
            secondaryButton.setOnClickListener(null)
        }
        // Later callbacks see a null binding and do nothing; selectedButton is dropped so no view
        // outlives the layout.
        binding = null
        selectedButton = null
    }

    override fun onPause() {
        super.onPause()

        // A color already in the list is not added again. With 7 stored, the oldest (first) entry
        // drops off and the new color is appended at the end; with fewer, it is appended at the end.
        if (colorChanged && (lastColors.isEmpty() || !lastColors.contains(selectedColor))) {
            // With seven stored [a..g] and new x, the list becomes [b..g, x].
            lastColors = if (lastColors.size == 7) {
                IntArray(7) { i ->
                    if (i == 6) selectedColor else lastColors[i + 1]
                }
            } else {
                lastColors + selectedColor
            }
            // Stored as signed decimal ints, so opaque red 0xFFFF0000 is saved as "-65536".
            AppPreferences.getPrefs()?.edit()?.putString("last_colors", lastColors.map { i ->
                "${i}"
            }.toTypedArray().joinToString( "," ))?.apply()
        }
        // Written on every pause, empty slots included. One filled slot gives "#FF0000,,,,,,", and
        // the loader drops the empty entries.
        AppPreferences.getPrefs()?.edit()?.putString("custom_colors", customHexes.joinToString( "," ))?.apply()
    }

    override fun onStart() {
        super.onStart()

        bottomSheetBehavior?.apply {
            // skipCollapsed together with STATE_EXPANDED opens the sheet fully and skips the
            // collapsed state.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        // Missing arguments or a missing key both default to showing the alpha controls.
        val showAlpha = arguments?.getBoolean(KEY_SHOW_ALPHA_SLIDER, true) ?: true
        binding?.contentGroup?.visibility = if (showAlpha) View.VISIBLE else View.GONE

        // Becomes the count of non-empty stored entries, so the add icon sits right after them;
        // seven entries give 7, which hides it. An entry that fails to parse is still counted but
        // leaves its slot empty.
        var idx = 0
        AppPreferences.getPrefs()?.getString("custom_colors","")?.split(",")?.filter { it.isNotEmpty() }?.toTypedArray()?.let {
            idx = it.size
            for ((i, value) in it.withIndex()) {
                // Entries beyond seven are ignored.
                if (i < customColors.size) {
                    try {
                        customColors[i] = value.toColorInt()
                        customHexes[i] = value
                    } catch (ignored: IllegalArgumentException) {

                    }
                }
            }
        }
        updateSwatchPosition(idx)

        for (i in 0 until 7) {
            colorButton(i)?.apply {
                tag = i
                color = customColors[i]
                colorHex = customHexes[i]
                // Empty slots stay in the layout as INVISIBLE so the add icon can be anchored over
                // them.
                visibility = if (customHexes[i].isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        }

        val savedLastColors = AppPreferences.getPrefs()?.getString("last_colors","")?.split(",")
            ?.filter { it.isNotEmpty() && it != "0" }?.toTypedArray()
        if (savedLastColors != null && savedLastColors.isNotEmpty()) {
            binding?.footerGroup?.visibility = View.VISIBLE

            lastColors = IntArray(savedLastColors.size)

            for ((i, value) in savedLastColors.withIndex()) {
                customButton(i)?.apply {
                    // An entry that is not a decimal int falls back to the literal constant.
                    color = value.toIntOrNull() ?: -0xff0100
                    // Mirrors the button colors so the contains check in onPause sees what is
                    // shown.
                    lastColors[i] = color
                }
            }
            // Recent buttons without a saved color are removed from the layout.
            for (i in savedLastColors.size until 7) {
                customButton(i)?.visibility = View.GONE
            }
        } else {
            binding?.footerGroup?.visibility = View.GONE
        }

        // getInt returns 0 when the key is missing, and setColorValue treats 0 and null alike.
        setColorValue(arguments?.getInt(KEY_COLOR))
    }

    /**
     * Tints with the opaque hue only; the alpha is not shown in the header or thumbs.
     */
    private fun applyTint(@ColorInt color: Int) {
        val colorStateList = ColorStateList.valueOf(color)

        binding?.apply {
            headerView.background?.setTint(color)
            brightnessSlider.setThumbTintList(colorStateList)
            volumeSlider.setThumbTintList(colorStateList)
        }
    }

    private fun dispatchColorSelected(@ColorInt color: Int) {
        selectedColor = color
        colorChanged = true

        // The activity is checked first, so when both hosts implement the interface only the
        // activity is told. With neither, the color is only recorded.
        if (activity is OnColorSelectionListener) {
            (activity as OnColorSelectionListener).onColorSelected(tag, color)
        } else if (parentFragment is OnColorSelectionListener) {
            (parentFragment as OnColorSelectionListener).onColorSelected(tag, color)
        }
    }

    private fun dispatchCurrentColor() {
        // Replaces the hue's alpha: currentColor 0xFFFF0000 with alpha 128 is dispatched as
        // 0x80FF0000.
        dispatchColorSelected(ColorUtils.setAlphaComponent(currentColor, alpha))
    }

    /**
     * Moves the sliders to a color without dispatching it. The slider values are set in code, so
     * the shared listener sees fromUser false and ignores them.
     */
    private fun setColorValue(@ColorInt value: Int?) {
        if (value != null && value != 0) {
            // value is non-zero here, so empty slots holding 0 never match.
            val idx = customColors.indexOf(value)
            if (idx >= 0) {
                colorButton(idx)?.let {
                    selectedButton = it
                    selectedButton?.isSelected = true
                }
                // A color that matches a swatch highlights that swatch and resets the sliders to
                // fraction 0 and full opacity.
                currentColor = colorModel.colorAtFraction(0f)
                alpha = 0xFF
            } else {
                // Otherwise the color is split: 0x80FF0000 gives currentColor 0xFFFF0000 and alpha
                // 128, so the brightness slider is set to 1 - 128/255 ≈ 0.498.
                currentColor = ColorUtils.setAlphaComponent(value, 0xFF)
                alpha = Color.alpha(value)
            }
        } else {
            currentColor = colorModel.colorAtFraction(0f)
            alpha = 0xFF
        }

        binding?.apply {
            volumeSlider.value = colorModel.hueFraction(currentColor)
            brightnessSlider.value = 1 - (alpha / 255f)
        }
        applyTint(currentColor)
    }

    /**
     * Parses value, prefixing '#' when absent. On failure it returns without change. On success it
     * fills slot idx, shows and highlights its swatch, and dispatches the color.
     */
    private fun saveCustomColor(value: String, idx: Int) {
        if (value.isEmpty()) return;
        var _value: String = value
        if (_value[0] != '#') {
            _value = "#$value"
        }
        // Try to parse color
        val color: Int
        try {
            color = android.graphics.Color.parseColor(_value)
        } catch (ignored: IllegalArgumentException) {
            return
        }
        customColors[idx] = color
        customHexes[idx] = _value
        colorButton(idx)?.also { it ->
            it.color = color
            it.colorHex = _value
            it.visibility = View.VISIBLE
            it.isSelected = true
            selectedButton = it
        }
        dispatchColorSelected(color)
    }

    /**
     * Anchors iconView on all four sides of the swatch at selected, which centers it there, and
     * stores the slot in its tag. Values outside 0..6 hide it. Must run only while binding is set,
     * since view!! throws otherwise.
     */
    private fun updateSwatchPosition(selected: Int) {
        if (selected >= 0 && selected < 7) {
            val view = colorButton(selected)
            val viewId = view!!.id

            // Place the add icon over the given swatch
            binding?.iconView?.let {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                params.topToTop = viewId
                params.bottomToBottom = viewId
                params.startToStart = viewId
                params.endToEnd = viewId
                it.layoutParams = params

                // The tag holds the slot the add icon stands for
                it.tag = selected
                it.visibility = View.VISIBLE
            }
        } else {
            binding?.iconView?.visibility = View.GONE
        }
    }

    /**
     * One listener serves both sliders, told apart by identity, and reacts only to user drags.
     */
    private inner class SliderChangeListenerFactory : () -> Slider.OnChangeListener {
        override fun invoke(): Slider.OnChangeListener = Slider.OnChangeListener { slider, value, fromUser ->
            if (fromUser) {
                if (slider === binding?.volumeSlider) {
                    // A hue change replaces currentColor and retints; the alpha slider below
                    // changes only alpha, so no retint is needed.
                    currentColor = colorModel.colorAtFraction(value)
                    applyTint(currentColor)
                    dispatchCurrentColor()
                    //Hide add / set colors
                    binding?.let {
                        // Any drag closes add and edit mode and unhighlights the swatch.
                        it.inputLayout.visibility = View.INVISIBLE
                        it.primaryButton.visibility = View.GONE
                        it.secondaryButton.visibility = View.GONE
                    }
                    selectedButton?.isSelected = false
                } else if (slider === binding?.brightnessSlider) {
                    // Slider 0 gives alpha 255 (opaque); slider 1 gives 0.
                    alpha = (255 * (1 - value)).toInt()
                    dispatchCurrentColor()
                    //Hide add / set colors
                    binding?.let {
                        it.inputLayout.visibility = View.INVISIBLE
                        it.primaryButton.visibility = View.GONE
                        it.secondaryButton.visibility = View.GONE
                    }
                    selectedButton?.isSelected = false
                }
            }
        }
    }

    /**
     * Tapping a custom swatch highlights it, dispatches its color and opens edit mode, with the
     * field prefilled with its hex and the delete button targeting its slot.
     */
    private inner class ColorButtonClickListener : () -> View.OnClickListener {
        override fun invoke(): View.OnClickListener = View.OnClickListener { v: View? ->
            if (v is ZenbefenColorCircleButton) {
                selectedButton?.isSelected = false
                selectedButton = v
                v.isSelected = true
                dispatchColorSelected(v.color)
                binding?.let {
                    it.inputLayout.tag = v.tag
                    it.inputLayout.setText(v.colorHex)
                    it.inputLayout.visibility = View.VISIBLE
                    it.secondaryButton.tag = v.tag
                    it.secondaryButton.visibility = View.VISIBLE
                    it.primaryButton.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Tapping a recent color dispatches it and moves the sliders to it.
     */
    private inner class CustomButtonClickListener : () -> View.OnClickListener {
        override fun invoke(): View.OnClickListener {
            return View.OnClickListener { v: View? ->
                if (v is ZenbefenColorCircleButton) {
                    dispatchColorSelected(v.color)
                    // setColorValue may highlight a custom swatch with the same color; the
                    // deselect below then clears that highlight again.
                    setColorValue(v.color)
                    //Hide add / set colors
                    binding?.let {
                        it.inputLayout.visibility = View.INVISIBLE
                        it.secondaryButton.visibility = View.GONE
                        it.primaryButton.visibility = View.GONE
                    }

                    //Unselect custom color
                    selectedButton?.isSelected = false
                }
            }
        }
    }

    companion object {
        private const val KEY_COLOR = "color"
        private const val KEY_SHOW_ALPHA_SLIDER = "show_alpha_slider"

        /**
         * Accepts whatever toColorInt parses. Otherwise, for text without '#' and of length 3, 6
         * or 8, it retries with '#' prefixed, so "ff0000" passes. Expects non-empty input, since
         * hex[0] is read.
         */
        private fun isValidColor(hex: String): Boolean {
        return try {
            hex.toColorInt()
            true
        } catch (e: IllegalArgumentException) {
            if (hex[0] != '#' && (hex.length == 3 || hex.length == 6 || hex.length == 8)) {
                try {
                    "#$hex".toColorInt()
                    true
                } catch (e2: IllegalArgumentException) {
                    false
                }
            } else {
                false
            }
        }
        }

        /**
         * A null color becomes ColorValue.DEFAULT_COLOR; onViewCreated reads both arguments.
         */
        fun newInstance(
            @ColorInt initialColor: Int?,
            showAlphaSlider: Boolean = true
        ): ColorPickerDialogFragment {
            val args = bundleOf(
                KEY_COLOR to (initialColor ?: ColorValue.DEFAULT_COLOR),
                KEY_SHOW_ALPHA_SLIDER to showAlphaSlider
            )
            return ColorPickerDialogFragment().apply {
                arguments = args
            }
        }

        fun newInstance(
            initialColor: cc.zenbefen.model.additional.Color?,
            showAlphaSlider: Boolean = true
        ): ColorPickerDialogFragment {
            // Unwraps the model color to its int form and delegates to the other overload.
            val color = initialColor?.int ?: ColorValue.DEFAULT_COLOR
            return newInstance(color, showAlphaSlider)
        }
    }

    /**
     * Initializer for the lazy colorModel; each invoke builds a new ColorWheel, so every fragment
     * gets its own.
     */
    private object ColorModelFactory : () -> ColorWheel {
        override fun invoke(): ColorWheel = ColorWheel()
    }
}
