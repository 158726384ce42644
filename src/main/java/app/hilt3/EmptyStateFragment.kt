/*
 * Shows a screen with an app bar and an empty-state view, using an optional message passed in
 * through the fragment arguments. The view binding is created in onCreateView and cleared in
 * onDestroyView, so it is only non-null while the view exists. The icon, title and insets are set
 * up first, and the message text is applied once the view has been created.
 */
package app.hilt3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.permission2.closeActivity
import app.resources5.ResourceIds
import app.ui.binding5.AppBarEmptyBinding
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

class EmptyStateFragment : HiltFragmentBase() {

    companion object {
        /**
         * A null message is stored as is, and then onViewCreated leaves the empty view's text
         * unset.
         */
        fun create(message: String?): EmptyStateFragment = EmptyStateFragment().apply {
            arguments = androidx.core.os.bundleOf(
                "message" to message,
            )
        }
    }

    private var binding: AppBarEmptyBinding? = null

    private fun navigateBack(view: View) = closeActivity()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = AppBarEmptyBinding.inflate(inflater, container, false).also {
            this.binding = it
        }

        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.emptyView)
        binding.appBar.hideBackButton()
        binding.appBar.setNavigationOnClickListener(::navigateBack)

        binding.emptyView.apply {
            setIcon(ResourceIds.emptyStateIcon)
            setTitle(ResourceIds.emptyStateTitle)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for insets again once the view exists, so the listener set in onCreateView receives
        // them.
        ViewCompat.requestApplyInsets(view)

        // Show the message passed in through create(), if any
        arguments?.getString("message")?.let { message ->
            binding?.emptyView?.setText(message)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Listeners are removed before the binding is dropped, so no click handler keeps a
        // reference to this fragment after its view is gone.
        binding?.apply {
            appBar.setNavigationOnClickListener(null)

            emptyView.setPrimaryOnClickListener(null)
            emptyView.setSecondaryOnClickListener(null)
        }
        binding = null
    }
}
