/*
 * Multi-auto-complete text view whose long-click overrides, on devices matched by
 * DeviceUtils.isSamsungOldDevice, catch a NullPointerException from the framework and report the
 * click as handled. On other devices they defer to the superclass unchanged.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import app.util2.DeviceUtils

class SafeLongClickMultiAutoCompleteTextView : AppCompatMultiAutoCompleteTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // On affected devices the framework's long-click handling may throw; treat it as handled.
    override fun performLongClick(): Boolean {
        return if (DeviceUtils.isSamsungOldDevice()) {
            try {
                super.performLongClick()
            } catch (e: NullPointerException) {
                true
            }
        } else {
            super.performLongClick()
        }
    }

    /**
     * Same guard for the variant given a touch position, so long presses at a point are covered
     * too.
     */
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
