package app.dialogs

import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Base of the app's dialog fragments: applies the dialog style once, when the fragment is created.
 * Subclasses choose their style and theme in [applyDialogStyle]; by default the dialog is at least
 * the standard dialog width, so content that fills its parent (a list) is not squeezed to nothing.
 */
open class BaseDialogFragment : AppCompatDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyDialogStyle()
    }

    protected open fun applyDialogStyle() {
        setStyle(STYLE_NORMAL, com.zenbefen.android.R.style.ThemeOverlay_Zenbefen_MinWidthDialog)
    }
}
