/*
 * Check box whose text goes through MultiLineTextHelper rather than straight to TextView. setText
 * hands the text to the helper, and the helper writes it back through setTextInner, the only path
 * to super.setText. Line breaking is tuned per API level, and long-click NullPointerExceptions are
 * swallowed on devices that isSamsungOldDevice accepts.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.os.Build
import android.text.Layout
import android.util.AttributeSet
import android.widget.TextView
import app.util2.DeviceUtils.isSamsungOldDevice
import androidx.appcompat.widget.AppCompatCheckBox

class ZenbefenMaterialCheckBox : AppCompatCheckBox, MultiLineTextHelper.MultiLineTextCallback {
    private var multiLineTextHelper: MultiLineTextHelper? = null

    @Suppress("unused")
    constructor(context: Context) : super(context) {
        configureTextLayout()
    }

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        configureTextLayout()
    }

    /**
     * Created on first use, because TextView's constructor already calls setText before this
     * class's constructor body runs.
     */
    private fun getMultiLineTextHelper(): MultiLineTextHelper {
        if (multiLineTextHelper == null) {
            multiLineTextHelper = MultiLineTextHelper(this)
        }
        return multiLineTextHelper!!
    }

    private fun configureTextLayout() {
        // breakStrategy and hyphenationFrequency exist only from API 23; between 23 and 28, only
        // hyphenation is turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            breakStrategy = Layout.BREAK_STRATEGY_HIGH_QUALITY
            hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
        }
    }

    override fun setTextInner(sequence: CharSequence?, type: TextView.BufferType) {
        super.setText(sequence, type)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        // Null becomes an empty string, so the helper never receives null.
        getMultiLineTextHelper().setTextSafely(text ?: "", type)
    }

    override fun performLongClick(): Boolean {
        // Device specific way to prevent NPE
        return if (isSamsungOldDevice()) {
            try {
                super.performLongClick()
            } catch (ignore: NullPointerException) {
                true
            }
        } else {
            super.performLongClick()
        }
    }

    override fun performLongClick(x: Float, y: Float): Boolean {
        return if (isSamsungOldDevice()) {
            try {
                super.performLongClick(x, y)
            } catch (ignore: NullPointerException) {
                true
            }
        } else {
            super.performLongClick(x, y)
        }
    }
}
