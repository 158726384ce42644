/*
 * Shows the automation list screen and keeps its views in step with the list state published by a
 * view model shared at activity scope. onCreateView builds the app bar, swipe refresh, empty-state
 * stub and adapter; onViewCreated then observes the state and passes each value to renderState,
 * which switches among the loading, error, empty and filled layouts. Toggles, run buttons, item
 * taps, the create dialog and the sort popup call back into the view model or into two launchers
 * whose results trigger a refresh. Binding access is only valid between onCreateView and
 * onDestroyView, which detaches listeners and drops every binding.
 */
package app.automation.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import app.automation.dialog.SelectAutomationTypeDialogFragment
import app.automation.launch.AutomationLauncher
import app.automation.launch.EditAutomationLauncher
import app.automation.state.AutomationListState
import app.automation.state.AvailableAutomationListState
import app.automation.state.EmptyAutomationListState
import app.automation.state.ErrorAutomationListState
import app.automation.state.LoadingAutomationListState
import app.automation3.fromStringRes
import app.automation3.toStringRes
import app.binding4.EmptyStateBinding
import app.binding4.ScreenListBinding
import app.permission2.LayoutMode
import app.permission2.RecyclerGridOrientation
import app.permission2.getAppComponent
import app.permission2.observeFragmentSnackMessages
import app.res3.DimenIds
import app.resources5.ResourceIds
import automation.AutomationActionListener
import automation.AutomationListAdapter
import cc.zenbefen.automation.viewmodel.AutomationListViewModel
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.automation.AutomationListEntry
import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.template.AutomationTemplate
import cc.zenbefen.theme.background.BackgroundStyler
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.navigateBack
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListener
import ui.gallery.SpacingItemDecoration
import ids.ColorIds
import ids.ViewIds
import java.time.ZonedDateTime
import javax.inject.Inject
import ui.popup.HeaderAction
import ui.popup.ItemActionListener
import ui.popup.PopupMenuHelper

/**
 * Implements the dialog's listener so that a type or template chosen in the create dialog comes
 * back through onTypeSelected or onTemplateSelected.
 */
class AutomationListFragment2 : BaseStartFragment(), SelectAutomationTypeDialogFragment.OnAutomationTypeSelectedListener {

    /**
     * Scoped to the host activity, so the state and the current sort outlive this fragment's view
     * and are shared with other fragments of the same activity.
     */
    private val viewModel: AutomationListViewModel by activityViewModels()

    @Inject
    lateinit var serverData: ServerData

    /**
     * The three view-bound fields are nullable because they exist only while the view does;
     * onDestroyView sets each one back to null.
     */
    private var binding: ScreenListBinding? = null
    /**
     * Assigned only by the stub's inflate listener, so it stays null until the error or empty
     * state inflates the stub for the first time.
     */
    private var emptyBinding: EmptyStateBinding? = null
    private var adapter: AutomationListAdapter? = null

    /**
     * Built and registered in a property initializer, so registration happens during construction,
     * before any lifecycle callback runs. Its result is compared with 2 and the resulting boolean
     * is passed to refresh.
     */
    private val enabledController = AutomationLauncher { result ->
        viewModel.refresh(result == 2)
    }.also { it.register(this) }

    /**
     * Used to open existing entries; whatever it returns, the list is refreshed with refresh's
     * default argument.
     */
    private val refreshController = EditAutomationLauncher {
        viewModel.refresh()
    }.also { it.register(this) }

    /**
     * Lazy, so one listener object is created on first use in onCreateView and is reused when the
     * view is recreated.
     */
    private val itemListener: AutomationActionListener by lazy {
        object : AutomationActionListener {
            override fun onSwitchChanged(automation: AutomationListEntry, enabled: Boolean) {
                // Only the entry id and the new switch value are forwarded; this method does not
                // touch the row itself.
                viewModel.changeAutomationState(automation.getId(), enabled)
            }

            override fun onItemClick(automation: AutomationListEntry) {
                // Opening is blocked when the allow argument is false. Otherwise the edit
                // launcher handles the entry and refreshes the list when it returns.
                if (!readAllowArgument()) return
                refreshController.launch(automation.getId())
            }

            /**
             * The entry is stamped with the current time and the list is redrawn before the
             * view model executes it.
             */
            override fun onButtonClick(automation: AutomationListEntry) {
                automation.setLastTriggeredAt(ZonedDateTime.now())
                // The whole list is redrawn because the adapter is not told which position holds
                // the changed entry.
                adapter?.notifyDataSetChanged()
                viewModel.executeAutomation(automation.getId())
            }
        }
    }

