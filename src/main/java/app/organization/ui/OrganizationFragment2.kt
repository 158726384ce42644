/*
 * Shows an organization hierarchy as a list under a collapsing app bar with pull-to-refresh, where
 * the user can move up or down the tree or switch to another organization. The view model, shared
 * at activity scope, supplies the title term and a hierarchy state. renderState turns each state
 * into a progress view, an error or empty view, or the list, and it enables the back callback only
 * when the current organization has a parent. List clicks and search results go through
 * selectOrganization and switchOrganization, which update the view model and, one second later,
 * notify the host activity. onCreateView attaches the view listeners, onDestroyView detaches them,
 * and the empty view is inflated from a stub the first time it is needed.
 */
package app.organization.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.action2.AvailableOrganizationHierarchyState
import app.action2.DefaultOrganizationHierarchyState
import app.action2.ErrorOrganizationHierarchyState
import app.action2.HierarchyOrganization.ParentOrganization
import app.action2.NoneTab
import app.action2.TabBase
import app.navigation.LoginProgressDialog
import app.organization.mapper.HierarchyMapper
import app.permission2.navigateBack
import app.resources5.ResourceIds
import app.res3.ViewIds as RoleButtonIds
import app.search.SearchEntity
import app.ui.binding7.CollapsingRefreshBinding
import app.ui.binding7.IconEmptyBinding
import app.util.ZenbefenListAdapter
import search.launcher.SearchLauncher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.organization.viewmodel.OrganizationHierarchyViewModel
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListener

