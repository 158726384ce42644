/*
 * Shows a fixed message with one button that asks a host activity implementing
 * OrganizationCallbacks to refresh its organizations. The binding lives from onCreateView until
 * onDestroyView, where the toolbar and button listeners are cleared and the reference is dropped.
 */
package signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.MessageWithButtonBinding
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.resources5.ResourceIds
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation

class SignUpHeaderFragment : ConfigurationAwareFragment() {

    private var binding: MessageWithButtonBinding? = null

    override fun createOrientationHelper(): LayoutMode {
        // This throws if the layout mode is requested while no view exists, because binding is
        // null outside the onCreateView to onDestroyView window.
        return PercentWidthOrientation(binding!!.contentLayout)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = MessageWithButtonBinding.inflate(inflater, container, false)
        this.binding = binding

        // The inset listener is given both the app bar and the content layout.
        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.contentLayout)
        binding.appBar.setKeyboardAwareBackNavigation(this)

        binding.button.setOnClickListener { v ->
            onSignInClicked(v)
        }

        // The message is a single fixed string resource, set once when the view is created.
        binding.messageText.text = getString(ResourceIds.U3)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the listeners stops the view tree from keeping the fragment reachable through
        // click lambdas once the view is gone.
        binding?.appBar?.setNavigationOnClickListener(null)
        binding?.button?.setOnClickListener(null)

        binding = null
    }

    /**
     * The click does nothing when the host activity does not implement OrganizationCallbacks.
     */
    private fun onSignInClicked(v: View) {
        if (activity is OrganizationCallbacks) {
            (activity as OrganizationCallbacks).onOrganizationRefresh()
        }
    }
}
