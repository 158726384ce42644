/*
 * Shows an empty-state help screen with back navigation on its app bar and a single action button.
 * Insets and layout listeners are set up when the view is created, and the click listeners are
 * detached when it is destroyed.
 */
package provisioning.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.permission2.attachLayoutListener
import app.permission2.setNavigateBackOnClick
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding2.IconEmptyStateBinding

/**
 * Help screen whose action button asks the parent StateListener to go back to loading. It does
 * nothing if the parent does not implement that listener.
 */
class ScanHelpFragment : Fragment() {

    private var binding: IconEmptyStateBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = IconEmptyStateBinding.inflate(inflater, container, false)
        binding = b

        // Insets are applied to the app bar and the content layout.
        b.root.setAppBarInsetsListenerFlagged(b.appBar, b.contentLayout)
        b.appBar.setNavigateBackOnClick(this)
        b.root.attachLayoutListener()

        b.actionButton.setOnClickListener {
            (parentFragment as? StateListener)?.onLoading()
        }
        return b.root
    }

    /**
     * Both click listeners are cleared before the binding is dropped, so they no longer reference
     * the destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            actionButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for insets again so that the listener set in onCreateView runs for this view.
        ViewCompat.requestApplyInsets(view)
    }
}
