/*
 * Hosts one child fragment in a container view and picks it by mode. In single-tab mode it follows
 * the shared ShellViewModel's tabState and swaps in whatever ShellFragmentFactory builds for each
 * selected tab. Otherwise it installs a ShellMenuFragment once. The allow flag read from the
 * arguments is passed to either child.
 */
package app.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.drawer.ShellFragmentFactory
import app.ui.binding6.FragmentContainerBinding
import cc.zenbefen.shell.viewmodel.ShellViewModel

class ShellHostFragment : BaseAlertFragment() {

    private val viewModel: ShellViewModel by activityViewModels()
    private val requireBinding: FragmentContainerBinding
        get() = binding!!

    /**
     * This must be assigned before onViewCreated runs in single-tab mode, or the first tab
     * emission throws.
     */
    lateinit var shellFragmentFactory: ShellFragmentFactory

    private var binding: FragmentContainerBinding? = null

    /**
     * Both a missing arguments bundle and a missing key default to true.
     */
    private val allowArgument: Boolean
        get() = arguments?.getBoolean("allow", true) ?: true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentContainerBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (viewModel.singleTab) {
            // Observing with viewLifecycleOwner ties the observer to the view. Each emission
            // replaces the current child, and a null result from the factory leaves the existing
            // child in place.
            viewModel.tabState.observe(viewLifecycleOwner) { selectedTab ->
                val fragment =
                    shellFragmentFactory.createFragment(
                        requireActivity(),
                        selectedTab!!,
                        false,
                        allowArgument
                    ) ?: return@observe
                with(childFragmentManager.beginTransaction()) {
                    replace(requireBinding.container.id, fragment)
                    commit()
                }
            }
        } else {
            // Here the menu is installed once per view creation rather than in response to tab
            // changes.
            with(childFragmentManager.beginTransaction()) {
                replace(
                    requireBinding.container.id,
                    ShellMenuFragment.newInstance(allowArgument)
                )
                commit()
            }
        }
    }

    companion object {

        fun newInstance(allow: Boolean) = ShellHostFragment().apply {
            arguments = Bundle().apply {
                putBoolean("allow", allow)
            }
        }
    }
}
