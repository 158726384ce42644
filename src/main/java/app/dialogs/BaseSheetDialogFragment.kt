package app.dialogs

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets. The dialog style is applied once, when the fragment is created
 * (subclasses choose it in [applyDialogStyle]); dialogMode is the sheet's mode as the subclass
 * passed it. With isDialog set, the sheet opens fully expanded each time it resumes rather than at
 * its peek height.
 */
abstract class BaseSheetDialogFragment(
    private val isDialog: Boolean,
    private val style: Int
) : BottomSheetDialogFragment() {

    protected val dialogMode: Int
        get() = style

    protected val bottomSheetBehavior: BottomSheetBehavior<*>?
        get() = (dialog as? BottomSheetDialog)?.behavior

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyDialogStyle()
    }

    protected open fun applyDialogStyle() {
    }

    override fun onResume() {
        super.onResume()
        if (isDialog) {
            bottomSheetBehavior?.apply {
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