    /**
     * Guarded by the same allow argument as item clicks, so with allow false neither the app bar
     * action nor the empty-state button opens the dialog.
     */
    private fun showCreateDialog() {
        if (!readAllowArgument()) {
            return
        }
        // Templates are read once when the dialog opens; a null value becomes an empty array.
        val templates = viewModel.templatesState.value
        val dialog = SelectAutomationTypeDialogFragment.newInstance(
            getAppComponent().accountRepository.areAutomationConditionsEnabled(),
            templates?.toTypedArray() ?: emptyArray(),
            if (templates != null && templates.isNotEmpty() && templates.size >= 2) {
                6
            } else {
                3
            },
        )
        // Shown on the child fragment manager; both selection callbacks receive a tag argument
        // that this class does not read.
        dialog.show(childFragmentManager, "create")
    }

    // Whether creating and editing automations is allowed from this screen.
    private fun readAllowArgument(): Boolean = arguments?.getBoolean("allow", true) ?: true

    /**
     * Throws a NullPointerException when called before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): ScreenListBinding {
        return binding!!
    }

    /**
     * Each branch sets the app bar actions, the progress layout, swipe refresh and the empty view
     * together, so a new state fully replaces the previous layout. Sort and add actions, and
     * pull-to-refresh on the list, are enabled only in the available state.
     */
    private fun renderState(state: AutomationListState) {
        when (state) {
            is LoadingAutomationListState -> {
                requireBinding().appbar.setActionVisible(ViewIds.automation_sort, false)
                requireBinding().appbar.setActionVisible(ViewIds.automation_add, false)
                requireBinding().progressLayout.visibility = View.VISIBLE
                requireBinding().refresh.isRefreshing = false
                // While loading, the progress layout stands in for the refresh indicator, and
                // swiping is disabled so a second refresh cannot start.
                requireBinding().refresh.isEnabled = false
                emptyBinding?.root?.visibility = View.GONE
                adapter?.clearItems()
            }

            is ErrorAutomationListState -> {
                requireBinding().appbar.setActionVisible(ViewIds.automation_sort, false)
                requireBinding().appbar.setActionVisible(ViewIds.automation_add, false)
                requireBinding().progressLayout.visibility = View.GONE
                requireBinding().refresh.isRefreshing = false
                requireBinding().refresh.isEnabled = false

                // ViewStub runs its inflate listener inside inflate, so emptyBinding is set before
                // the let below runs; later states reuse that binding instead of inflating again.
                if (emptyBinding == null) {
                    requireBinding().emptyStub.inflate()
                }
                emptyBinding?.let { emptyView ->
                    emptyView.refreshLayout.isRefreshing = false

                    emptyView.emptyLayout.setTitle(ResourceIds.common_error)
                    emptyView.emptyLayout.setText(state.errorMessage)
                    emptyView.emptyLayout.setPrimaryButton(ResourceIds.screen_empty_retry)
                    // The retry button asks the view model to reload, just like pulling to refresh
                    // on the empty layout.
                    emptyView.emptyLayout.setPrimaryOnClickListener {
                        viewModel.refresh()
                    }

                    emptyView.root.visibility = View.VISIBLE
                }

                adapter?.clearItems()
            }

            is EmptyAutomationListState -> {
                requireBinding().appbar.setActionVisible(ViewIds.automation_sort, false)
                requireBinding().appbar.setActionVisible(ViewIds.automation_add, false)
                requireBinding().progressLayout.visibility = View.GONE
                requireBinding().refresh.isRefreshing = false
                requireBinding().refresh.isEnabled = false

                if (emptyBinding == null) {
                    requireBinding().emptyStub.inflate()
                }
                emptyBinding?.let { emptyView ->
                    emptyView.refreshLayout.isRefreshing = false

                    emptyView.emptyLayout.setTitle(ResourceIds.screen_automation_empty_title)
                    emptyView.emptyLayout.setText(ResourceIds.screen_automation_empty_text)
                    emptyView.emptyLayout.setPrimaryResources(ResourceIds.automation_add, ResourceIds.ic_add)
                    // The empty screen's add button opens the same dialog as the app bar add
                    // action, including the allow check.
                    emptyView.emptyLayout.setPrimaryOnClickListener {
                        showCreateDialog()
                    }

                    emptyView.root.visibility = View.VISIBLE
                }

                adapter?.clearItems()
            }

            is AvailableAutomationListState -> {
                requireBinding().appbar.setActionVisible(ViewIds.automation_sort, true)
                requireBinding().appbar.setActionVisible(ViewIds.automation_add, true)
                requireBinding().refresh.isRefreshing = false
                requireBinding().refresh.isEnabled = true
                requireBinding().progressLayout.visibility = View.GONE
                emptyBinding?.root?.visibility = View.GONE

                // Execute buttons and the switches' enabled state come from the state's permission
                // flags, and both are set before the new entries are handed over.
                adapter?.buttonsVisible = state.executeAllowed
                adapter?.enabled = state.allowControl
                adapter?.setEntries(state.list)

                // The scroll flags act once: they are cleared on the state object itself, so a
                // state that is delivered again, for example to a new view after recreation, does
                // not scroll a second time. If both flags are set, only the scroll to the top
                // happens.
                if (state.scrollToFirst) {
                    requireBinding().list.scrollToPosition(0)
                    state.scrollToFirst = false
                } else if (state.scrollToLast) {
                    requireBinding().list.scrollToPosition(state.list.size - 1)
                    state.scrollToLast = false
                }
            }
        }
    }

