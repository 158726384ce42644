/*
 * Base dialog fragment that sizes its window to a fraction of the screen: 90% wide and 80% tall,
 * unless a subclass overrides the percentages or the scale functions. onStart measures the
 * activity's visible display frame, while configuration and multi-window changes resize from the
 * full display metrics.
 */
package app.dialogs

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import androidx.fragment.app.DialogFragment

open class ScalableDialogFragment : BaseDialogFragment() {

    protected open val widthPercentage: Float
        get() = 0.9f

    protected open val heightPercentage: Float
        get() = 0.8f

    private fun updateDialogSize() {
        dialog?.window?.setLayout(
            scaleWidth(resources.displayMetrics.widthPixels),
            scaleHeight(resources.displayMetrics.heightPixels)
        )
    }

    /**
     * The result is truncated toward zero: 1080 px at 0.9 gives 972.
     */
    protected open fun scaleWidth(width: Int): Int {
        return (width * widthPercentage).toInt()
    }

    protected open fun scaleHeight(height: Int): Int {
        return (height * heightPercentage).toInt()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDialogSize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        updateDialogSize()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val displayFrame = Rect()
            requireActivity().window.decorView.getWindowVisibleDisplayFrame(displayFrame)
            window.setLayout(
                scaleWidth(displayFrame.width()),
                scaleHeight(displayFrame.height())
            )
        }
    }
}
