/*
 * Hosts a tile menu and content fragments as children, switching content when the activity-scoped
 * view model publishes a tab. Each tab is logged to analytics if it has a label, built by the
 * factory and tagged with its id, so a tab already present is skipped. shellFragmentFactory is
 * lateinit and must be assigned before the first tab arrives.
 */
package app.content.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import app.drawer.ShellFragmentFactory
import app.drawer.model.NavigationTab
import app.injection4.TileListFragment
import app.permission2.addAllFragments
import app.permission2.getAppComponent
import app.permission2.observeFragmentSnackMessages
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.shell.viewmodel.ShellViewModel

class ShellFragment2 : BaseTileFragment() {

    lateinit var shellFragmentFactory: ShellFragmentFactory

    private val shellViewModel: ShellViewModel by activityViewModels()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Child fragments are restored after recreation, so the menu is added only on a fresh
        // start to avoid a duplicate.
        if (childFragmentManager.fragments.isEmpty()) {
            // no previous state maintained, add our own
            setMenuFragment(TileListFragment())
        }
        // Null tab values are ignored.
        shellViewModel.tabState.observe(viewLifecycleOwner) { tab: NavigationTab? ->
            showShellMessage(tab ?: return@observe)
        }

        val topView = getBinding.root

        // Alert snack messages are shown on the root view
        shellViewModel.snackMessage.observeFragmentSnackMessages(
            this,
            topView,
            { msg: SnackMessage -> msg is SnackMessage.Alert },
        )
    }

    private fun showShellMessage(message: NavigationTab) {
        // tab is already shown
        if (childFragmentManager.findFragmentByTag(message.id.toString()) != null) return
        message.label?.let { getAppComponent().analyticsHandler.trackSimpleEvent(it) }
        val fragment = shellFragmentFactory.createFragment(requireActivity(), message, false, true)
        when {
            fragment != null -> addContentFragment(fragment, message.id.toString())
            // If the factory returns no fragment but children exist, the child manager is passed
            // to addAllFragments inside a commit; with no children nothing happens.
            childFragmentManager.fragments.isNotEmpty() ->
                childFragmentManager.commit {
                    addAllFragments(childFragmentManager)
                }
            else -> Unit
        }
    }
}
