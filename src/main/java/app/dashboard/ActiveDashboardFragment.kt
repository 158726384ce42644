/*
 * Shows a dashboard of widgets for the tile, group or page key that a subclass returns from
 * getDashboardConfig, and switches the screen among loading, empty, error and loaded views as the
 * view model's dashboardState emits. A widget click can show an overlay, a menu dialog or a
 * time-picker dialog, or start an activity for a result whose returned widget goes back to the
 * view model. The menu and time dialogs report back through tags that carry the widget id. Layout
 * events reach the fragment through the nested DashboardActionSender, which logs analytics,
 * forwards server actions, queues widget ids for a location permission request and dispatches
 * widget actions. Collaborators are attached to the layout in onCreateView and detached in
 * onDestroyView, so all view access outside that window goes through the nullable binding.
 */
package app.dashboard

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.dialogs.CountrySelectionListener
import app.dashboard.ui.AttrIds
import app.dashboard.ui.FragmentFactory
import app.dashboard.ui.MenuHandler
import app.dashboard.ui.ViewIds
import app.device.state.LimitChecker
import app.device.state.ListUtils
import app.device.state.WidgetTypeRules
import app.grid.GrayedOutResolver
import app.navigation.PermissionRationaleDialog
import app.permission2.PermissionRequester
import app.permission2.appCache
import app.permission2.appServices
import app.permission2.navigateBack
import app.permission2.showInSidePanel
import app.util2.getSerializableCompat
import app.util2.toBundle
import app.util2.toIntSafe
import app.viewbinding.WidgetsDashboardBinding
import app.widget.filter.BillingChecker
import app.res3.AnimRes
import cc.zenbefen.core.dashboard.viewmodel.ActiveDashboardViewModel
import cc.zenbefen.dashboard.ActiveWidgetsDashboardLayout
import cc.zenbefen.dashboard.DashboardListener
import cc.zenbefen.dashboard.SimpleDashboardListener
import cc.zenbefen.dashboard.WidgetAction
import cc.zenbefen.dashboard.WidgetSelectionListener
import cc.zenbefen.model.additional.PermissionRationale
import cc.zenbefen.model.additional.Time
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.PageInfo
import cc.zenbefen.model.core.widget.interfaces.Menu
import cc.zenbefen.model.core.widget.interfaces.TimeInput
import cc.zenbefen.theme.background.BackgroundStyler
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.client.protocol.ServerAction
import app.dashboard.adapters.DashboardEventListener
import app.dashboard.adapters.WidgetAdapterProvider
import dashboard.DashboardItem
import dashboard.DashboardState
import dashboard.ItemKey
import java.time.DateTimeException
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * isTabletLayout controls whether the layout re-applies the activity configuration on view
 * creation, on configuration change and on multi-window change.
 */
abstract class ActiveDashboardFragment(private val isTabletLayout: Boolean) : Fragment(), CountrySelectionListener, OnHardwareScanListener, PermissionRationaleDialog.OnRationaleDialogListener, TimeInputTimeDialogFragment.OnTimeSelectedListener {

    @Inject
    lateinit var adapterProvider: WidgetAdapterProvider

    @Inject
    lateinit var dashboardHelper: ListUtils

    @Inject
    lateinit var widgetActionIntentProvider: WidgetTypeRules

    @Inject
    lateinit var widgetViewOverlayHelper: BillingChecker

    @Inject
    lateinit var menuWidgetActionHandler: MenuHandler

    @Inject
    lateinit var dashboardActionHandler: LimitChecker

    @Inject
    lateinit var emptyDashboardFragmentFactory: FragmentFactory

    @Inject
    lateinit var disabledModeHelper: GrayedOutResolver

    /**
     * Holds a value only between onCreateView and onDestroyView; the safe calls on it elsewhere
     * turn late callbacks into no-ops.
     */
    private var binding: WidgetsDashboardBinding? = null

    /**
     * Throws a NullPointerException outside the view's lifetime; here it is read only from
     * onViewCreated, where the view surely exists.
     */
    protected val requireBinding: WidgetsDashboardBinding
        get() = binding!!

