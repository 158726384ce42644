/*
 * Shows an empty-state view whose primary click asks the parent fragment, when it is a
 * BlueprintListHost, to switch to the secondary empty state. The binding lives only between
 * onCreateView and onDestroyView, and the click handler is cleared before it is released;
 * onViewCreated requests insets so the top padding listener applies.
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
import theme.binding.IconEmptyBinding

class EmptyStateFragment : Fragment() {

    private var binding: IconEmptyBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = IconEmptyBinding.inflate(inflater, container, false).also { binding = it }.apply {
        root.setTopPaddingInsetsListener()
        // The click is ignored if the parent fragment is not a BlueprintListHost.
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
