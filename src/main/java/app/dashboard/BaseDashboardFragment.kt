/*
 * Hosts a dashboard for one tile, group or page. It wires an ActiveDashboardViewModel to a
 * dashboard layout, an app bar and content and loading views, all supplied by a subclass.
 * onCreateView inflates the subclass view and plugs listeners and helpers into the layout.
 * onViewCreated hands dashboardMode to the view model and observes its LiveData, sending each
 * DashboardState to one of four show methods that switch visibility and swap the fragment in
 * R.id.empty_container. Widget clicks lead to a menu dialog, a time picker or an activity launched
 * for a result. Answers come back through the result launchers, onCountrySelected and
 * onTimeSelected, which read the widget id from a tag prefix. Shared mutable state is tabLayout,
 * selectedWidgetIds and wasPaused.
 */
package app.dashboard

import android.Manifest
import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.device.state.LimitChecker
import app.device.state.IntentProvider
import app.device.state.WidgetTypeRules
import app.dashboard.ui.FragmentFactory
import app.dashboard.ui.MenuHandler
import app.dialogs.CountrySelectionListener
import app.grid.GrayedOutResolver
import app.widget.filter.BillingChecker
import app.navigation.PermissionRationaleDialog.OnAllowPermissionDialogListener
import app.navigation.PermissionRationaleDialog.OnRationaleDialogListener
import app.navigation.PermissionRationaleDialog.RationaleListenerRegistry
import dashboard.DashboardItem
import dashboard.ItemKey
import dashboard.DashboardState
import app.permission2.PermissionRequester
import app.permission2.appCache
import app.permission2.appComponent
import app.permission2.closeActivity
import app.permission2.isLightTheme
import app.permission2.observeFragmentSnackMessages
import app.resources5.ResourceIds
import app.res3.AnimRes
import app.theme.ThemeColors
import app.util2.NumberParser
import app.util2.getParcelableFromIntent
import app.util2.toBundle
import com.zenbefen.android.R
import app.dashboard.adapters.DashboardEventListener
import app.dashboard.adapters.WidgetAdapterProvider
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.core.dashboard.viewmodel.ActiveDashboardViewModel
import cc.zenbefen.dashboard.ActiveDashboardLayout
import cc.zenbefen.dashboard.DashboardListenerAdapter
import cc.zenbefen.dashboard.WidgetAction
import cc.zenbefen.dashboard.WidgetSelectionListener
import cc.zenbefen.model.additional.PermissionRationale
import cc.zenbefen.model.additional.Time
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.HeaderWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.PageInfo
import cc.zenbefen.model.core.widget.header.ContentDesign
import cc.zenbefen.model.core.widget.header.Header
import cc.zenbefen.model.core.widget.header.other.HeaderButton
import cc.zenbefen.model.core.widget.interfaces.Menu
import cc.zenbefen.model.core.widget.interfaces.TimeInput
import cc.zenbefen.theme.background.BackgroundStyler
import cc.zenbefen.theme.header.ZenbefenAppBarTabLayout
import cc.zenbefen.theme.header.AppBarHeader
import cc.zenbefen.theme.header.DeviceAppBarLayout
import cc.zenbefen.theme.material.applyInsets
import cc.zenbefen.theme.material.findTabById
import com.google.android.material.tabs.TabLayout
import java.time.DateTimeException
import java.time.ZoneId
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * When handlesConfigChanges is true, the layout is recomputed through updateLayout on creation, on
 * configuration change and on multi-window change. When it is false, none of those calls happen.
 */
