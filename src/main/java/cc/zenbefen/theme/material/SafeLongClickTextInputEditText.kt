package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import app.util2.DeviceUtils

/**
 * Extends MaterialAutoCompleteTextView only to guard long clicks on devices matched by DeviceUtils.isSamsungOldDevice.
 */
class SafeLongClickTextInputEditText : com.google.android.material.textfield.MaterialAutoCompleteTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // On affected devices the framework's long-click handling may throw; treat it as handled.
    override fun performLongClick(): Boolean {
        return if (DeviceUtils.isSamsungOldDevice()) {
            try {
                super.performLongClick()
            } catch (e: NullPointerException) {
                // Only NullPointerException is caught. Returning true reports the long click as
                // consumed; other exceptions still propagate.
                true
            }
        } else {
            super.performLongClick()
        }
    }

    override fun performLongClick(x: Float, y: Float): Boolean {
        return if (DeviceUtils.isSamsungOldDevice()) {
            try {
                super.performLongClick(x, y)
            } catch (e: NullPointerException) {
                true
            }
        } else {
            super.performLongClick(x, y)
        }
    }
}
