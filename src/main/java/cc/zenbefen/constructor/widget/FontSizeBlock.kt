/*
 * Lets the user pick a font size from a fixed scale on a seek bar, with an optional switch for
 * automatic size. The seek bar position indexes the companion arrays: fontSizes gives the value
 * and labels gives the hint text. currentFontSize holds the selection and is updated by three
 * paths: the seek bar listener, the switch listener and the fontSize setter. The autoEnabled
 * attribute must be read before init, because init hides the switch when it is false.
 */
package cc.zenbefen.constructor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.widget.themed.HintSeekBarLayout
import cc.zenbefen.widget.themed.switcher.SwitchButton
import com.zenbefen.android.model.enums.FontSize
import app.util2.DeviceUtils
import res.Layouts
import res.Strings
import res.Styleable
import databinding.FontSizeBinding

/**
 * Displays font size block layout
 */
class FontSizeBlock : ConstraintLayout {


    private lateinit var binding: FontSizeBinding

        /**
         * This starts at MEDIUM, which matches the initial seek bar position of 1 set in init.
         */
        private var currentFontSize: FontSize = FontSize.MEDIUM

        /**
         * Returns font size
         *
         * @return font size
         */
        /**
         * Sets font size
         *
         * @param size new font size
         */
        var fontSize: FontSize
            get() = currentFontSize
            set(size) {
                // Setting the seek bar progress here fires onProgressChanged, which overwrites
                // currentFontSize with the scale value. The assignment on the next line runs
                // afterwards, so the requested size wins, for example AUTO when the switch is
                // hidden.
                applyFontSize(size, true)
                currentFontSize = size
            }

        private var autoEnabled: Boolean = false

        constructor(context: Context) : super(context) {
            init(context)
        }

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            val typedArray = context.theme.obtainStyledAttributes(attrs,
                Styleable.FontSizeBlock, 0, 0)
            try {
                // This defaults to false when the attribute is absent, which leaves the switch
                // hidden.
                autoEnabled = typedArray.getBoolean(Styleable.FontSizeBlock_autoEnabled, false)
            } finally {
                typedArray.recycle()
            }
            init(context)
        }

        private fun formatProgress(seekBar: HintSeekBarLayout, progress: Int): String {
            // The label comes from the bar's current progress, and positions 0 to 5 map to the six
            // labels.
            return labels[seekBar.progress]
        }

        private fun onAutoToggled(sender: FontSizeBlock, button: SwitchButton, isChecked: Boolean) {
            // Turning the switch off returns to the size under the seek bar; for example, progress
            // 3 gives LARGE.
            val size = if (isChecked) FontSize.AUTO else fontSizes[binding.sizeSeekBar.progress.coerceAtLeast(0)]
            sender.currentFontSize = size
            sender.applyFontSize(size)
        }

        private fun applyFontSize(size: FontSize, applySwitch: Boolean = false) {
            // AUTO hides the bar only when automatic mode is enabled. Otherwise indexOf(AUTO) is
            // -1, which is coerced to 0, so the bar shows the smallest size.
            if (size == FontSize.AUTO && autoEnabled) {
                if (applySwitch) {
                    binding.autoSwitch.isChecked = true
                }
                binding.sizeSeekBar.visibility = GONE
            } else {
                if (applySwitch) {
                    binding.autoSwitch.isChecked = false
                }
                binding.sizeSeekBar.visibility = View.VISIBLE
                binding.sizeSeekBar.progress = fontSizes.indexOf(size).coerceAtLeast(0)
            }
        }

        fun init(context: Context) {
            clipChildren = false

            val bottomPadding = DeviceUtils.dpToPx(24f, context)
            setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)

            ViewGroup.inflate(context, Layouts.font_size_block, this)
            binding = FontSizeBinding.bind(this)

            val seekBar = binding.sizeSeekBar
            seekBar.progress = 1
            // The maximum is 5 for six sizes, so every progress value is a valid array index.
            seekBar.max = fontSizes.size - 1
            seekBar.setProgressFormatter { progress -> formatProgress(seekBar, progress) }

            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    currentFontSize = fontSizes[progress]
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })

            val autoSwitch = binding.autoSwitch
            autoSwitch.setPromptLeft(Strings.promptLeft)
            autoSwitch.setPromptRight(Strings.promptRight)
            autoSwitch.isChecked = false
            // The switch listener passes this block as sender, so onAutoToggled updates this
            // instance.
            autoSwitch.setOnCheckedChangeListener { sender, isChecked -> onAutoToggled(this@FontSizeBlock, sender, isChecked) }

            if (!autoEnabled) {
                binding.autoSwitch.visibility = GONE
            }
        }

    //--------------------- Helper class -----------------------------------------

    companion object FontSizeHelper {
        private val fontSizes = arrayOf(FontSize.SMALL, FontSize.MEDIUM, FontSize.XMEDIUM, FontSize.LARGE, FontSize.XLARGE, FontSize.XXLARGE)
        private val labels = arrayOf("Small", "Medium", "XMedium", "Large", "XLarge", "XXLarge")
    }
}