class OrganizationFragment2 : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the callbacks use safe calls, so a state
     * that arrives without a view changes nothing.
     */
    private var binding: CollapsingRefreshBinding? = null
    /**
     * Stays null until the stub is inflated and onEmptyInflated binds it; renderState uses that
     * null to inflate the stub only once.
     */
    private var emptyBinding: IconEmptyBinding? = null

    /**
     * Scoped to the activity, so its state is shared with the activity and outlives this
     * fragment's view.
     */
    private val viewModel: OrganizationHierarchyViewModel
            by activityViewModels<OrganizationHierarchyViewModel>()

    /**
     * Back first asks the view model to go up one level. Only when navigateUp returns false does
     * the callback remove itself, so it stops intercepting back presses, and then leave the
     * screen.
     */
    private val backCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!viewModel.navigateUp()) {
                    remove()
                    navigateBack()
                }
            }
        }
    }

    /**
     * Only organization results switch the organization; any other result is ignored.
     */
    private val resultLauncher = SearchLauncher { result ->
        if (result is SearchEntity.OrganizationEntity) {
            switchOrganization(result.orgId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resultLauncher.registerLauncher(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CollapsingRefreshBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.rootView.consumeTouchEvents()
        binding.rootView.setAppBarInsetsListener(binding.appBar, binding.recyclerView) { _, _ -> }
        binding.appBar.apply {
            hideBackButton()
            setNavigationOnClickListener(::onNavigationClick)
            addDefaultIconAction(RoleButtonIds.actionSearch, ResourceIds.actionSearchIcon, ResourceIds.actionSearchTitle)
            // The search is limited to DocType.ORG, and its result comes back through
            // resultLauncher.
            onActionClick = {
                resultLauncher.launchSearch(DocType.ORG)
            }
        }
        binding.refreshLayout.setOnRefreshListener(::onRefresh)
        binding.recyclerView.addSwipeRefreshScrollListener(binding.refreshLayout)
        val adapter = ZenbefenListAdapter().apply {
            // A list click passes drillDown true and a dismiss passes false; selectOrganization
            // treats them differently only for the current organization.
            setOnListItemClickListenerFallback { selectOrganization(it, true) }
            setOnListItemDismissListener { selectOrganization(it, false) }
        }

        binding.recyclerView.adapter = adapter

        // Captures emptyBinding when the stub inflates, which happens inside ViewStub.inflate()
        // before that call returns.
        binding.viewStub.setOnInflateListener(::onEmptyInflated)

        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches listeners that reference this fragment, because the fragment can outlive its
        // view.
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            appBar.onActionClick = null
            refreshLayout.setOnRefreshListener(null)
            (recyclerView.adapter as? ZenbefenListAdapter)?.clearListeners()
            viewStub.setOnInflateListener(null)
            recyclerView.removeSwipeRefreshScrollListener(refreshLayout)
        }
        binding = null
        // The empty view is not covered by the binding block above, so its click listener is
        // cleared here.
        emptyBinding?.rootView?.setPrimaryOnClickListener(null)
        emptyBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed, and the
        // back callback is removed at the same time.
        viewModel.term.observe(viewLifecycleOwner) {
            binding?.appBar?.setTitle(it.switchTerm)
        }
        viewModel.hierarchyState.observe(viewLifecycleOwner) { renderState(it) }
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }

    /**
     * Handles a click on an organization in the list
     * @param id of the clicked organization
     * @param drillDown whether a click on the current organization opens its parent instead of switching to it
     */
    private fun selectOrganization(id: Int, drillDown: Boolean) {
        // pressing on the current organization
        val orgHierarchy = viewModel.hierarchyState.value as? AvailableOrganizationHierarchyState
        // Clicks are ignored unless the hierarchy is loaded.
        val current = orgHierarchy?.currentState ?: return
        // For example, if the current organization has id 5 and parent 2, a click on 5 opens 2,
        // and a dismiss on 5 switches to 5 unless 5 is already current.
        if (current.id == id) {
            // A top-level organization has nothing above it, so the only possible action is a
            // switch.
            if (current.parent == null) {
                if (!current.current) {
                    switchOrganization(id)
                }
                return
            }
            if (drillDown) {
                viewModel.setOrganization(current.parent!!)
            } else {
                if (!current.current) {
                    switchOrganization(current.id)
                }
            }
            return
        }

        // we don't expect clicks on non parent organization
        if (current !is ParentOrganization) {
            return
        }

        // first check if user clicked on any of the children
        val child = current.children.firstOrNull {
            it.id == id
        } ?: return

        // check if clicked on one of the parent orgs.
        if (child is ParentOrganization) {
            viewModel.setOrganization(child)
            return
        }

        if (!child.current) {
            switchOrganization(id)
        }
    }

    private fun renderState(state: TabBase) {
        when (state) {
            is NoneTab -> {
                binding?.apply {
                    progressLayout.isVisible = true
                    refreshLayout.isInvisible = true
                    refreshLayout.isRefreshing = false
                    appBar.setActionVisible(RoleButtonIds.actionSearch, false)
                    backCallback.isEnabled = false
                }
            }

            is ErrorOrganizationHierarchyState -> {
                binding?.apply {
                    progressLayout.isInvisible = true
                    refreshLayout.isInvisible = true
                    refreshLayout.isRefreshing = false
                    appBar.setActionVisible(RoleButtonIds.actionSearch, false)
                }
                // inflate() runs onEmptyInflated synchronously, so emptyBinding is set before the
                // block below runs.
                if (emptyBinding == null) {
                    binding?.viewStub?.inflate()
                }
                emptyBinding?.rootView?.apply {
                    setText(state.errorMessage)
                    setPrimaryButton(ResourceIds.retry)
                    setPrimaryOnClickListener(::onRetryClick)
                    isVisible = true
                }
                backCallback.isEnabled = false
            }

            is DefaultOrganizationHierarchyState -> {
                binding?.apply {
                    progressLayout.isInvisible = true
                    refreshLayout.isInvisible = true
                    refreshLayout.isRefreshing = false
                    appBar.setActionVisible(RoleButtonIds.actionSearch, false)
                }
                if (emptyBinding == null) {
                    binding?.viewStub?.inflate()
                }
                emptyBinding?.rootView?.apply {
                    setText(null)
                    setPrimaryButton(ResourceIds.retry)
                    setPrimaryOnClickListener(::onEmptyActionClick)
                    isVisible = true
                }

                backCallback.isEnabled = false
            }

            is AvailableOrganizationHierarchyState -> {
                binding?.apply {
                    val items = HierarchyMapper.map(
                        selected = state.currentState,
                    )
                    (recyclerView.adapter as? ZenbefenListAdapter)?.updateItems(items)

                    if (state.scrollToSelected) {
                        val index = items.indexOfFirst {
                            it.id == state.selected
                        }
                        if (index >= 0) {
                            // The position is capped at size - 3 and floored at 0. With 10 items
                            // and the selected one at index 9 it scrolls to 7; with 2 items the
                            // cap is -1, so it scrolls to 0.
                            recyclerView.scrollToPosition(
                                index.coerceAtMost(items.size - 3).coerceAtLeast(0)
                            )
                        }
                    }

                    appBar.setActionVisible(RoleButtonIds.actionSearch, true)
                    progressLayout.isVisible = false
                    refreshLayout.isVisible = true
                    refreshLayout.isRefreshing = false
                }
                emptyBinding?.rootView?.isVisible = false
                // Back is intercepted only while there is a parent to move up to.
                backCallback.isEnabled = state.currentState?.parent != null
            }
        }
    }

    private fun onNavigationClick(view: View) {
        // Removing the callback first keeps it from intercepting back presses after the user has
        // chosen to leave.
        backCallback.remove()
        navigateBack()
    }

    private fun onRefresh() {
        viewModel.refreshHierarchy()
    }

    private fun onEmptyInflated(stub: ViewStub, inflated: View) {
        emptyBinding = IconEmptyBinding.bind(inflated)
    }

    private fun onRetryClick(view: View) {
        viewModel.requestHierarchy()
    }

    private fun onEmptyActionClick(view: View) {
        viewModel.requestHierarchy()
    }

    /**
     * Records the selection, shows a progress dialog tagged "switch", and after 1000 ms notifies
     * the activity if it implements IntValueListener. The coroutine runs in the fragment's
     * lifecycleScope, so it is cancelled if the fragment is destroyed before the delay ends.
     */
    private fun switchOrganization(id: Int) {
        viewModel.setSelectedIndex(id)
        LoginProgressDialog().show(childFragmentManager, "switch")
        lifecycleScope.launch {
            delay(1000)
            (activity as? IntValueListener)?.onIndexSelected(id)
        }
    }
}