    protected val viewModel: ActiveDashboardViewModel by viewModels()

    protected val dashboardLayout: ActiveWidgetsDashboardLayout?
        get() = binding?.widgetsDashboard

    /**
     * Called again on each click, action and state change rather than stored, so every lookup
     * reads the subclass's current key.
     */
    protected abstract fun getDashboardConfig(): ItemKey

    /**
     * The three callbacks share pendingWidgetIds. The first two redraw each queued widget that the
     * layout can still find, and the third drops the queue without redrawing. All three reset the
     * queue to null, so the next onIntUpdate starts a fresh request.
     */
    private val locationPermissionHelper by lazy {
        PermissionRequester(PermissionRationale.LOCATION,
                arrayOf(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION),
                {
                    pendingWidgetIds?.forEach { widgetId ->
                        dashboardLayout?.let { layout ->
                            layout.findWidget(widgetId)?.let { layout.updateWidget(it) }
                        }
                    }
                    pendingWidgetIds = null
                },
                { _ ->
                    pendingWidgetIds?.forEach { widgetId ->
                        dashboardLayout?.let { layout ->
                            layout.findWidget(widgetId)?.let { layout.updateWidget(it) }
                        }
                    }
                    pendingWidgetIds = null
                },
                {
                    pendingWidgetIds = null
                }
        )
    }
    private val permissionRationaleManager by lazy { PermissionRationaleDialog.RationaleListenerRegistry() }
    /**
     * A null value means no location request is in flight; while one is pending, onIntUpdate only
     * appends ids here.
     */
    private var pendingWidgetIds: IntArray? = null
    /**
     * Set by onPause, so the first onResume after creation skips the refresh and only later
     * resumes refresh the dashboard.
     */
    private var wasPaused: Boolean = false