abstract class BaseDashboardFragment(private val handlesConfigChanges: Boolean) : Fragment(),
    CountrySelectionListener,
    LifecycleReleasable,
    OnRationaleDialogListener,
    TimeInputTimeDialogFragment.OnTimeSelectedListener {

    /**
     * Attached to the dashboard layout in onCreateView. Like the other lateinit collaborators, it
     * must be assigned before onCreateView, or the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapterProvider: WidgetAdapterProvider

    /**
     * Builds the template screen intents for tiles, groups and pages that showInsideRefresh
     * launches.
     */
    lateinit var intentProvider: IntentProvider

    /**
     * Gives the set of widget types that get widgetClickListener. It also builds the activity
     * intents for widget clicks and widget actions.
     */
    lateinit var widgetActionIntentProvider: WidgetTypeRules

    /**
     * Checks whether a widget is locked and starts billing for it. It also shows the upgrade bar,
     * is registered in onViewCreated, is refreshed in onResume, and is handed to the layout as its
     * overlay provider.
     */
    lateinit var widgetViewOverlayHelper: BillingChecker

    /**
     * Shows the menu fragment tagged "menuWidget_<id>" and later applies the item chosen there.
     */
    lateinit var menuWidgetActionHandler: MenuHandler

    /**
     * Used only to open a page for a PageInfo argument, with onLocationSettingsModified as the
     * result launcher.
     */
    lateinit var dashboardActionHandler: LimitChecker

    /**
     * Creates the fragment placed in R.id.empty_container. The error state picks it by message and
     * the empty state by dashboard type.
     */
    lateinit var emptyDashboardFragmentFactory: FragmentFactory

    /**
     * Handed to the layout in onCreateView and reset to null in onDestroyView.
     */
    lateinit var disabledModeHelper: GrayedOutResolver

    /**
     * Every use of these views is null-safe except two. The snack observer in onViewCreated needs
     * a non-null dashboardLayout, and applyContentDesign needs a non-null appBarLayout; otherwise
     * they throw.
     */
    protected abstract val contentView: View?
    protected abstract val loadingView: View?
    protected abstract val dashboardLayout: ActiveDashboardLayout?
    protected abstract val appBarLayout: AppBarHeader?
    protected abstract val dashboardMode: ItemKey

    /**
     * Called in onCreateView before the default settings action is added and bound to
     * showInsideRefresh.
     */
    protected abstract fun configureAppBar(appBar: AppBarHeader)
    /**
     * The returned root gets the theme background and window insets applied in onCreateView.
     */
    protected abstract fun inflateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View

    /**
     * The tab strip currently in the app bar. It is null when the header has no tabs, when the tab
     * limit is 0, after an error and after onDestroyView.
     */
    private var tabLayout: ZenbefenAppBarTabLayout? = null
    /**
     * Set in onPause. onResume reloads only when it is set. The edit-result callback clears it
     * after its own reload, so the following onResume does not load a second time.
     */
    private var wasPaused = false

    /**
     * The view model is scoped to this fragment, so it survives view recreation but not removal of
     * the fragment.
     */
    protected val viewModel: ActiveDashboardViewModel by viewModels()

    /**
     * A single lazy instance, because onTabChanged removes and re-adds this exact listener object
     * by identity.
     */
    private val tabSelectionListener by lazy { TabListener(this) }

    /**
     * Handle tab selection from the tabs panel
     */
    internal class TabListener(
        private val fragment: BaseDashboardFragment,
    ) : TabLayout.OnTabSelectedListener {
        /**
         * An event is logged only when the tag is a String, used as the event name with "value"
         * set to the position. The layout and the view model are always moved to the position.
         */
        override fun onTabSelected(tab: TabLayout.Tab) {
            val tabName = tab.tag as? String
            if (tabName != null) {
                fragment.appComponent
                    .analyticsHandler
                    .logEvent2(tabName, bundleOf("value" to tab.position))
            }

            // The tab position is pushed to the layout first, then stored in the view model.
            fragment.dashboardLayout?.selectTab(tab.position, false)
            fragment.viewModel.selectTab(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            // Empty implementation
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            // Empty implementation
        }
    }

    /**
     * Created on first access, which is the register call in onCreate. It requests coarse and fine
     * location under the LOCATION rationale. Its three callbacks handle denial, a grant (the
     * granted permission array) and a Boolean callback that only drops the pending widget ids.
     */
    private val locationPermissionHelper by lazy {
        PermissionRequester(
            PermissionRationale.LOCATION,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
            ),
            this::onPermissionDenied,
            this::onPermissionsGranted,
            this::clearPreviousTileAction,
        )
    }

    /**
     * Collects listeners added through onRationaleListenerAdded, notifies them in
     * onAllowPermission and is cleared in onDestroyView.
     */
    private val rationaleListenerRegistry by lazy {
        RationaleListenerRegistry()
    }

    /**
     * Receives the result of the widget screen started from widgetClickListener. Only RESULT_OK
     * with a non-null Parcelable "widget" extra updates the view model; any other outcome is
     * ignored.
     */
    private val onWidgetUpdated =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val updatedWidget: Widget? =
                    result.data?.getParcelableFromIntent("widget", Widget::class.java)
                if (updatedWidget != null) {
                    viewModel.updateWidgetFromState(updatedWidget)
                }
            }
        }

    private val onEditWidgetResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            // result code 2 closes this screen
            if (result.resultCode == 2) {
                closeActivity()
            } else {
                // Any code other than 2, including a cancel, counts as a return from the template
                // screen started by showInsideRefresh.
                wasPaused = false
                // The tab chosen in the template screen is copied into the per-item cache before
                // the reload is requested.
                saveSelectedTabs()
                viewModel.loadDashboard()
            }
        }

    /**
     * Handed to openPage for PageInfo actions. Result code 2 closes the screen only in page mode;
     * tile and group modes stay open.
     */
    private val onLocationSettingsModified =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == 2 && dashboardMode is ItemKey.PageKey) {
                closeActivity()
            }
        }

    /**
     * Clears the pending widget ids whatever the value of denied.
     */
    private fun clearPreviousTileAction(denied: Boolean) {
        selectedWidgetIds = null
    }

    /**
     * Each pending id is looked up in the layout and redrawn. Ids no longer in the layout are
     * skipped. Clearing the list afterwards makes the next onIntUpdate start a fresh request.
     */
    private fun onPermissionsGranted(permission: Array<String>) {
        selectedWidgetIds?.forEach { widgetId ->
            dashboardLayout?.let { layout ->
                val widget = layout.findWidget(widgetId)
                widget?.let { layout.updateWidget(it) }
            }
        }
        selectedWidgetIds = null
    }

    /**
     * Redraws the pending widgets the same way as a grant does, then clears the list.
     */
    private fun onPermissionDenied() {
        selectedWidgetIds?.forEach { widgetId ->
            dashboardLayout?.let { layout ->
                val widget = layout.findWidget(widgetId)
                widget?.let { layout.updateWidget(it) }
            }
        }
        selectedWidgetIds = null
    }

    /** Widgets waiting for the location permission result. */
    private var selectedWidgetIds: IntArray? = null

    /**
     * Installed as the layout's action sender proxy in onCreateView and removed in onDestroyView.
     */
    private val actionListener by lazy {
        object : DashboardEventListener {
            override fun onServerAction(action: ServerAction) {
                viewModel.sendAction(action)
            }

            /**
             * Only the first id of a batch triggers a permission request; later ids join the
             * pending list. Example: ids 5 then 8 give [5] plus one request, then [5, 8], and both
             * are redrawn when the result arrives.
             */
            override fun onIntUpdate(widgetId: Int) {
                val currentIds = selectedWidgetIds
                if (currentIds == null) {
                    selectedWidgetIds = intArrayOf(widgetId)
                    locationPermissionHelper.requestIfNeeded(false)
                } else {
                    selectedWidgetIds = currentIds + widgetId
                }
            }

            /**
             * onWidgetAction handles only WidgetAction and PageInfo arguments. An argument of any
             * other type does nothing.
             */
            override fun onPropertyUpdate(widgetId: Int, arg: Any) {
                this@BaseDashboardFragment.onWidgetAction(widgetId, arg)
            }

            /**
             * Same as the pair form with no value.
             */
            override fun onStringUpdate(event: String) {
                onStringPairUpdate(event, null)
            }

            /**
             * Covers four cases. A non-empty arg becomes "value" in the bundle, added to the user
             * properties when they exist; for example, arg "3" with properties gives the
             * properties bundle plus value "3". An empty or null arg logs the bare properties, or
             * calls trackSimpleEvent when there are none.
             */
            override fun onStringPairUpdate(event: String, arg: String?) {
                val app = appComponent
                val userProperties = app.accountRepository.userProperties
                if (!arg.isNullOrEmpty()) {
                    if (userProperties == null) {
                        app.analyticsHandler.logEvent2(event, bundleOf("value" to arg))
                    } else {
                        val bundle = userProperties.toBundle()
                        bundle.putString("value", arg)
                        app.analyticsHandler.logEvent2(event, bundle)
                    }
                } else if (userProperties == null) {
                    app.analyticsHandler.trackSimpleEvent(event)
                } else {
                    app.analyticsHandler.logEvent2(event, userProperties.toBundle())
                }
            }
        }
    }

    /**
     * Registered in onCreateView for WidgetType.MENU and for every type the intent provider
     * supports.
     */
    private val widgetClickListener by lazy {
        WidgetSelectionListener { widget ->
            // detect locked widget
            if (widgetViewOverlayHelper.isWidgetLocked(widget)) {
                // A locked widget stops here only when billing was launched. If the launch returns
                // false, the click is handled as for an unlocked widget.
                if (widgetViewOverlayHelper.launchBillingForWidget(
                        requireContext(),
                        widget.type,
                    )
                ) {
                    return@WidgetSelectionListener
                }
            }
            // Menu is checked first. TimeInput opens the dialog only in simple mode; a non-simple
            // TimeInput and every other widget go to an activity intent.
            if (widget is Menu) {
                showMenuWidget(widget)
            } else if (widget is TimeInput && widget.isSimpleMode) {
                showTimePicker(widget)
            } else {
                // For tile and group modes the page type is null and the page id is 0.
                val intent =
                    widgetActionIntentProvider.createActivityIntent(
                        requireContext(),
                        widget,
                        dashboardMode.deviceId,
                        dashboardMode.dashboardType,
                        (dashboardMode as? ItemKey.PageKey)?.pageType,
                        (dashboardMode as? ItemKey.PageKey)?.pageId ?: 0,
                    )
                // A null intent means the widget has no screen, and the click does nothing.
                if (intent != null) {
                    onWidgetUpdated.launch(
                        intent,
                        ActivityOptionsCompat.makeCustomAnimation(
                            requireContext(),
                            AnimRes.enter,
                            AnimRes.exit,
                        ),
                    )
                }
            }
        }
    }

    private val dashboardListener by lazy {
        object : DashboardListenerAdapter() {
            /**
             * Pull-to-refresh shows the loading view and reloads the dashboard.
             */
            override fun onRefresh() {
                applyAppBarCommon()
            }

            /**
             * A tap on an unlocked widget's overlay does nothing.
             */
            override fun onWidgetOverlayClick(widget: Widget) {
                if (widgetViewOverlayHelper.isWidgetLocked(widget)) {
                    widgetViewOverlayHelper.launchBillingForWidget(requireContext(), widget.type)
                }
            }

            /**
             * The tab strip listener is detached while the matching tab is selected, so
             * TabListener does not log an event or send the position back to the layout. It is
             * re-attached afterwards.
             */
            override fun onTabChanged(tabId: Int) {
                tabLayout?.run {
                    removeOnTabSelectedListener(tabSelectionListener)
                    findTabById(tabId)?.select()
                    addOnTabSelectedListener(tabSelectionListener)
                }
                viewModel.selectTab(tabId)
            }
        }
    }

    /**
     * The "menuWidget_" prefix of this tag is what onCountrySelected uses to find the widget
     * again.
     */
    private fun showMenuWidget(widget: Menu) {
        menuWidgetActionHandler.setMenuFragment(
            widget,
            this,
            "menuWidget_${widget.id}",
        )
    }

    /**
     * An empty tzName or one ZoneId.of rejects falls back to the device zone. So an unknown region
     * id still opens the picker, using local time.
     */
    private fun showTimePicker(widget: TimeInput) {
        val zoneId =
            if (TextUtils.isEmpty(widget.tzName)) {
                ZoneId.systemDefault().id
            } else {
                (
                    try {
                        ZoneId.of(widget.tzName)
                    } catch (e: IllegalArgumentException) {
                        ZoneId.systemDefault()
                    } catch (e: DateTimeException) {
                        ZoneId.systemDefault()
                    }
                ).id
            }
        showTimePickerDialog(widget, zoneId)
    }

    private fun showTimePickerDialog(
        widget: TimeInput,
        zoneId: String,
    ) {
        // startAt is converted into the resolved zone. The "tiWidget_<id>" tag routes the answer
        // back through onTimeSelected.
        TimeInputTimeDialogFragment
            .newInstance(
                Time.createTimeFromTZ(widget.startAt, zoneId),
                widget.isSunsetSunriseAllowed,
                widget.is24HourFormat,
                widget.isSecondsAllowed,
                true,
            ).show(childFragmentManager, "tiWidget_${widget.id}")
    }

    /**
     * Handle header action widget click
     */
    private fun onActionWidgetClickInternal(widget: Widget) {
        // Only a HeaderButton that carries page info does anything. It goes through the PageInfo
        // branch of onWidgetAction.
        if (widget is HeaderButton) {
            widget.pageInfo?.let { onWidgetAction(widget.id, it) }
        }
    }

    /**
     * Copies the tabs selected in the template editor into the device tiles cache.
     */
    private fun saveSelectedTabs() {
        // Only the loaded and empty states carry an item, so any other state, or no state yet,
        // copies nothing.
        val state = viewModel.getDashboardState().value ?: return
        val source =
            when (state) {
                is DashboardState.LoadedState -> state.data
                is DashboardState.EmptyState -> state.data
                else -> null
            } ?: return
        val cache = appCache
        // Each branch reads the tab stored under the template id in constructorWelteRaCache. It
        // writes that tab to welteRaCache under the device id, the group id, or the device id plus
        // page type and page id.
        when (source) {
            is DashboardItem.TileItem -> {
                // The tile branch copies only while the layout exists; the group and page branches
                // copy regardless.
                dashboardLayout?.let {
                    it.tabId
                    val selectedTab =
                        cache.constructorWelteRaCache.getTilesSelectedTab(source.template.id.toInt())
                    cache.welteRaCache.setTilesSelectedTab(source.deviceId, selectedTab)
                }
            }

            is DashboardItem.GroupItem -> {
                val selectedTab =
                    cache.constructorWelteRaCache.getGroupsSelectedTab(source.template.id.toInt())
                cache.welteRaCache.setGroupsSelectedTab(source.group.id, selectedTab)
            }

            is DashboardItem.PageItem -> {
                val selectedTab =
                    cache.constructorWelteRaCache.getPageSelectedTab(
                        source.template.id.toInt(),
                        source.pageType,
                        source.page.id,
                    )
                cache.welteRaCache.setPageSelectedTab(
                    source.deviceId,
                    source.pageType,
                    source.page.id,
                    selectedTab,
                )
            }
        }
    }

    /**
     * Opens the template screen of the shown tile, group or page
     * and stores the current tab in the template cache.
     */
    protected open fun showInsideRefresh() {
        // Mirrors saveSelectedTabs: the current tab is stored under the template key here and read
        // back when the edit screen returns.
        val state = viewModel.getDashboardState().value ?: return
        val deviceState =
            when (state) {
                is DashboardState.LoadedState -> state.data
                is DashboardState.EmptyState -> state.data
                else -> null
            } ?: return

        // The `when` yields the template intent, while each branch first stores the layout's
        // current tabId under the template id. If there is no layout, no tab is stored but the
        // intent is still built.
        val tab =
            when (deviceState) {
                is DashboardItem.TileItem -> {
                    dashboardLayout?.let {
                        val tabId = it.tabId
                        appCache
                            .constructorWelteRaCache
                            .setTilesSelectedTab(
                                deviceState.template.id.toInt(),
                                tabId,
                            )
                    }
                    intentProvider.getTileTemplateIntent(requireContext(), deviceState.template)
                }

                is DashboardItem.GroupItem -> {
                    dashboardLayout?.let {
                        val tabId = it.tabId
                        appCache
                            .constructorWelteRaCache
                            .setGroupsSelectedTab(
                                deviceState.template.id.toInt(),
                                tabId,
                            )
                    }
                    intentProvider.getGroupTemplateIntent(requireContext(), deviceState.template)
                }

                is DashboardItem.PageItem -> {
                    dashboardLayout?.let {
                        val tabId = it.tabId
                        appCache
                            .constructorWelteRaCache
                            .setPageSelectedTab(
                                deviceState.template.id.toInt(),
                                deviceState.pageType,
                                deviceState.page.id,
                                tabId,
                            )
                    }
                    intentProvider.getPageTemplateIntent(
                        requireContext(),
                        deviceState.page,
                        deviceState.pageType,
                        deviceState.template.id.toInt(),
                    )
                }
            }

        // If the provider gives no intent, nothing is launched and the stored tab stays in the
        // cache.
        tab?.let {
            onEditWidgetResult.launch(it)
        }
    }

    /**
     * register is the first access of the lazy helper, so the helper is built and registered
     * during onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationPermissionHelper.register(this)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for a new insets pass so the applyInsets set up in onCreateView receives values.
        ViewCompat.requestApplyInsets(view)

        widgetViewOverlayHelper.register(this)
        // The view model gets the ItemKey before any of its LiveData is observed below.
        viewModel.setDashboardSetUp(dashboardMode)

        // A HeaderWidget goes to the app bar only when the app bar is a DeviceAppBarLayout;
        // otherwise it is dropped. Any other widget goes to the dashboard layout.
        viewModel.getWidgetUpdatesLive().observe(viewLifecycleOwner) { widget ->
            when (widget) {
                is HeaderWidget -> {
                    if (appBarLayout is DeviceAppBarLayout) {
                        (appBarLayout as DeviceAppBarLayout).updateWidget(widget)
                    }
                }

                else -> {
                    dashboardLayout?.updateWidget(widget)
                }
            }
        }

        // Batch updates use the same routing, applied to each widget in list order.
        viewModel.getWidgetListUpdatesLive().observe(viewLifecycleOwner) { widgets ->
            widgets.forEach { widget ->
                when (widget) {
                    is HeaderWidget -> {
                        if (appBarLayout is DeviceAppBarLayout) {
                            (appBarLayout as DeviceAppBarLayout).updateWidget(widget)
                        }
                    }

                    else -> {
                        dashboardLayout?.updateWidget(widget)
                    }
                }
            }
        }

        // Unlike applyHeader, this path applies the content design for the current theme whether
        // or not the header uses a custom design. A null header changes nothing.
        viewModel.getHeaderUpdates().observe(viewLifecycleOwner) { header ->
            if (header != null) {
                if (appBarLayout is DeviceAppBarLayout) {
                    (appBarLayout as DeviceAppBarLayout).applyHeader(header)
                }

                val contentDesign = header.getContent(isLightTheme())
                if (contentDesign != null) {
                    applyContentDesign(contentDesign)
                }
            }
        }

        // The non-null assertion requires dashboardLayout to exist by onViewCreated.
        viewModel.getSnackMessage().observeFragmentSnackMessages(this, dashboardLayout!!)

        // The `when` covers four states, each sent to an overridable show method.
        viewModel.getDashboardState().observe(viewLifecycleOwner) { state ->
            when (state) {
                is DashboardState.LoadingState -> showLoadingState(state)
                is DashboardState.ErrorState -> showErrorState(state)
                is DashboardState.EmptyState -> showPageState(state)
                is DashboardState.LoadedState -> showDashboardState(state)
            }
        }
    }

    /**
     * Hides the dashboard content and shows the loading view.
     */
    protected open fun showLoadingState(state: DashboardState.LoadingState) {
        // Refresh is off and the content is hidden while loading. Every child fragment is removed,
        // including the empty-container fragment and any time picker shown through
        // childFragmentManager.
        dashboardLayout?.isRefreshingEnabled = false
        dashboardLayout?.isRefreshing = false

        dashboardLayout?.isContentVisible = false
        contentView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE

        appBarLayout?.setActionVisible(R.id.action_dashboard_settings, false)

        // With no child fragments, no transaction is started.
        val fragments = childFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            childFragmentManager
                .beginTransaction()
                .run {
                    fragments.forEach {
                        remove(it)
                    }
                    commit()
                }
        }
    }

    /**
     * Clears the dashboard and header tabs and shows the empty dashboard fragment for the error.
     */
    protected open fun showErrorState(state: DashboardState.ErrorState) {
        // The layout is reset and the tab strip is removed. The settings action is visible only in
        // developer mode.
        dashboardLayout?.isRefreshingEnabled = false
        dashboardLayout?.isRefreshing = false
        dashboardLayout?.reset()

        appBarLayout?.setActionVisible(R.id.action_dashboard_settings, state.developerModeOn)

        appBarLayout?.removeTabLayout()
        tabLayout = null

        childFragmentManager
            .beginTransaction()
            .run {
                // The error message picks which empty fragment is shown.
                replace(
                    R.id.empty_container,
                    emptyDashboardFragmentFactory.createFragmentByName(state.message),
                )
                commit()
            }

        contentView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
    }

    /**
     * Applies the header and tabs of an empty dashboard and shows the empty dashboard fragment.
     */
    protected open fun showPageState(state: DashboardState.EmptyState) {
        // Refresh stays disabled because an empty dashboard has nothing to reload by pull.
        dashboardLayout?.isRefreshingEnabled = false
        dashboardLayout?.isRefreshing = false
        appBarLayout?.setActionVisible(R.id.action_dashboard_settings, state.developerModeOn)

        // The index returned may have been reset to the first tab by the tab limit.
        val selected = applyHeaderTabs(state.header)

        // Only tiles and pages have an empty view in the layout. A group shows just the empty
        // fragment.
        when (val data = state.data) {
            is DashboardItem.TileItem -> {
                dashboardLayout?.showEmptyTile(
                    data.template,
                    data.tile,
                    selected,
                    state.header?.tabsWidget,
                )
            }
            is DashboardItem.PageItem -> {
                dashboardLayout?.showEmptyPage(
                    data.template,
                    data.pageType,
                    data.page.id,
                    selected,
                    state.header?.tabsWidget,
                )
            }
            else -> {
                /* ignored */
            }
        }

        childFragmentManager
            .beginTransaction()
            .run {
                replace(
                    R.id.empty_container,
                    emptyDashboardFragmentFactory.createFragment(
                        dashboardMode.dashboardType,
                    ),
                )
                commit()
            }

        contentView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
    }

    /**
     * Shows the dashboard widgets of the selected tile, group or page.
     */
    protected open fun showDashboardState(state: DashboardState.LoadedState) {
        // Only the loaded state turns pull-to-refresh on. The overlay provider, widget limit and
        // cache are set again because onDestroyView clears them.
        dashboardLayout?.isRefreshingEnabled = true
        dashboardLayout?.isRefreshing = false
        dashboardLayout?.setWidgetViewOverlayProvider(widgetViewOverlayHelper)
        dashboardLayout?.setWidgetLimit(viewModel.getWidgetLimit())
        dashboardLayout?.setAppCache(appCache)

        dashboardLayout?.isContentVisible = true

        appBarLayout?.setActionVisible(R.id.action_dashboard_settings, state.developerModeOn)

        // The returned index decides which tab the layout opens with.
        val selectedTab = applyHeaderTabs(state.header)

        when (val data = state.data) {
            is DashboardItem.TileItem -> {
                dashboardLayout?.showTile(
                    data.template,
                    data.tile,
                    state.widgetList,
                    state.dataStreams,
                    selectedTab,
                    state.header?.tabsWidget,
                )
            }
            is DashboardItem.GroupItem -> {
                dashboardLayout?.showGroup(
                    data.template,
                    data.group,
                    state.widgetList,
                    state.dataStreams,
                    selectedTab,
                )
            }
            is DashboardItem.PageItem -> {
                dashboardLayout?.showPage(
                    data.template,
                    data.deviceId,
                    data.pageType,
                    data.page.id,
                    state.widgetList,
                    state.dataStreams,
                    selectedTab,
                    state.header?.tabsWidget,
                )
            }
        }

        // The content view holds the empty container, so hiding it hides any empty or error
        // fragment.
        contentView?.visibility = View.GONE

        // Only fragments in R.id.empty_container are removed, so a dialog shown as a child
        // fragment stays open.
        val fragments = childFragmentManager.fragments.filter { it.id == R.id.empty_container }
        if (fragments.isNotEmpty()) {
            childFragmentManager
                .beginTransaction()
                .run {
                    fragments.forEach {
                        remove(it)
                    }
                    commit()
                }
        }

        // An invisible layout is revealed after 400 ms. The coroutine runs in the view lifecycle
        // scope, so it is cancelled if the view is destroyed first.
        if (dashboardLayout?.visibility == View.INVISIBLE) {
            viewLifecycleOwner.lifecycleScope.launch {
                delay(400L)
                dashboardLayout?.visibility = View.VISIBLE
                loadingView?.visibility = View.GONE
            }
        } else {
            loadingView?.visibility = View.GONE
        }

        // Receives the full widget list of the loaded state.
        widgetViewOverlayHelper.showUpgradeBar(this, state.widgetList)
    }

    /**
     * Opens the screen of a widget action or a page.
     */
    protected open fun onWidgetAction(
        widgetId: Int,
        arg: Any,
    ) {
        // Any argument other than WidgetAction or PageInfo falls through and nothing happens.
        when (arg) {
            is WidgetAction -> {
                // The actionId of the WidgetAction is passed on as the tab id. An unknown widget
                // id ends the call.
                val widget: Widget = viewModel.findWidget(widgetId) ?: return
                val tabId = arg.actionId

                // Tile and group keys get the same intent. A page key gets the fullscreen intent
                // with its page type and id.
                val intent =
                    when (val dashboardMode = dashboardMode) {
                        is ItemKey.TileKey -> {
                            widgetActionIntentProvider.createIntent(
                                requireContext(),
                                widget,
                                dashboardMode.deviceId,
                                dashboardMode.dashboardType,
                                tabId,
                            )
                        }
                        is ItemKey.GroupKey -> {
                            widgetActionIntentProvider.createIntent(
                                requireContext(),
                                widget,
                                dashboardMode.deviceId,
                                dashboardMode.dashboardType,
                                tabId,
                            )
                        }
                        is ItemKey.PageKey -> {
                            widgetActionIntentProvider.createFullscreenIntent(
                                requireContext(),
                                widget,
                                dashboardMode.deviceId,
                                dashboardMode.dashboardType,
                                dashboardMode.pageType,
                                dashboardMode.pageId,
                                tabId,
                            )
                        }
                    }

                intent?.let {
                    // The layout's maximum text size is forwarded, or -1 when there is no layout.
                    it.putExtra("textSizeMax", dashboardLayout?.textSizeMax ?: -1)
                    startActivity(
                        it,
                        ActivityOptionsCompat.makeCustomAnimation(
                            requireContext(),
                            AnimRes.enter,
                            AnimRes.exit,
                        ).toBundle(),
                    )
                }
            }

            is PageInfo -> {
                // The page opens through this fragment with the location-settings launcher, so
                // result code 2 can close the screen in page mode.
                dashboardActionHandler.openPage(
                    this,
                    onLocationSettingsModified,
                    dashboardMode.dashboardType,
                    dashboardMode.deviceId,
                    arg,
                )
            }
        }
    }

    /**
     * Applies the header to the device app bar and its custom content design.
     *
     * @param header the header data, or null to clear it
     */
    protected open fun applyHeader(header: Header?) {
        // Only a DeviceAppBarLayout shows header widgets. A null header hides them all.
        if (appBarLayout is DeviceAppBarLayout) {
            if (header == null) {
                (appBarLayout as DeviceAppBarLayout).hideAllWidgets()
            } else {
                (appBarLayout as DeviceAppBarLayout).setHeader(header)
            }
        }

        // Unlike the header observer in onViewCreated, the status bar appearance changes here only
        // for a custom design.
        if (header?.isCustomDesign == true) {
            val contentDesign = header.getContent(isLightTheme())
            if (contentDesign != null) {
                applyContentDesign(contentDesign)
            }
        }
    }

    /**
     * Applies the header and its tabs.
     *
     * @return the selected tab index
     */
    private fun applyHeaderTabs(header: Header?): Int {
        // Worked example: widget limit active, TABS limit 2, selectionIndex 3. The selection is
        // reset to the first tab, and the strip is built with limit 2. A limit of 0 removes the
        // strip but still returns the index. A limit of -1 keeps the stored selection and passes
        // -1. With no active limit, the limit passed is null.
        applyHeader(header)

        var selected = 0
        if (header?.isTabsEnabled == true) {
            tabLayout = appBarLayout?.getOrAddTabLayout()
            val tabs = header.tabsWidget

            val csSelection =
                if (viewModel.getWidgetLimit().isActive) {
                    val index = viewModel.getWidgetLimit().getWidgetItemCountLimit(WidgetType.TABS)
                    if (index != -1 && tabs.selectionIndex > index) {
                        selected = tabs.initAndSetFirstAsSelected()
                        index
                    } else {
                        selected = tabs.selection
                        index
                    }
                } else {
                    selected = tabs.selection
                    null
                }

            if (csSelection == null || csSelection != 0) {
                // Listeners are cleared first so that any selection made while setTabs fills the
                // strip does not reach TabListener. The listener is attached only after the strip
                // is built.
                tabLayout?.clearOnTabSelectedListeners()
                tabLayout?.setTabs(
                    tabs.tabs,
                    tabs.analytics,
                    selected,
                    csSelection,
                )
                tabLayout?.addOnTabSelectedListener(tabSelectionListener)
            } else {
                tabLayout?.clearOnTabSelectedListeners()
                tabLayout = null
                appBarLayout?.removeTabLayout()
            }
        } else {
            // Without enabled tabs the strip is removed and the returned index stays 0.
            tabLayout?.clearOnTabSelectedListeners()
            tabLayout = null
            appBarLayout?.removeTabLayout()
        }
        return selected
    }

    /**
     * Does nothing below API 23. A DARK content design switches on the light status bar
     * appearance, which draws dark icons; any other value switches it off. A null appBarLayout
     * throws here.
     */
    protected open fun applyContentDesign(contentDesign: ContentDesign) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val window: Window = requireActivity().window
        val controller = WindowCompat.getInsetsController(window, appBarLayout!!)
        controller.isAppearanceLightStatusBars = contentDesign == ContentDesign.DARK
    }

    /**
     * The layout is recomputed from the fragment's current resources configuration, not from
     * newConfig.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (handlesConfigChanges) {
            dashboardLayout?.updateLayout(requireActivity(), resources.configuration)
        }
    }

    /**
     * The loading view is shown, and refresh disabled, only if the loading view is not already
     * visible. The content is always hidden, and the reload always requested.
     */
    private fun applyAppBarCommon() {
        if (loadingView?.visibility != View.VISIBLE) {
            loadingView?.visibility = View.VISIBLE
            dashboardLayout?.isRefreshingEnabled = false
        }
        contentView?.visibility = View.GONE

        contentView?.visibility = View.GONE
        viewModel.loadDashboard()
    }

    /**
     * Multi-window changes recompute the layout the same way as configuration changes.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        if (handlesConfigChanges) {
            dashboardLayout?.updateLayout(requireActivity(), resources.configuration)
        }
    }

    //-----------------------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The subclass view gets the theme background and window insets before the app bar and
        // layout are wired.
        val view = inflateContentView(inflater, container, savedInstanceState)
        BackgroundStyler.applyBackground(
            view,
            ThemeColors.background,
        )
        view.applyInsets()

        // The subclass configures the app bar first. The settings action added afterwards always
        // opens the template screen through showInsideRefresh.
        appBarLayout?.apply {
            configureAppBar(this)
            if (this is DeviceAppBarLayout) {
                // Header button clicks reach onActionWidgetClickInternal only when the app bar is
                // a DeviceAppBarLayout.
                onActionWidgetClick = { onActionWidgetClickInternal(it) }
            }

            addDefaultIconAction(
                R.id.action_dashboard_settings,
                ResourceIds.settingsMenuIcon,
                ResourceIds.settingsMenuTitle,
            )
            putAction(R.id.action_dashboard_settings) { showInsideRefresh() }
        }

        // Every listener and helper set here is reset to null in onDestroyView.
        dashboardLayout?.let { layout ->
            layout.setAppCache(appCache)
            layout.setDashboardListener(dashboardListener)
            layout.setDisabledModeHelper(disabledModeHelper)
            layout.setWidgetViewOverlayProvider(widgetViewOverlayHelper)
            layout.setActionSenderProxy(actionListener)

            layout.attachAdapterProvider(adapterProvider)

            // MENU is registered explicitly in addition to the provider's supported types.
            layout.setWidgetClickListener(
                WidgetType.MENU,
                widgetClickListener,
            )
            widgetActionIntentProvider.getSupportedWidgetTypes().forEach {
                layout.setWidgetClickListener(it, widgetClickListener)
            }

            // The layout observes the fragment's own lifecycle, not the view lifecycle, so
            // onDestroyView removes it by hand.
            lifecycle.addObserver(layout)

            if (handlesConfigChanges) {
                layout.updateLayout(requireActivity(), layout.resources.configuration)
            }
        }

        return view
    }

    /**
     * Removes every reference the layout and app bar hold to this fragment and its helpers, then
     * empties the layout. The fragment can outlive its view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        appBarLayout?.clearActions()
        dashboardLayout?.let {
            it.setDashboardListener(null)
            it.setDisabledModeHelper(null)
            it.setWidgetViewOverlayProvider(null)
            it.setWidgetLimit(null)
            it.setAppCache(null)
            it.clear()
            lifecycle.removeObserver(it)
            it.setActionSenderProxy(null)
        }
        appBarLayout?.removeTabLayout() // remove header views
        tabLayout?.clearOnTabSelectedListeners()
        tabLayout = null

        // The permission helper stays registered from onCreate and is only detached here. The
        // rationale listeners collected for this view are dropped.
        locationPermissionHelper.detach()
        rationaleListenerRegistry.clear()
    }

    /**
     * Releasing reloads the dashboard through the view model.
     */
    override fun release() {
        viewModel.loadDashboard()
    }

    //-----------------------------------------------------------------------------------

    override fun onLowMemory() {
        super.onLowMemory()
        // Only the layout is asked to free memory; the view model keeps its data.
        dashboardLayout?.releaseMemory()
    }

    //-----------------------------------------------------------------------------------

    override fun onAllowPermission(permissionRationale: PermissionRationale) {
        // Every registered listener is told that the given rationale was allowed.
        rationaleListenerRegistry.notifyAllowed(permissionRationale)
    }

    override fun onRationaleListenerAdded(listener: OnAllowPermissionDialogListener) {
        rationaleListenerRegistry.addListener(listener)
    }

    /* ------------------------------------------------------------ */

    override fun onResume() {
        // Reloads only after a real pause. The overlay helper is refreshed first, before the new
        // state arrives.
        super.onResume()
        if (wasPaused) {
            widgetViewOverlayHelper.refresh(this)
            viewModel.loadDashboard()
            wasPaused = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks that the next onResume must refresh and reload.
        wasPaused = true
    }

    /* ------------------------------------------------------------ */

    override fun onCountrySelected(
        key: String?,
        id: Int,
        item: String?,
    ) {
        // A key such as "menuWidget_12" resolves to widget 12. Keys without the prefix, a missing
        // layout, an unknown id or a non-Menu widget do nothing.
        if (key?.startsWith("menuWidget_") == true) {
            if (dashboardLayout != null) {
                val widgetId = NumberParser.parseInt(key.substring("menuWidget_".length), 0)
                val menuWidget = viewModel.findWidget(widgetId) ?: return
                if (menuWidget is Menu) {
                    menuWidgetActionHandler.addMenuItem(menuWidget, id, item, this, dashboardLayout!!)
                }
            }
        }
    }

    override fun onTimeSelected(
        time: Time,
        responseKey: String?,
    ) {
        // A key such as "tiWidget_7" resolves to widget 7. The view model builds the updated
        // widget from the chosen time, and a null result leaves the layout unchanged.
        if (responseKey?.startsWith("tiWidget_") == true) {
            if (dashboardLayout != null) {
                val widgetId = NumberParser.parseInt(responseKey.substring("tiWidget_".length), 0)
                val timeInput = viewModel.formatTimeInput(widgetId, time)
                if (timeInput != null) {
                    dashboardLayout?.updateWidget(timeInput)
                }
            }
        }
    }

    companion object
}
