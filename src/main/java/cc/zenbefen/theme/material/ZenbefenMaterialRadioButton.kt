/*
 * A Material radio button that sends each setText call through a MultiLineTextHelper and adjusts
 * line breaking on newer API levels. On devices flagged by DeviceUtils.isSamsungOldDevice, a
 * NullPointerException during a long click is treated as handled. setTextInner gives the helper a
 * route to MaterialRadioButton.setText that skips the override.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.os.Build
import android.text.Layout
import android.util.AttributeSet
import com.google.android.material.radiobutton.MaterialRadioButton
import app.util2.DeviceUtils

class ZenbefenMaterialRadioButton : MaterialRadioButton, MultiLineTextHelper.MultiLineTextCallback {
    private var textHelper: MultiLineTextHelper? = null

    /**
     * Created on first access and reused afterwards.
     */
    private val multiLineTextHelper: MultiLineTextHelper
        get() {
            if (textHelper == null) {
                textHelper = MultiLineTextHelper(this)
            }
            return textHelper!!
        }

    constructor(context: Context) : super(context) {
        applyLineBreakSettings()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyLineBreakSettings()
    }

    /**
     * From Q on, line breaking uses the high-quality strategy and hyphenation is off. From M to P
     * only hyphenation is turned off. Below M neither setting is changed.
     */
    private fun applyLineBreakSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
            setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
        }
    }

    /**
     * Calls super.setText directly. Calling setText here instead would send the text back into the
     * helper.
     */
    override fun setTextInner(text: CharSequence?, type: BufferType) {
        super.setText(text, type)
    }

    override fun setText(text: CharSequence?, type: BufferType) {
        multiLineTextHelper.setTextSafely(text, type)
    }

    public override fun performLongClick(): Boolean {
        // On affected devices a NullPointerException here counts as a handled long click
        if (DeviceUtils.isSamsungOldDevice()) {
            try {
                return super.performLongClick()
            } catch (ignored: NullPointerException) {
            }
        } else {
            return super.performLongClick()
        }
        // Reached only after a swallowed NullPointerException on a flagged device. On other
        // devices the superclass result or exception is passed straight through.
        return true
    }

    public override fun performLongClick(x: Float, y: Float): Boolean {
        // On affected devices a NullPointerException here counts as a handled long click
        if (DeviceUtils.isSamsungOldDevice()) {
            try {
                return super.performLongClick(x, y)
            } catch (ignored: NullPointerException) {
            }
        } else {
            return super.performLongClick(x, y)
        }
        return true
    }
}
