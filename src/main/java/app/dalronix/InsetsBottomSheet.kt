/*
 * Bottom sheet that shows an illustration-and-text layout and keeps its content above the
 * navigation bar. onCreateView inflates the binding and installs an insets listener that
 * recomputes the root's bottom padding. onViewCreated then requests an insets pass so that
 * listener actually runs. onDestroyView removes the listener and drops the binding.
 */
package app.dalronix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.dialogs.BaseSheetDialogFragment
import app.res3.DimenIds
import app.ui.binding4.IllustrationTextBinding

class InsetsBottomSheet : BaseSheetDialogFragment(true, 3) {

    private var binding: IllustrationTextBinding? = null

    // Adds the bottom inset to the root's padding and returns the insets with that type hidden.
    private fun applyWindowInsets(binding: IllustrationTextBinding, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val additionalPadding = v.resources.getDimensionPixelSize(DimenIds.dialogPaddingBottom)
        // Only the navigation-bar type is read, so other insets such as the keyboard leave the
        // padding unchanged.
        val paddingBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        binding.root.apply {
            updatePadding(
                bottom = paddingBottom + additionalPadding,
            )
        }
        return WindowInsetsCompat.Builder(insets)
            .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
            .build()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = IllustrationTextBinding.inflate(inflater, container, false).apply {
            this@InsetsBottomSheet.binding = this
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyWindowInsets(binding, view, insets)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Skipped when the binding was never set or has already been cleared.
        binding?.root?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
    }
}
