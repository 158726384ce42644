/*
 * Shows an organization's details as a refreshable list and lets the user edit them when the
 * loaded state allows it. onCreateView inflates the views and installs the adapter. onViewCreated
 * observes the activity-scoped OrganizationInfoViewModel, and each Available state rebuilds every
 * row through populateItems. In that state, click and toggle listeners are rebound only when
 * editing is supported. Clicks become events on the activity-scoped ActionViewModel, unit-system
 * toggles go straight to OrganizationInfoViewModel, pull-to-refresh calls fetchOrganization, and
 * every pause calls saveOrganization.
 */
package app.organization2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.action2.EmptyMetaFieldAction
import app.action2.OrganizationState2 as OrganizationState
import app.action2.ShowMetaFieldOrganizationAction
import app.resources.ViewIds as OrganizationInfoIds
import app.listitem.ListItem
import app.permission2.getAppComponent
import app.permission2.organizationTerm
import app.permission2.observeFragmentSnackMessages
import app.resources5.ResourceIds
import app.ui.binding7.RefreshRecyclerBinding
import app.viewmodel.ActionViewModel
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.enums.UnitSystem
import cc.zenbefen.organization.viewmodel.OrganizationInfoViewModel
import cc.zenbefen.theme.list.getLeadingIcon
import cc.zenbefen.theme.list.startIcon
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import javax.inject.Inject

class OrganizationInfoFragment : OrganizationBaseFragment() {
    /**
     * Used only to turn the organization's logo URL into the image URL for the logo row.
     */
    @Inject
    lateinit var serverData: ServerData

    /**
     * Non-null only between onCreateView and onDestroyView; clearing it drops the reference to the
     * destroyed views.
     */
    private var _binding: RefreshRecyclerBinding? = null

    /**
     * Activity-scoped, so the same state survives view recreation and is shared with the host
     * activity.
     */
    private val organizationViewModel by activityViewModels<OrganizationInfoViewModel>()

    /**
     * Receives the click actions built in bindAdapterActions; activity-scoped, so they reach the
     * activity's instance.
     */
    private val listViewModel by activityViewModels<ActionViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = RefreshRecyclerBinding.inflate(inflater, container, false)
        _binding = binding

        // Top window insets become top padding on the list; the first dispatch is requested in
        // onViewCreated.
        binding.rootView.setTopPaddingInsetsListener(binding.recyclerView)

        // Links list scrolling to the refresh layout; onDestroyView removes the link again.
        binding.recyclerView.addSwipeRefreshScrollListener(binding.refreshLayout)

        // The spinner is stopped only when the observer receives an Available state; other states
        // leave it running.
        binding.refreshLayout.setOnRefreshListener {
            organizationViewModel.fetchOrganization()
        }

        // setup adapter
        binding.recyclerView.adapter = ZenbefenListAdapter()
        // The adapter must exist before onViewCreated runs, because listAdapter casts
        // recyclerView.adapter and the state observer reads it.
        binding.recyclerView.addItemDecoration(SpacingItemDecoration())

        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Undoes each listener set in onCreateView before the binding is dropped.
        _binding?.apply {
            refreshLayout.setOnRefreshListener(null)

            (recyclerView.adapter as ZenbefenListAdapter).apply {
                clearListeners()
            }

            recyclerView.removeSwipeRefreshScrollListener(refreshLayout)
        }