    /**
     * The analytics bundle is built lazily from the template's id and name before the template
     * flow starts; the launcher's result then refreshes the list.
     */
    override fun onTemplateSelected(automationTemplate: AutomationTemplate, tag: String?) {
        getAppComponent().analyticsHandler.logEventLazy("bl_tap_newautomation") {
            bundleOf(
                "bl_automation_tmpl_id" to automationTemplate.id,
                "bl_automation_tmpl_name" to automationTemplate.name
            )
        }
        enabledController.launchTemplate(automationTemplate)
    }

    override fun createOrientationHelper(): LayoutMode {
        // A grid with a span count of 1 lays the list out as a single column.
        return RecyclerGridOrientation(requireBinding().list, 1)
    }

    /**
     * Logs the same event name as template selection but with the rule type's name, then starts
     * the rule flow through the same launcher.
     */
    override fun onTypeSelected(ruleType: RuleType, tag: String?) {
        getAppComponent().analyticsHandler.logEventLazy("bl_tap_newautomation") {
            bundleOf("bl_automation_tmpl_rule_type" to ruleType.name)
        }
        enabledController.launchRule(ruleType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val screenBinding = ScreenListBinding.inflate(inflater, container, false)
        binding = screenBinding

        BackgroundStyler.applyBackground(screenBinding.root, ColorIds.background)
        // The trailing callback is empty; only the inset handling for the app bar and the list is
        // wanted.
        screenBinding.root.setAppBarInsetsListener(screenBinding.appbar, screenBinding.list) { _, _ -> }

        screenBinding.appbar.apply {
            hideBackButton()
            setTitle(ResourceIds.screen_automation_title)
            addPrimaryTextAction(ViewIds.automation_sort, ResourceIds.ic_sort, contentDescResId = ResourceIds.action_sort)
            addPrimaryTextAction(ViewIds.automation_add, ResourceIds.ic_add, contentDescResId = ResourceIds.action_add)

            // The back button is hidden, yet the navigation click is still wired to navigate back.
            onNavigationClick = {
                navigateBack()
            }

            onActionClick = { actionId ->
                when (actionId) {
                    ViewIds.automation_add -> showCreateDialog()
                    ViewIds.automation_sort -> showSortMenu()
                }
            }
        }

        screenBinding.refresh.setOnRefreshListener {
            viewModel.refresh()
        }

        // Runs at most once per view, when a state first inflates the stub; the empty layout gets
        // its own pull-to-refresh that calls the view model.
        screenBinding.emptyStub.setOnInflateListener { _, inflated ->
            val childBinding = EmptyStateBinding.bind(inflated)
            emptyBinding = childBinding
            childBinding.refreshLayout.setOnRefreshListener {
                viewModel.refresh()
            }
        }

        // A fresh adapter is built for each view; only the listener object is shared across
        // recreations.
        val localAdapter = AutomationListAdapter(
            serverData,
        )
        localAdapter.listener = itemListener
        adapter = localAdapter

        screenBinding.list.apply {
            addSwipeRefreshScrollListener(screenBinding.refresh)
            this.adapter = localAdapter
            addItemDecoration(
                SpacingItemDecoration(
                    resources.getDimensionPixelOffset(
                        DimenIds.item_spacing
                    )
                )
            )
            (itemAnimator as DefaultItemAnimator).setSupportsChangeAnimations(
                false
            )
        }
        return screenBinding.root
    }

    /**
     * Listeners that capture this fragment are detached before the bindings are dropped, so the
     * destroyed views and the adapter hold no callbacks into the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter?.listener = null
        adapter = null

        binding?.apply {
            appbar.onNavigationClick = null
            appbar.onActionClick = null
            refresh.setOnRefreshListener(null)
            list.removeSwipeRefreshScrollListener(refresh)
            emptyStub.setOnInflateListener(null)
        }
        binding = null
        emptyBinding?.let {
            it.refreshLayout.setOnRefreshListener(null)
            it.emptyLayout.setPrimaryOnClickListener(null)
        }
        emptyBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks the framework to dispatch insets again, so the app bar inset listener runs on the
        // new view.
        ViewCompat.requestApplyInsets(view)
        // Called before the observer is attached, so the first rendered state already uses the
        // current time format.
        viewModel.updateTimeFormat(requireContext())
        // Tied to the view lifecycle, so updates stop at onDestroyView and renderState never runs
        // without a binding.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            renderState(state!!)
        }
        viewModel.snackMessages.observeFragmentSnackMessages(this, requireBinding().root)
    }

    /**
     * Builds a header and four checkable sort entries; an entry is checked when its id equals the
     * value mapped from the current sort type.
     */
    private fun showSortMenu() {
        val currentSort = viewModel.sortType
        val currentRes = currentSort.toStringRes()

        val actions = mutableListOf<HeaderAction>().apply {
            add(
                HeaderAction.HeaderItem(
                    ViewIds.sort_header,
                    ResourceIds.sort_header,
                )
            )
            add(
                HeaderAction.CheckableAction.CheckBoxAction(
                    ViewIds.sort_by_type,
                    ResourceIds.sort_by_type,
                    0,
                    currentRes == ViewIds.sort_by_type,
                )
            )
            add(
                HeaderAction.CheckableAction.CheckBoxAction(
                    ViewIds.sort_by_name,
                    ResourceIds.sort_by_name,
                    0,
                    currentRes == ViewIds.sort_by_name,
                )
            )
            add(
                HeaderAction.CheckableAction.CheckBoxAction(
                    ViewIds.sort_by_recently_used,
                    ResourceIds.sort_by_recently_used,
                    0,
                    currentRes == ViewIds.sort_by_recently_used,
                )
            )
            add(
                HeaderAction.CheckableAction.CheckBoxAction(
                    ViewIds.sort_by_recently_added,
                    ResourceIds.sort_by_recently_added,
                    0,
                    currentRes == ViewIds.sort_by_recently_added,
                )
            )
        }

        PopupMenuHelper.show(
            requireContext(),
            requireBinding().appbar.getAppBarActionLayout(),
            actions,
            object : ItemActionListener {
                // The data value is mapped back to a sort type and the view model re-sorts; plain
                // item clicks are ignored.
                override fun onItemAction(action: Int, data: Int) {
                    val newSort = data.fromStringRes()
                    viewModel.sortEntries(newSort)
                }

                override fun onItemClick(action: Int) {
                }
            },
        )
    }

    companion object {
        /**
         * Stores the allow flag in the arguments; readAllowArgument falls back to true, so a
         * fragment created without this method allows creating and editing.
         */
        fun newInstance(allow: Boolean): AutomationListFragment2 {
            return AutomationListFragment2().apply {
                arguments = Bundle().apply {
                    putBoolean("allow", allow)
                }
            }
        }
    }
}
