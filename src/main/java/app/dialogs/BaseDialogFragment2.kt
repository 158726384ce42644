package app.dialogs

import android.view.ViewGroup

/**
 * Base of the app's full-screen dialogs (a screen of its own with an app bar, shown over the
 * current one): the dialog has no title and its window fills the screen while it is shown.
 */
open class BaseDialogFragment2 : BaseDialogFragment() {

    override fun applyDialogStyle() {
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