        _binding = null
    }

    override fun onPause() {
        super.onPause()
        organizationViewModel.saveOrganization()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Triggers the insets dispatch that the padding listener from onCreateView waits for.
        ViewCompat.requestApplyInsets(view)

        // Bound to viewLifecycleOwner, so binding is only read while the view exists; states other
        // than Available are ignored.
        organizationViewModel.getState().observe(viewLifecycleOwner) {
            if (it is OrganizationState.Available) {
                binding.refreshLayout.isRefreshing = false
                populateItems(it, listAdapter)
            }
        }

        organizationViewModel.getSnackMessages().observeFragmentSnackMessages(this, binding.rootView)
    }

    private fun bindAdapterActions(adapter: ZenbefenListAdapter) {
        // The name row does not edit in place; it sends an EmptyMetaFieldAction instead.
        adapter.setOnListItemClickListener(OrganizationInfoIds.NAME) {
            listViewModel.sendEvent(EmptyMetaFieldAction.INSTANCE)
        }

        // meta field items carry the negated field id as their list item id
        adapter.setOnListItemClickListenerFallback {
            // Non-negative ids belong to the fixed rows and are ignored; only negated meta-field
            // ids continue.
            if (it >= 0) {
                return@setOnListItemClickListenerFallback
            }

            // Recovers the field id, e.g. item id -7 gives field 7, which is sent as
            // ShowMetaFieldOrganizationAction(7).
            val metaFieldType = Math.abs(it)
            // Field 122 still shows a row but produces no action on click.
            if (metaFieldType == 122) {
                return@setOnListItemClickListenerFallback
            }
            listViewModel.sendEvent(ShowMetaFieldOrganizationAction(metaFieldType))
        }

        // Any id other than the two options, such as -1 for no selection, clears the unit system
        // with null.
        adapter.setOnListItemToggleChangedListener(OrganizationInfoIds.UNIT_SYSTEM) { selectedId ->
            when (selectedId) {
                OrganizationInfoIds.UNIT_SYSTEM_METRIC -> {
                    organizationViewModel.updateUnitSystem(UnitSystem.METRIC)
                }

                OrganizationInfoIds.UNIT_SYSTEM_IMPERIAL -> {
                    organizationViewModel.updateUnitSystem(UnitSystem.IMPERIAL)
                }
                else -> {
                    organizationViewModel.updateUnitSystem(null)
                }
            }
        }
    }

    /**
     * Rebuilds the entire list on each state. Clearing listeners first means a read-only state
     * leaves no handlers from an earlier editable one.
     */
    private fun populateItems(state: OrganizationState.Available, adapter: ZenbefenListAdapter) {
        adapter.clearListeners()

        if (state.editSupported) {
            bindAdapterActions(adapter)
        }

        val highlightRequiredFields =
            getAppComponent().entityInfoSettings.highlightRequiredOrganizationFields

        // Rows are appended in display order: logo, name, each meta field, then the unit toggle;
        // each + creates a new array.
        var items = arrayOf<ListItem>()

        items = items + ListItem.ImageListItem(
            id = OrganizationInfoIds.LOGO,
            imageUrl = serverData.getServerImageUrl(state.organization.logoUrl),
            placeholderResId = ResourceIds.ic_ui_advanced_office_boss5_rounded,
        )

        // When editing is unsupported, -1 is passed instead of startIcon.
        items = items + ListItem.FullBlockListItem(
            id = OrganizationInfoIds.NAME,
            labelResId = ResourceIds.organization_name,
            labelIconResId = ResourceIds.ic_ui_advanced_office_boss5_rounded,
            maxLines = 10,
            title = state.organization.name,
            endIconResId = if (state.editSupported) startIcon else -1,
        )

        // A null appMetaFields adds no meta rows.
        state.appMetaFields?.forEach {
            // Negating keeps meta-field ids apart from the fixed ids, which the click fallback
            // relies on; field 7 becomes row -7.
            val id = -it.id
            val icon = it.label
            // The end icon comes from getLeadingIcon on the field's label, but only when editing
            // is supported.
            var tint = if (state.editSupported) getLeadingIcon(icon)
            else -1

            val isHighlighted =
                it.isRequired() && highlightRequiredFields

            // Editable rows are always enabled; read-only rows are disabled when their label is
            // null or empty.
            val isEnabled =
                if (state.editSupported) true
                else !it.label.isNullOrEmpty()

            var listItem = ListItem.FullBlockListItem(
                id = id,
                isEnabled = isEnabled,
                maxLines = 10,
                title = icon,
                isIconHighlighted = isHighlighted,
                endIconResId = tint,
                isAltHint = it.id == 7,
            )

            // Label precedence: the field's name, else type used as a string resource id unless it
            // is -1, else no label.
            if (!it.name.isNullOrEmpty()) {
                listItem.label = it.name
            } else if (it.type != -1) {
                listItem.labelResId = it.type
            }

            // Only these field ids get a label icon; all others keep the default.
            when (it.id) {
                1 -> listItem.labelIconResId = ResourceIds.ic_ui_advanced_office_boss5_rounded
                7 -> listItem.labelIconResId = ResourceIds.ic_ui_map_marker
                121 -> listItem.labelIconResId = ResourceIds.ic_ui_communication_mail
                122 -> listItem.labelIconResId =
                        ResourceIds.ic_ui_application_photos_1
                123 -> listItem.labelIconResId = ResourceIds.ic_ui_notes
            }

            items = items + listItem
        }

        // The toggle can be changed only when unit conversion is supported; selectedId is -1 if
        // neither system is set.
        items = items + ListItem.ToggleListItem(
            id = OrganizationInfoIds.UNIT_SYSTEM,
            isEnabled = state.isUnitConversionSupported,
            labelResId = ResourceIds.system_of_measurement,
            iconIds = intArrayOf(ResourceIds.ic_ui_goals_three_shirt, ResourceIds.ic_ui_ics_food_ruler),
            ids = intArrayOf(OrganizationInfoIds.UNIT_SYSTEM_METRIC, OrganizationInfoIds.UNIT_SYSTEM_IMPERIAL),
            selectedId = when (state.organization.unitSystem) {
                UnitSystem.METRIC -> OrganizationInfoIds.UNIT_SYSTEM_METRIC
                UnitSystem.IMPERIAL -> OrganizationInfoIds.UNIT_SYSTEM_IMPERIAL
                else -> -1
            },
            subtitle = getString(ResourceIds.system_of_measurement_desc, getString(organizationTerm.accusativeTerm)),
        )

        adapter.updateItems(items)
    }

    /**
     * Casts the adapter installed in onCreateView, so it is valid only while binding is.
     */
    private val listAdapter: ZenbefenListAdapter
        get() = binding.recyclerView.adapter as ZenbefenListAdapter

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding: RefreshRecyclerBinding
        get() = _binding!!
}