    /**
     * Activity-result launchers must be registered before the fragment is created, so they are
     * built as field initializers.
     */
    private val widgetResultLauncher =
            registerForActivityResult(StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // A result without a Widget under the "widget" key is ignored, even when it is
                    // RESULT_OK.
                    val widget = result.data?.getSerializableCompat("widget", Widget::class.java)
                    if (widget != null) {
                        viewModel.updateWidget(widget)
                    }
                }
            }

    private val settingsResultLauncher =
            registerForActivityResult(StartActivityForResult()) { result ->
                if (result.resultCode == 2 && getDashboardConfig() is ItemKey.PageItemKey) {
                    navigateBack()
                }
            }

    /**
     * Lazy, so the sender captures this fragment only after construction has finished.
     */
    private val actionSender: DashboardEventListener by lazy { DashboardActionSender(this) }

    private val widgetClickListener: WidgetSelectionListener by lazy {
        WidgetSelectionListener { widget -> onWidgetClick(widget) }
    }

    private val dashboardListener: DashboardListener by lazy {
        object : SimpleDashboardListener() {
            override fun onRefresh() {
                onRefreshRequested()
            }

            /**
             * Unlike a click, a selection ignores showOverlay's return value and never goes on to
             * open anything.
             */
            override fun onWidgetSelected(widget: Widget) {
                if (widgetViewOverlayHelper.needsOverlay(widget)) {
                    widgetViewOverlayHelper.showOverlay(requireContext(), widget.type)
                }
            }
        }
    }

    /**
     * The checks run in order. If an overlay is needed and showOverlay returns true, the click
     * stops there. Otherwise a Menu opens the menu dialog, a TimeInput in simple mode opens the
     * time picker, and any other widget, including a TimeInput not in simple mode, goes to an
     * activity intent.
     */
    private fun onWidgetClick(widget: Widget) {
        if (widgetViewOverlayHelper.needsOverlay(widget)) {
            if (widgetViewOverlayHelper.showOverlay(requireContext(), widget.type)) {
                return
            }
        }
        if (widget is Menu) {
            showMenuDialog(widget)
        } else {
            if (widget is TimeInput && widget.isSimpleMode) {
                showTimeInputDialog(widget)
                return
            }
            // Tile and group keys have no page type and pass deviceNumber 0; only a PageItemKey
            // supplies both values.
            val intent = widgetActionIntentProvider.createWidgetIntent(
                    context,
                    widget,
                    getDashboardConfig().dashboardId,
                    getDashboardConfig().dashboardType,
                    (getDashboardConfig() as? ItemKey.PageItemKey)?.pageType,
                    (getDashboardConfig() as? ItemKey.PageItemKey)?.deviceNumber ?: 0
            )
            // A null intent means this widget has no screen to open, and the click does nothing.
            if (intent != null) {
                widgetResultLauncher.launch(intent,
                        ActivityOptionsCompat.makeCustomAnimation(requireContext(), AnimRes.fade_in, AnimRes.fade_out))
            }
        }
    }

    /**
     * In the empty and error states the container is GONE. A refresh makes it visible again and
     * turns pull-to-refresh off until the next state re-enables it.
     */
    private fun onRefreshRequested() {
        if (binding?.fragmentContainer?.visibility != View.VISIBLE) {
            binding?.fragmentContainer?.visibility = View.VISIBLE
            binding?.widgetsDashboard?.isRefreshingEnabled = false
        }
        binding?.progressIndicator?.visibility = View.GONE
        viewModel.refresh()
    }

    private fun showMenuDialog(menu: Menu) {
        // The tag carries the widget id for onItemSelected; for example, a menu with id 17 gets
        // the tag "menuWidget_17".
        menuWidgetActionHandler.showMenu(menu, this, "menuWidget_" + menu.id)
    }

    private fun showTimeInputDialog(input: TimeInput) {
        // A null or empty tzName uses the system zone. A name ZoneId.of rejects, such as a
        // misspelled region, also falls back to it rather than crashing the click.
        val zoneId = if (TextUtils.isEmpty(input.tzName)) {
            ZoneId.systemDefault().id
        } else {
            val zone = try {
                ZoneId.of(input.tzName)
            } catch (e: IllegalArgumentException) {
                ZoneId.systemDefault()
            } catch (e: DateTimeException) {
                ZoneId.systemDefault()
            }
            zone.id
        }
        val time = Time.createTimeFromTZ(input.startAt, zoneId)
        // The tag "tiWidget_" plus the widget id lets onTimeSelected find the widget when the
        // dialog returns.
        TimeInputTimeDialogFragment.newInstance(time, input.isSunsetSunriseAllowed, input.is24HourFormat,
                input.isSecondsAllowed, true)
                .show(childFragmentManager, "tiWidget_" + input.id)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isTabletLayout) {
            dashboardLayout?.applyConfiguration(requireActivity(), resources.configuration)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationPermissionHelper.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = WidgetsDashboardBinding.inflate(inflater, container, false)
        BackgroundStyler.applyBackground(binding!!.root, AttrIds.content_frame)
        val dashboardLayout = binding!!.widgetsDashboard
        dashboardLayout.setAppCache(appCache)
        dashboardLayout.setDashboardListener(dashboardListener)
        dashboardLayout.setDisabledModeHelper(disabledModeHelper)
        dashboardLayout.setWidgetViewOverlayProvider(widgetViewOverlayHelper)
        dashboardLayout.setActionSenderProxy(actionSender)
        dashboardLayout.setAdapterProvider(adapterProvider)
        // MENU is wired explicitly besides the types in clickableWidgets; widget types in neither
        // get no click listener.
        dashboardLayout.setOnWidgetClickListener(WidgetType.MENU, widgetClickListener)
        widgetActionIntentProvider.clickableWidgets.forEach { dashboardLayout.setOnWidgetClickListener(it, widgetClickListener) }
        // The layout observes the fragment's lifecycle, not the view's; onDestroyView removes it
        // again.
        lifecycle.addObserver(dashboardLayout)

        if (isTabletLayout) {
            dashboardLayout.applyConfiguration(requireActivity(), dashboardLayout.resources.configuration)
        }

        binding!!.root.consumeTouchEvents()

        return binding!!.root
    }

    /**
     * Undoes the wiring from onCreateView and showWidgetsState, including the widget limit, and
     * releases the layout's resources before the binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let { binding ->
            with(binding.widgetsDashboard) {
                setDashboardListener(null)
                setDisabledModeHelper(null)
                setWidgetViewOverlayProvider(null)
                setWidgetLimit(null)
                setAppCache(null)
                releaseResources()
                lifecycle.removeObserver(this)
                setActionSenderProxy(null)
            }
            ViewCompat.setOnApplyWindowInsetsListener(binding.root, null);
        }

        // After this, LiveData callbacks, the delayed reveal and dialog results all find no layout
        // and do nothing.
        binding = null

        // Rationale listeners added by the layout's widgets belong to the destroyed view, so they
        // are dropped with it.
        permissionRationaleManager.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate; both follow the fragment's lifetime, not the
        // view's.
        locationPermissionHelper.unregister()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        dashboardLayout?.trimMemory()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        if (isTabletLayout) {
            dashboardLayout?.applyConfiguration(requireActivity(), resources.configuration)
        }
    }

    override fun onPause() {
        super.onPause()
        wasPaused = true
    }

    override fun onResume() {
        super.onResume()
        // Restores any overlay and reloads the data that may have changed while the fragment was
        // in the background.
        if (wasPaused) {
            widgetViewOverlayHelper.restore(this)
            viewModel.refresh()
            wasPaused = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        widgetViewOverlayHelper.attach(this)

        // The key is handed to the view model before any observer below is attached.
        viewModel.setDashboardSetUp(getDashboardConfig())

        viewModel.widgetUpdatesLive.observe(viewLifecycleOwner) { widget ->
            dashboardLayout?.updateWidget(widget)
        }

        viewModel.widgetListUpdatesLive.observe(viewLifecycleOwner) { widgetList ->
            widgetList.forEach { widget -> dashboardLayout?.updateWidget(widget) }
        }

        viewModel.snackMessage.showInSidePanel(this, requireBinding.root)
        // Each state fully sets the visibility of the layout, the progress indicator and the
        // fragment container, so states can follow one another in any order.
        viewModel.dashboardState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is DashboardState.LoadingState -> {
                    showLoading()
                }
                is DashboardState.EmptyState -> {
                    showEmptyState(state)
                }
                is DashboardState.ErrorState -> {
                    showMessageState(state)
                }
                is DashboardState.LoadedState -> {
                    showWidgetsState(state)
                }
            }
        }
    }

    /**
     * Pull-to-refresh is turned off and stopped, and the container gets a placeholder fragment
     * chosen by the dashboard type. The container is then hidden, and onRefreshRequested shows it
     * again.
     */
    protected open fun showEmptyState(state: DashboardState.EmptyState) {
        dashboardLayout?.isRefreshingEnabled = false
        dashboardLayout?.isRefreshing = false
        childFragmentManager.commit {
            replace(ViewIds.fragmentContainer, emptyDashboardFragmentFactory.createFragment(getDashboardConfig().dashboardType))
        }
        binding?.progressIndicator?.visibility = View.VISIBLE
        binding?.fragmentContainer?.visibility = View.GONE
    }

    /**
     * Same as the empty state, except the existing widgets are cleared and the placeholder
     * fragment is looked up by the error message.
     */
    protected open fun showMessageState(state: DashboardState.ErrorState) {
        dashboardLayout?.isRefreshingEnabled = false
        dashboardLayout?.isRefreshing = false
        dashboardLayout?.clearWidgets()
        childFragmentManager.commit {
            replace(ViewIds.fragmentContainer, emptyDashboardFragmentFactory.createFragmentByName(state.message))
        }
        binding?.progressIndicator?.visibility = View.VISIBLE
        binding?.fragmentContainer?.visibility = View.GONE
    }

    /**
     * The overlay provider, widget limit and app cache are set again on every load from the view
     * model's current values. The template call then depends on the item kind, and only a page
     * passes its device number, page type and page id.
     */
    protected open fun showWidgetsState(state: DashboardState.LoadedState) {
        dashboardLayout?.isRefreshingEnabled = true
        dashboardLayout?.isRefreshing = false
        dashboardLayout?.setWidgetViewOverlayProvider(widgetViewOverlayHelper)
        dashboardLayout?.setWidgetLimit(viewModel.widgetLimit)
        dashboardLayout?.setAppCache(appCache)
        when (val data = state.data) {
            is DashboardItem.TileItem -> {
                dashboardLayout?.setTileTemplate(data.template, data.tile, state.widgetList, state.dataStreams)
            }
            is DashboardItem.GroupItem -> {
                dashboardLayout?.setGroupTemplate(data.groupTemplate, data.group, state.widgetList, state.dataStreams)
            }
            is DashboardItem.PageItem -> {
                dashboardLayout?.setPageTemplate(
                    data.template,
                    data.deviceNumber,
                    data.pageType,
                    data.page.id,
                    state.widgetList,
                    state.dataStreams
                )
            }
        }

        binding?.progressIndicator?.visibility = View.GONE
        // Skips the commit when there is no child fragment to remove.
        if (childFragmentManager.fragments.isNotEmpty()) {
            childFragmentManager.commit {
                childFragmentManager.fragments.forEach { remove(it) }
            }
        }

        // INVISIBLE means showLoading ran before this state. The layout is then shown only after
        // 400 ms, in a coroutine on the view lifecycle that is cancelled if the view is destroyed
        // first.
        if (dashboardLayout?.visibility == View.INVISIBLE) {
            viewLifecycleOwner.lifecycleScope.launch {
                delay(400)
                dashboardLayout?.visibility = View.VISIBLE
                binding?.fragmentContainer?.visibility = View.GONE
            }
        } else {
            binding?.fragmentContainer?.visibility = View.GONE
        }

        // Tells the overlay helper which widgets are now on screen.
        widgetViewOverlayHelper.onWidgetsLoaded(this, state.widgetList)
    }

    /**
     * INVISIBLE rather than GONE keeps the layout measured while hidden, and showWidgetsState uses
     * that value to detect the delayed reveal. Any placeholder fragment left from the empty or
     * error state is removed.
     */
    protected open fun showLoading() {
        dashboardLayout?.isRefreshingEnabled = false
        dashboardLayout?.isRefreshing = false
        dashboardLayout?.visibility = View.INVISIBLE
        binding?.progressIndicator?.visibility = View.GONE
        binding?.fragmentContainer?.visibility = View.VISIBLE
        if (childFragmentManager.fragments.isNotEmpty()) {
            childFragmentManager.commit {
                childFragmentManager.fragments.forEach { remove(it) }
            }
        }
    }

    /**
     * A WidgetAction opens an activity built for the current key type, and a PageInfo opens a page
     * through settingsResultLauncher, whose result code 2 can close this screen. Any other action
     * type, or a widget id the view model cannot find, does nothing.
     */
    protected open fun onWidgetAction(widgetId: Int, action: Any) {
        if (action is WidgetAction) {
            val widget = viewModel.findWidget(widgetId) ?: return
            val actionId = action.actionId
            val dashboardSetUp = getDashboardConfig()
            val intent = when (dashboardSetUp) {
                is ItemKey.TileItemKey -> {
                    widgetActionIntentProvider.createActionIntent(context, widget, dashboardSetUp.id,
                            dashboardSetUp.dashboardType, actionId)
                }
                is ItemKey.GroupItemKey -> {
                    widgetActionIntentProvider.createActionIntent(requireContext(), widget, dashboardSetUp.id,
                            dashboardSetUp.dashboardType, actionId)
                }
                is ItemKey.PageItemKey -> {
                    widgetActionIntentProvider.createActionIntent(context, widget, dashboardSetUp.id, dashboardSetUp.dashboardType,
                            dashboardSetUp.pageType, dashboardSetUp.deviceNumber, actionId)
                }
            }

            if (intent != null) {
                // -1 is sent when the view is already gone.
                intent.putExtra("textSizeMax", dashboardLayout?.textSizeMax ?: -1)
                startActivity(intent,
                        ActivityOptionsCompat.makeCustomAnimation(requireContext(), AnimRes.fade_in, AnimRes.fade_out)
                                .toBundle())
            }
        } else if (action is PageInfo) {
            dashboardActionHandler.openPage(this, settingsResultLauncher, getDashboardConfig().dashboardType,
                    getDashboardConfig().dashboardId, action)
        }
    }

    /**
     * Only tags made by showMenuDialog are handled; for example, "menuWidget_17" looks up widget
     * 17, and the widget must still be a Menu.
     */
    override fun onItemSelected(tag: String?, index: Int, value: String?) {
        if (tag != null && tag.startsWith("menuWidget_") && dashboardLayout != null) {
            val widgetId = tag.substring("menuWidget_".length).toIntSafe()
            val widget = viewModel.findWidget(widgetId) ?: return
            if (widget is Menu) {
                menuWidgetActionHandler.onItemSelected(widget, index, value, this, dashboardLayout!!)
            }
        }
    }

    /**
     * Reloads the dashboard through the view model.
     */
    override fun release() {
        viewModel.refresh()
    }

    /**
     * Rationale requests and listeners go through the registry, which onDestroyView clears.
     */
    override fun onPermissionRationaleRequested(permissionRationale: PermissionRationale) {
        permissionRationaleManager.show(permissionRationale)
    }

    override fun onRationaleListenerAdded(listener: PermissionRationaleDialog.OnAllowPermissionDialogListener) {
        permissionRationaleManager.addListener(listener)
    }

    /**
     * Tags not made by showTimeInputDialog are ignored, and so are results that arrive after the
     * view is gone. A null from formatTimeInput leaves the widget unchanged.
     */
    override fun onTimeSelected(time: Time, tag: String?) {
        if (tag == null || !tag.startsWith("tiWidget_")) {
            return
        }
        dashboardLayout ?: return
        val widgetId = tag.substring("tiWidget_".length).toIntSafe()
        viewModel.formatTimeInput(widgetId, time)?.let { dashboardLayout?.updateWidget(it) }
    }

    /**
     * Holds a strong reference to the owning fragment and reaches its private members directly.
     */
    private class DashboardActionSender(private val owner: ActiveDashboardFragment) : DashboardEventListener {

        /**
         * The event is logged in one of four forms. An empty or null value adds no "value" key,
         * and missing user properties mean no property entries. For example, value "on" with
         * properties logs those properties plus value=on.
         */
        override fun onStringPairEvent(actionName: String, value: String?) {
            val userProperties = owner.appServices.userSession.userProperties

            if (value.isNullOrEmpty()) {
                if (userProperties == null) {
                    owner.appServices.analytics.logEvent(actionName)
                } else {
                    owner.appServices.analytics.logEvent(actionName, userProperties.toBundle())
                }
            } else {
                if (userProperties == null) {
                    owner.appServices.analytics.logEvent(actionName, bundleOf("value" to value))
                } else {
                    val bundle = userProperties.toBundle()
                    bundle.putString("value", value)
                    owner.appServices.analytics.logEvent(actionName, bundle)
                }
            }
        }

        /**
         * The server action is passed to the view model's sendAction.
         */
        override fun onServerAction(action: ServerAction) {
            owner.viewModel.sendAction(action)
        }

        /**
         * Only the first id starts a permission request; later ids join the queue. For example,
         * ids 5 then 9 give [5] and one request, then [5, 9], and the permission callback redraws
         * both.
         */
        override fun onIntUpdate(intId: Int) {
            val ids = owner.pendingWidgetIds
            if (ids == null) {
                owner.pendingWidgetIds = intArrayOf(intId)
                owner.locationPermissionHelper.request(false)
            } else {
                owner.pendingWidgetIds = ids.plus(intId)
            }
        }

        /**
         * Hands layout property events to onWidgetAction, which subclasses may override.
         */
        override fun onPropertyUpdate(id: Int, action: Any) {
            owner.onWidgetAction(id, action)
        }
    }

    companion object
}
