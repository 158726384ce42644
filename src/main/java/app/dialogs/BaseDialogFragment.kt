package app.dialogs

import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Base of the app's dialog fragments: applies the dialog style once, when the fragment is created.
 * Subclasses choose their style and theme in [applyDialogStyle].
 */
open class BaseDialogFragment : AppCompatDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyDialogStyle()
    }

    protected open fun applyDialogStyle() {
    }
}
