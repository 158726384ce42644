/*
 * Same structure as EmptyStateFragment but inflates IconEmptyCopyBinding; its primary click also
 * calls onShowSecondaryEmptyState on a BlueprintListHost parent. The binding exists only while the
 * view does, and onDestroyView clears the click handler before dropping it; onViewCreated requests
 * insets so the top padding listener runs.
 */
package blueprint.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.blueprint.host.BlueprintListHost
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import theme.binding.IconEmptyCopyBinding

class EmptyStateSecondaryFragment : Fragment() {

    private var binding: IconEmptyCopyBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = IconEmptyCopyBinding.inflate(inflater, container, false).also { binding = it }.apply {
        root.setTopPaddingInsetsListener()
        // Calls the same host method as EmptyStateFragment, so a click while already in the
        // secondary state asks the host for that state again.
        root.setPrimaryOnClickListener {
            (parentFragment as? BlueprintListHost)?.onShowSecondaryEmptyState()
        }
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.root?.setPrimaryOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
    }
}
