/*
 * Runs an editable widget dashboard for one tile, group or page template, with an app bar header
 * above it and a floating toolbox below it. The "setup" parcel in the fragment arguments picks the
 * template. onViewCreated hands it to the activity-scoped view model, whose state LiveData drives
 * applyState (loading, error, empty, loaded) and whose event LiveData drives applyWidgetEvent
 * (created, updated, deleted widgets). Dashboard listener callbacks, app bar clicks and toolbox
 * clicks edit the view model and the layout, and they share selectedWidgets, draggedWidget,
 * selectedTab, addingWidget and pendingTab. The toolbox switches between a browse set and a
 * selection set of items. The binding exists only between onCreateView and onDestroyView, so every
 * requireBinding path must run inside that window.
 */
package app.constructor.fragment

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import onboarding.CachedModelFactory
import com.zenbefen.android.interfaces.fte.OnFirstTimeExperienceActionListener
import app.grid.WidgetClipboard
import app.contract.PageSelectLauncher
import app.dashboard.adapters.WidgetAdapterProvider
import ui.binding.WidgetEditorBinding
import app.dialogs.MessageDialogFragment2 as MessageDialog
import app.header.WidgetListFragment as HeaderWidgetsSheet
import app.header.ThemePickerSheet
import app.util2.getParcelableFromBundle
import app.res.HeaderExtensions
import app.res.ViewIds
import app.resources.UiRes
import app.res3.ThemeAttrs
import app.styles.ThemeDimens
import app.templates.DashboardSetup
import app.templates.ElementType
import app.templates.TemplateItem
import app.templates.WidgetEvent
import app.templates.WidgetListState
import app.templates.widgetList
import com.google.android.material.color.MaterialColors
import app.permission2.appCache
import app.permission2.appComponent
import app.permission2.dashboardRepository
import app.permission2.navigateBack
import app.permission2.observeFragmentSnackMessages
import app.widget.filter.BillingChecker
import app.widget.filter.WidgetAddCallbacks
import app.widget.holder.WidgetActionListener
import cc.zenbefen.constructor.activity.HeaderEditActivity
import cc.zenbefen.constructor.activity.WidgetListActivity
import cc.zenbefen.constructor.viewmodel.WidgetListConstructorViewModel
import cc.zenbefen.dashboard.DashboardListener
import cc.zenbefen.dashboard.EditableWidgetsDashboardLayout
import cc.zenbefen.dashboard.exceptions.NoSpaceForWidgetException
import cc.zenbefen.dashboard.exceptions.OnlyOneWidgetAllowedException
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetGroup
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.HeaderWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.AbstractButton
import cc.zenbefen.model.core.widget.controllers.PageInfo
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.header.Header
import cc.zenbefen.model.core.widget.header.box.HeaderBoxWidget
import cc.zenbefen.model.core.widget.header.labels.DeviceStatusWidget
import cc.zenbefen.model.core.widget.header.other.DeviceTags
import cc.zenbefen.model.core.widget.header.other.HeaderButton
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs
import cc.zenbefen.model.utils.widget.WidgetSizeFactoryProvider
import cc.zenbefen.theme.header.ZenbefenAppBarTabLayout
import cc.zenbefen.theme.header.HeaderStyle
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.applyToolboxStyle
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.toolbox.ZenbefenToolboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import widgetlist.WidgetListActions
import widgetlist.WidgetMenuListener

class WidgetListConstructorFragment : ActionMarkerD(), DashboardListener,
    WidgetActionListener, ThemePickerSheet.Listener, OnFirstTimeExperienceActionListener {

    /**
     * These four must be assigned before onCreateView, which reads adapterProvider and
     * widgetViewOverlayHelper; reading a lateinit property before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapterProvider: WidgetAdapterProvider
    /**
     * Decides whether a widget is locked, launches billing for locked widget types, shows the
     * upgrade bar for a loaded widget list, and is registered, refreshed and cancelled along with
     * this fragment's view lifecycle.
     */
    lateinit var widgetViewOverlayHelper: BillingChecker
    /**
     * When onAddWidgetClick returns true, the add request counts as handled by the interceptor and
     * the calling method stops without creating anything.
     */
    lateinit var widgetMenuInterceptor: WidgetAddCallbacks
    /**
     * When showOnceIn returns true, a first-time tip is being shown and the caller stops; for the
     * "header_buttons" tip, closing or cancelling it re-enters pickHeaderButtonAction through
     * onCallToActionClose or onCancelAction.
     */
    lateinit var firstTimeExperienceHost: CachedModelFactory

    /**
     * Scoped to the host activity, so the same view model instance survives view recreation and is
     * shared with other fragments of that activity.
     */
    private val viewModel: WidgetListConstructorViewModel by activityViewModels()
    /**
     * Set in onCreateView and nulled in onDestroyView; requireBinding throws outside that window.
     */
    private var binding: WidgetEditorBinding? = null
    /**
     * Keeps onResume from refreshing on the first resume. It is never reset, so once the fragment
     * has paused, every later resume refreshes.
     */
    private var wasPaused = false
    private var tabLayout: ZenbefenAppBarTabLayout? = null
    /**
     * Lazy so one listener instance exists; removeOnTabSelectedListener only detaches the exact
     * instance that was added.
     */
    private val tabSelectedListener by lazy { TabSelectionListener(this) }
    /**
     * Cache for getSelectedTabIndex; null means not yet resolved from the app cache.
     */
    private var selectedTab: Int? = null
    /**
     * Full copy of the single widget picked with onWidgetSelected; null when nothing is picked or
     * when a multi-selection replaces it.
     */
    private var draggedWidget: Widget? = null
    /**
     * Current multi-selection from the layout; null or empty both mean no multi-selection is
     * active.
     */
    private var selectedWidgets: Array<Widget>? = null

    /**
     * Registered as a property initializer, so it exists before the fragment is created, which the
     * Activity Result API requires. Only RESULT_OK from the header editor leads to a reload of the
     * header.
     */
    private val widgetAddLauncher = registerForActivityResult(
        StartActivityForResult()
    ) { result: ActivityResult -> this.onWidgetAddResult(result) }

    /**
     * The callback receives the chosen page index; a null or negative index is ignored, so a
     * cancelled pick adds nothing. The launcher is registered in onCreate.
     */
    private val widgetCreateLauncher = PageSelectLauncher { index: Int? ->
        if (index != null && index >= 0) {
            this.addHeaderButton(index)
        }
    }

    /**
     * Header line set by showHeaderWidgetsSheet (1, 2 or null) and read by onWidgetSelected for
     * header types that have no fixed position.
     */
    private var insertPosition: Int? = null
    /**
     * Holds the navigation-bar bottom inset plus the toolbox margin; applyInsets uses it as the
     * toolbox bottom margin and showToolbox uses it as part of the starting slide offset.
     */
    private var insetTop = 0
    /**
     * Set just before a header widget is created from this fragment; the next header Created event
     * uses it to open the new widget's editor and then clears it.
     */
    private var addingWidget = false
    /**
     * True only after a device item was applied; updateToolbox uses it for the tile design item.
     */
    private var tileDesignEnabled = true
    /**
     * Page index of a header button requested while the state was Loading or Error; -1 means none.
     * applyState replays it once Empty or Loaded arrives.
     */
    private var pendingTab = -1

    /**
     * Returns the cached tab when known; otherwise reads the last selected tab for this template
     * from the app cache, using the page-specific lookup for PageSetup, and caches it. A missing
     * cache yields 0, e.g. a GroupSetup with no cache resolves to 0, which is then stored.
     */
    private fun getSelectedTabIndex(): Int {
        val selectedTab = this.selectedTab
        if (selectedTab != null) {
            return selectedTab
        }
        // Without setup arguments the result is 0 and nothing is cached, so a later call looks
        // again.
        val setupArgs = this.setupArgs ?: return 0
        val tabIndex: Int = when (setupArgs) {
            is DashboardSetup.TileSetup ->
                appCache.constructorWelteRaCache
                    ?.getTilesSelectedTab(setupArgs.templateId.toInt()) ?: 0

            is DashboardSetup.PageSetup ->
                appCache.constructorWelteRaCache
                    ?.getPageSelectedTab(setupArgs.templateId.toInt(), setupArgs.pageType, setupArgs.pageId) ?: 0

            is DashboardSetup.GroupSetup ->
                appCache.constructorWelteRaCache
                    ?.getGroupsSelectedTab(setupArgs.templateId.toInt()) ?: 0
        }
        this.selectedTab = tabIndex
        return tabIndex
    }

    /**
     * A cancelled or failed header editor leaves the header untouched.
     */
    private fun onWidgetAddResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            this.viewModel.onHeaderEdited()
        }
    }

    /**
     * Resets the toolbox to browse mode. The add button shows only in portrait, settings and pages
     * always show, tile design follows tileDesignEnabled, and paste, divider and clear clipboard
     * show only when the clipboard holds widgets for this setup and tab, with the paste badge
     * showing their count. Every selection item is hidden and select all is unchecked. It needs
     * setup arguments, because the !! throws without them.
     */
    private fun updateToolbox() {
        val copiedWidgets: Array<Widget>? =
            WidgetClipboard.getCopiedWidget(clipboardKey(this.setupArgs!!, dashboardLayout.tabId))
        val hasCopied = !copiedWidgets.isNullOrEmpty()
        val toolbox: ZenbefenToolboxLayout = requireBinding().toolbox
        toolbox.setItemVisible(
            ViewIds.addWidget,
            isPortrait(toolbox.resources.configuration)
        )
        toolbox.setItemVisible(ViewIds.settings, true)
        toolbox.setItemVisible(ViewIds.pages, true)
        toolbox.setItemVisible(ViewIds.tileDesign, this.tileDesignEnabled)
        toolbox.setDividerVisible(ViewIds.divider, hasCopied)
        toolbox.setItemVisible(ViewIds.paste, hasCopied)
        if (hasCopied) {
            toolbox.setBadge(
                ViewIds.paste,
                copiedWidgets!!.size,
                MaterialColors.getColor(requireBinding().toolbox, ThemeAttrs.badgeBackgroundColor),
                MaterialColors.getColor(requireBinding().toolbox, ThemeAttrs.badgeTextColor)
            )
        }
        toolbox.setItemVisible(ViewIds.clearClipboard, hasCopied)
        toolbox.setItemVisible(ViewIds.selectAll, false)
        toolbox.setItemChecked(ViewIds.selectAll, false)
        toolbox.setItemVisible(ViewIds.configure, false)
        toolbox.setItemVisible(ViewIds.copy, false)
        toolbox.setItemVisible(ViewIds.cut, false)
        toolbox.setItemVisible(ViewIds.delete, false)
    }

    /**
     * Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; every other value, including
     * undefined, counts as portrait.
     */
    private fun isPortrait(configuration: Configuration): Boolean {
        return configuration.orientation != 2
    }

    /**
     * Launches the header editor for a tile or page setup and does nothing for a group setup. When
     * the repository has no data, the grid mode falls back to COLUMNS_24 and the product id to -1.
     * Page setups also pass pageId and pageType. The result returns through onWidgetAddResult.
     */
    private fun openHeaderEditor(header: Header) {
        val setup: DashboardSetup = this.setupArgs ?: return
        if (setup is DashboardSetup.TileSetup) {
            widgetAddLauncher.launch(
                HeaderEditActivity.createIntent(
                    requireContext(),
                    header,
                    setup.dashboardType,
                    dashboardRepository.welteRaWithWidgets
                        ?.getGroupOrTileTemplateGridMode(setup.templateId) ?: GridMode.COLUMNS_24,
                    setup.templateId,
                    dashboardRepository.welteRaWithWidgets
                        ?.getGroupOrTileTemplateProductId(setup.templateId) ?: -1,
                    setup.isBlueprint
                )
            )
        } else if (setup is DashboardSetup.PageSetup) {
            widgetAddLauncher.launch(
                HeaderEditActivity.createIntent(
                    requireContext(),
                    header,
                    setup.dashboardType,
                    dashboardRepository.welteRaWithWidgets
                        ?.getGroupOrTileTemplateGridMode(setup.templateId) ?: GridMode.COLUMNS_24,
                    setup.templateId,
                    dashboardRepository.welteRaWithWidgets
                        ?.getGroupOrTileTemplateProductId(setup.templateId) ?: -1,
                    setup.isBlueprint,
                    setup.pageId,
                    setup.pageType
                )
            )
        }
    }

    /**
     * Ends any multi-selection first, then hands the current header's tabs widget to the host
     * activity; with no header, no tabs widget, or a host that is not WidgetListActions, nothing
     * happens.
     */
    internal fun openTabsSettings() {
        this.onPanelCleared()
        val tabsWidget = viewModel.currentHeader()?.tabsWidget ?: return
        val activity = this.activity
        if (activity is WidgetListActions) {
            activity.onWidgetEdit(tabsWidget)
        }
    }

    /**
     * Goes through three gates in order: the menu interceptor, the once-only "header_buttons" tip,
     * then the presence of setup arguments. Only after all three does the page picker open. Its
     * result index arrives in addHeaderButton.
     */
    private fun pickHeaderButtonAction() {
        this.onPanelCleared()
        if (widgetMenuInterceptor.onAddWidgetClick(requireContext(), WidgetType.HEADER_BUTTON, null)) {
            return
        }
        if (firstTimeExperienceHost.showOnceIn(this, "header_buttons")) {
            return
        }
        val setup = this.setupArgs ?: return
        // pageId is passed only for page setups and is null for tile and group setups.
        widgetCreateLauncher.launch(
            DashboardSetup.getTemplateId(setup),
            setup.isBlueprint,
            (setup as? DashboardSetup.PageSetup)?.pageId
        )
    }

    /**
     * Records the target header line for onWidgetSelected, ends any multi-selection and dismisses
     * any open bottom sheet so only one sheet shows. Page items pass their page type and
     * everything else passes WIDGET. The flag is true only when no line was given, as for the
     * "other widgets" button.
     */
    private fun showHeaderWidgetsSheet(position: Int? = null) {
        insertPosition = position
        onPanelCleared()
        for (fragment in childFragmentManager.fragments) {
            if (fragment is BottomSheetDialogFragment) {
                fragment.dismiss()
            }
        }
        val templateItem = viewModel.currentDashboard()
        HeaderWidgetsSheet.newInstance(
            if (templateItem is TemplateItem.PageItem) templateItem.pageType else PageType.WIDGET,
            position == null
        ).show(childFragmentManager, "widgets_header")
    }

    /**
     * Maps the current item to the widget sheet's arguments: a page item gives PAGE, its template
     * id and page type; a group item gives GROUP; anything else gives TILE. With no item loaded,
     * the id is -1.
     */
    private fun showWidgetsSheet() {
        onPanelCleared()
        for (fragment in childFragmentManager.fragments) {
            if (fragment is BottomSheetDialogFragment) {
                fragment.dismiss()
            }
        }
        val item = viewModel.currentDashboard()
        WidgetListConstructorFragment2.newInstance(
            if (item is TemplateItem.PageItem)
                DashBoardType.PAGE
            else
                (if (item is TemplateItem.GroupItem) DashBoardType.GROUP else DashBoardType.TILE),
            if (item is TemplateItem.PageItem) item.template.id
            else if (item is TemplateItem.GroupItem) item.template.id
            else if (item is TemplateItem.DeviceItem) item.template.id
            else -1L,
            if (item is TemplateItem.PageItem) item.pageType else null
        ).show(childFragmentManager, "widgets_dash")
    }

    /**
     * Hands the insets to the root, pads the progress view, then computes insetTop and applies it
     * as the toolbox bottom margin. For example, a 48px navigation bar and a 16px toolbox margin
     * give insetTop 64 and a 64px margin. The returned copy marks status and navigation bars as
     * not visible, and child views receive that copy.
     */
    private fun applyInsets(
        viewBinding: WidgetEditorBinding,
        windowInsetsCompat: WindowInsetsCompat
    ): WindowInsetsCompat {
        viewBinding.root.applyInsets(windowInsetsCompat)
        val bottomInset = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // Progress bottom padding becomes its top padding plus the navigation bar height, e.g. top
        // 24 and bar 48 give bottom 72.
        viewBinding.progress.updatePadding(bottom = viewBinding.progress.paddingTop + bottomInset)
        insetTop = bottomInset + resources.getDimensionPixelSize(ThemeDimens.toolboxMargin)
        viewBinding.toolbox.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = insetTop
        }
        return WindowInsetsCompat.Builder(windowInsetsCompat)
            .setVisible(WindowInsetsCompat.Type.statusBars(), false)
            .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
            .build()
    }

    /**
     * Registered in onCreateView as the dashboard's listener for TABS widgets.
     */
    private fun openTabsWidgetSettings(widget: Widget) {
        this.onPanelCleared()
        val activity = this.activity
        if (activity is WidgetListActions) {
            activity.onWidgetEdit(widget)
        }
    }

    /**
     * Applies one template item to the app bar and toolbox. A device item gets the header actions,
     * two placeholder actions at slots 0 and 1, tile design on and header resizing on. A group
     * item gets a collapsed header with no actions or placeholders, tile design and pages hidden,
     * and resizing off. A page item follows pageType.isHeaderEnabled for the header and resizing,
     * with tile design hidden and pages shown. Every branch ends by applying the item's header.
     */
    private fun applyTemplate(item: TemplateItem) {
        val appbar = requireBinding().appbar
        if (item is TemplateItem.DeviceItem) {
            appbar.setTitle(item.template.name)
            updateHeaderActions(item.header)
            // The placeholders are inserted only when missing, so repeated Loaded states do not
            // add duplicates.
            if (!requireBinding().appbar.hasAction(ViewIds.headerPlaceholderFirst)) {
                requireBinding().appbar.insertAction(
                    HeaderStyle.ResourceHeaderStyle.Default(
                        ViewIds.headerPlaceholderFirst,
                        titleResId = UiRes.headerPlaceholderFirstTitle,
                        iconResId = UiRes.iconHeaderPlaceholderFirst
                    ), 0
                )
            }
            if (!requireBinding().appbar.hasAction(ViewIds.headerPlaceholderSecond)) {
                requireBinding().appbar.insertAction(
                    HeaderStyle.ResourceHeaderStyle.Default(
                        ViewIds.headerPlaceholderSecond,
                        titleResId = UiRes.headerPlaceholderSecondTitle,
                        iconResId = UiRes.iconHeaderPlaceholderSecond
                    ), 1
                )
            }
            tileDesignEnabled = true
            // Toolbox items are changed only when nothing is dragged or selected, so a state
            // update does not overwrite the selection toolbox.
            if (draggedWidget == null) {
                val widgets = selectedWidgets
                if (widgets == null || widgets.isEmpty()) {
                    requireBinding().toolbox.setItemVisible(ViewIds.tileDesign, true)
                    requireBinding().toolbox.setItemVisible(ViewIds.pages, true)
                }
            }
            requireBinding().dashboardLayout.setAppBarLayoutResizeSupported(true)
            updateHeader(item.header)
        } else if (item is TemplateItem.GroupItem) {
            appbar.setTitle(item.template.name)
            requireBinding().appbar.setActionVisible(ViewIds.editHeader, false)
            requireBinding().appbar.setActionVisible(ViewIds.customizeHeader, false)
            requireBinding().appbar.setHeaderExpanded(false)
            requireBinding().appbar.removeAction(ViewIds.headerPlaceholderFirst)
            requireBinding().appbar.removeAction(ViewIds.headerPlaceholderSecond)
            tileDesignEnabled = false
            if (draggedWidget == null) {
                val widgets = selectedWidgets
                if (widgets == null || widgets.isEmpty()) {
                    requireBinding().toolbox.setItemVisible(ViewIds.pages, false)
                    requireBinding().toolbox.setItemVisible(ViewIds.tileDesign, false)
                }
            }
            requireBinding().dashboardLayout.setAppBarLayoutResizeSupported(false)
            updateHeader(item.header)
        } else if (item is TemplateItem.PageItem) {
            appbar.setTitle(item.page.name)
            requireBinding().appbar.setActionVisible(ViewIds.editHeader, item.pageType.isHeaderEnabled)
            if (item.pageType.isHeaderEnabled) {
                updateHeaderActions(item.header)
            } else {
                requireBinding().appbar.setActionVisible(ViewIds.editHeader, false)
                requireBinding().appbar.setActionVisible(ViewIds.customizeHeader, false)
                requireBinding().appbar.setHeaderExpanded(false)
            }
            requireBinding().appbar.removeAction(ViewIds.headerPlaceholderFirst)
            requireBinding().appbar.removeAction(ViewIds.headerPlaceholderSecond)
            tileDesignEnabled = false
            if (draggedWidget == null) {
                val widgets = selectedWidgets
                if (widgets == null || widgets.isEmpty()) {
                    requireBinding().toolbox.setItemVisible(ViewIds.tileDesign, false)
                    requireBinding().toolbox.setItemVisible(ViewIds.pages, true)
                }
            }
            requireBinding().dashboardLayout.setAppBarLayoutResizeSupported(item.pageType.isHeaderEnabled)
            updateHeader(item.header)
        }
    }

    // An empty header offers the customization action instead of the edit action
    private fun updateHeaderActions(header: Header?) {
        // A null header counts as non-empty, so it gets the edit action and an expanded header.
        val isEmpty = if (header != null) HeaderExtensions.isHeaderEmpty(header) else false
        requireBinding().appbar.setActionVisible(ViewIds.editHeader, !isEmpty)
        requireBinding().appbar.setActionVisible(ViewIds.customizeHeader, isEmpty)
        requireBinding().appbar.setHeaderExpanded(!isEmpty, true)
    }

    /**
     * With a header, the app bar shows it and a non-empty header switches the actions from
     * customize to edit. Without one, the header is cleared and the dashboard's extra app bar
     * height is reset to 0. The tabs are synced in both cases, and null tabs remove the tab
     * layout.
     */
    private fun updateHeader(header: Header?) {
        if (header != null) {
            requireBinding().appbar.setHeader(header)
            if (!HeaderExtensions.isHeaderEmpty(header)) {
                onHeaderFilled()
            }
        } else {
            requireBinding().appbar.clearHeader()
            dashboardLayout.setAppBarAdditionalHeight(0)
        }
        updateTabs(header?.tabsWidget)
    }

    /**
     * Acts only while the customize action is visible, so it moves an empty-header screen into
     * edit mode once and leaves group screens and screens with the header disabled untouched.
     */
    private fun onHeaderFilled() {
        if (!requireBinding().appbar.isActionVisible(ViewIds.customizeHeader)) {
            return
        }
        requireBinding().appbar.setActionVisible(ViewIds.customizeHeader, false)
        requireBinding().appbar.setActionVisible(ViewIds.editHeader, true)
        requireBinding().appbar.setHeaderExpanded(true)
    }

    /**
     * The sheet reports the chosen option back through onOptionSelected.
     */
    private fun showHeaderCustomization() {
        ThemePickerSheet().show(childFragmentManager, "header_customization")
    }

    /**
     * Groups and pages with the header disabled ignore header taps. The analytics event is logged
     * before the check that a current header exists.
     */
    private fun onEditHeaderClick() {
        val setup = this.setupArgs ?: return
        if (setup is DashboardSetup.GroupSetup) {
            return
        }
        if (setup is DashboardSetup.PageSetup && !setup.pageType.isHeaderEnabled) {
            return
        }
        appComponent.analyticsHandler.trackSimpleEvent("bl_dev_header_edit")
        val header = viewModel.currentHeader() ?: return
        openHeaderEditor(header)
    }

    /**
     * Null tabs detach the tab layout and set selectedTab to 0 rather than null, so later lookups
     * return 0 without reading the cache. Otherwise the layout is fetched or added and the
     * selected index is resolved. When limits are active and the stored selectionIndex exceeds the
     * TABS item limit, the index from initAndSetFirstAsSelected is used; a limit of -1 means no
     * limit. For example, limit 2 and selectionIndex 3 reset the selection, while limit -1 keeps
     * the cached index.
     */
    private fun updateTabs(tabs: Tabs?) {
        if (tabs == null) {
            tabLayout?.clearOnTabSelectedListeners()
            tabLayout = null
            requireBinding().appbar.removeTabLayout()
            selectedTab = 0
            return
        }
        val layout = requireBinding().appbar.getOrAddTabLayout()
        tabLayout = layout
        // Removes every selection listener on the layout, not only this fragment's, before it is
        // rebound.
        layout.clearOnTabSelectedListeners()
        val tabIndex = getSelectedTabIndex()
        val selected: Int
        val tabsLimit: Int?
        if (viewModel.widgetLimits().isActive) {
            val limit = viewModel.widgetLimits().getWidgetItemCountLimit(WidgetType.TABS)
            tabsLimit = limit
            selected = if (limit != -1 && tabs.selectionIndex > limit) tabs.initAndSetFirstAsSelected() else tabIndex
        } else {
            selected = tabIndex
            tabsLimit = null
        }
        selectedTab = selected
        val tabLayout = this.tabLayout
        if (tabLayout != null) {
            // The listener is detached while tabs are bound, so the programmatic selection does
            // not call back into onTabChanged.
            tabLayout.removeOnTabSelectedListener(tabSelectedListener)
            // getSelectedTabIndex returns the value just stored in selectedTab; tabsLimit is null
            // when limits are inactive.
            tabLayout.setTabs(tabs.tabs, tabs.analytics, getSelectedTabIndex(), tabsLimit, false)
            tabLayout.addOnTabSelectedListener(tabSelectedListener)
        }
    }

    /**
     * Dispatches toolbox clicks by item id. Settings, pages and tile design go to the host
     * activity when it implements WidgetListActions. The clipboard and selection items work on the
     * current tab's clipboard key, on the multi-selection when one exists, and otherwise on the
     * single dragged widget.
     */
    private fun onToolboxAction(id: Int) {
        if (id == ViewIds.settings) {
            val activity = this.activity
            if (activity is WidgetListActions) {
                activity.openPageEditor()
            }
        } else if (id == ViewIds.addWidget) {
            showWidgetsSheet()
        } else if (id == ViewIds.pages) {
            val activity = this.activity
            if (activity is WidgetListActions) {
                activity.openPageList()
            }
        } else if (id == ViewIds.tileDesign) {
            val activity = this.activity
            if (activity is WidgetListActions) {
                activity.openTemplateEditor()
            }
        } else if (id == ViewIds.paste) {
            // The view model pastes into the current tab and passes each widget through
            // tryAddWidget; its completion callback refreshes the toolbox so the paste badge
            // matches.
            val widgets = WidgetClipboard.getCopiedWidget(clipboardKey(setupArgs!!, dashboardLayout.tabId))
            if (widgets != null) {
                viewModel.pasteWidgets(
                    widgets,
                    dashboardLayout.tabId,
                    { widget: Widget -> tryAddWidget(widget) },
                    { updateToolbox() }
                )
            }
        } else if (id == ViewIds.clearClipboard) {
            // Hides only the paste group and leaves the other browse items as they are.
            WidgetClipboard.clear()
            val toolbox = requireBinding().toolbox
            toolbox.setDividerVisible(ViewIds.divider, false)
            toolbox.setItemVisible(ViewIds.paste, false)
            toolbox.setItemVisible(ViewIds.clearClipboard, false)
        } else if (id == ViewIds.configure) {
            // With a multi-selection, pasteWidget gets every widget whose type is not
            // single-supported, with false; with only a dragged widget, that widget is passed with
            // true.
            val widgets = selectedWidgets
            if (!widgets.isNullOrEmpty()) {
                for (widget in widgets) {
                    if (!widget.type.isSingleSupported) {
                        dashboardLayout.pasteWidget(widget, false)
                    }
                }
            } else {
                val draggedWidget = this.draggedWidget
                if (draggedWidget != null) {
                    dashboardLayout.pasteWidget(draggedWidget, true)
                }
            }
        } else if (id == ViewIds.delete) {
            // Each widget is removed from the layout and the view model. The multi-selection path
            // then clears selection and drag, while the single path leaves that to the layout.
            val widgets = selectedWidgets
            if (!widgets.isNullOrEmpty()) {
                for (widget in widgets) {
                    dashboardLayout.removeWidgetById(widget.id)
                    viewModel.removeWidget(widget)
                }
                dashboardLayout.clearSelectionAndDrag()
            } else {
                val draggedWidget = this.draggedWidget
                if (draggedWidget != null) {
                    dashboardLayout.removeWidgetById(draggedWidget.id)
                    viewModel.removeWidget(draggedWidget)
                }
            }
        } else if (id == ViewIds.selectAll) {
            // Acts as a toggle: an existing multi-selection is unchecked and cleared, otherwise
            // the item is checked and a drag starts from the picked widget.
            val widgets = selectedWidgets
            if (!widgets.isNullOrEmpty()) {
                requireBinding().toolbox.setItemChecked(ViewIds.selectAll, false)
                dashboardLayout.clearSelectionAndDrag()
            } else {
                requireBinding().toolbox.setItemChecked(ViewIds.selectAll, true)
                val draggedWidget = this.draggedWidget
                if (draggedWidget != null) {
                    dashboardLayout.startWidgetDrag(draggedWidget)
                }
            }
        } else if (id == ViewIds.copy) {
            // Copy keeps the widgets in place. Multi-selection is cleared afterwards, while a
            // single pick only has its pending actions cancelled.
            val widgets = selectedWidgets
            if (!widgets.isNullOrEmpty()) {
                WidgetClipboard.storeWidth(widgets, clipboardKey(setupArgs!!, dashboardLayout.tabId))
                dashboardLayout.clearSelectionAndDrag()
            } else {
                val draggedWidget = this.draggedWidget
                if (draggedWidget != null) {
                    WidgetClipboard.storeWidth(arrayOf(draggedWidget), clipboardKey(setupArgs!!, dashboardLayout.tabId))
                    dashboardLayout.cancelPendingActions()
                }
            }
        } else if (id == ViewIds.cut) {
            // Cut stores the widgets under the current tab key before removing them, so they can
            // be pasted back into the same tab.
            val widgets = selectedWidgets
            if (!widgets.isNullOrEmpty()) {
                WidgetClipboard.storeWidth(widgets, clipboardKey(setupArgs!!, dashboardLayout.tabId))
                val currentWidgets = selectedWidgets
                if (currentWidgets != null) {
                    for (widget in currentWidgets) {
                        dashboardLayout.removeWidgetById(widget.id)
                        viewModel.removeWidget(widget)
                    }
                }
                dashboardLayout.clearSelectionAndDrag()
            } else {
                val draggedWidget = this.draggedWidget
                if (draggedWidget != null) {
                    WidgetClipboard.storeWidth(arrayOf(draggedWidget), clipboardKey(setupArgs!!, dashboardLayout.tabId))
                    dashboardLayout.removeWidgetById(this.draggedWidget!!.id)
                    viewModel.removeWidget(this.draggedWidget!!)
                    dashboardLayout.cancelPendingActions()
                }
            }
        }
    }

    /**
     * Tab swiping stays off for the length of a drag.
     */
    private fun onDragStateChanged(dragging: Boolean) {
        setTabsSwipeEnabled(!dragging)
    }

    /**
     * Used for pasting. Returns false and shows the message when the layout refuses the widget as
     * a second instance or with an illegal argument. Unlike addWidgetWithFallback, it never
     * retries at a smaller size.
     */
    private fun tryAddWidget(widget: Widget): Boolean {
        return try {
            dashboardLayout.addWidgetFromToolbox(widget)
            true
        } catch (exception: OnlyOneWidgetAllowedException) {
            showMessage(exception.message)
            false
        } catch (exception: IllegalArgumentException) {
            showMessage(exception.message)
            false
        }
    }

    /**
     * Forwards the current layout to the host activity's menu, so the menu matches each change of
     * state or layout.
     */
    override fun onLayoutChanged() {
        val layout: EditableWidgetsDashboardLayout = dashboardLayout
        val activity = this.activity
        if (activity is WidgetListActions) {
            activity.updateMenuLayout(layout)
        }
    }

    private fun deleteWidget(widget: Widget) {
        dashboardLayout.removeWidgetById(widget.id)
        viewModel.removeWidget(widget)
    }

    /**
     * showNow commits the dialog at once, so it is visible before this method returns; the message
     * may be null.
     */
    private fun showMessage(message: String?) {
        MessageDialog.newInstance(message).showNow(
            childFragmentManager,
            "message_dialog"
        )
    }

    /**
     * Shown when a placeholder action is tapped, anchored to the toolbox so it appears above it,
     * for 3000 ms.
     */
    private fun showTip() {
        ZenbefenSnackbar.makeWithResTitle(requireBinding().root, UiRes.headerPlaceholderTip)
            .setAnchorView(requireBinding().toolbox)
            .setDuration(3000)
            .show()
    }

    /**
     * Switches the toolbox to selection mode by hiding every browse item. Select all shows only
     * when the current tab has more than one widget and is checked when a multi-selection exists.
     * Configure is always shown but activated only when hasNonSingle is true. For example, one
     * widget picked by drag in a tab of three shows select all, unchecked.
     */
    private fun updateToolboxFor(hasNonSingle: Boolean) {
        val toolbox: ZenbefenToolboxLayout = requireBinding().toolbox
        toolbox.setItemVisible(ViewIds.addWidget, false)
        toolbox.setItemVisible(ViewIds.settings, false)
        toolbox.setItemVisible(ViewIds.pages, false)
        toolbox.setItemVisible(ViewIds.tileDesign, false)
        toolbox.setDividerVisible(ViewIds.divider, false)
        toolbox.setItemVisible(ViewIds.paste, false)
        toolbox.setItemVisible(ViewIds.clearClipboard, false)
        toolbox.setItemVisible(ViewIds.selectAll, dashboardLayout.currentTabWidgetsCount > 1)
        toolbox.setItemChecked(ViewIds.selectAll, !selectedWidgets.isNullOrEmpty())
        toolbox.setItemVisible(ViewIds.configure, true)
        toolbox.setItemActivated(ViewIds.configure, hasNonSingle)
        toolbox.setItemVisible(ViewIds.copy, true)
        toolbox.setItemVisible(ViewIds.cut, true)
        toolbox.setItemVisible(ViewIds.delete, true)
    }

    /**
     * Ends a multi-selection from the fragment side by clearing the field, the select all badge
     * and the selection toolbox. It is a no-op without a multi-selection and leaves draggedWidget
     * and the layout's own selection alone.
     */
    private fun onPanelCleared() {
        val selectedWidget = this.selectedWidgets
        if (selectedWidget != null && selectedWidget.isNotEmpty()) {
            this.selectedWidgets = null
            requireBinding().toolbox.clearBadge(ViewIds.selectAll)
            this.updateToolbox()
        }
    }

    /**
     * Shared by the resize and position callbacks; the layout already shows the change, so only
     * the view model is told.
     */
    private fun updateWidget(widget: Widget) {
        viewModel.updateWidget(widget)
    }

    // Retries with the minimal widget size when the default size does not fit
    private fun addWidgetWithFallback(widget: Widget): Boolean {
        // With default equal to minimum size, no retry happens and the no-space message is shown.
        // Otherwise the widget is shrunk to the minimum, e.g. a 6x4 default with a 3x2 minimum
        // retries at 3x2. Any failure on either attempt shows the exception message and returns
        // false. The !! requires the layout to have a grid mode.
        try {
            dashboardLayout.addWidget(widget)
        } catch (exception: NoSpaceForWidgetException) {
            val gridMode = dashboardLayout.gridMode
            val factory = WidgetSizeFactoryProvider.get(gridMode!!)
            val widgetSize = factory.getWidgetSize(widget.type)
            val minSize = widgetSize.minSize
            if (widgetSize.defaultSize == minSize) {
                showMessage(exception.message)
                return false
            }
            widget.setWidth(minSize.width)
            widget.setHeight(minSize.height)
            try {
                dashboardLayout.addWidget(widget)
            } catch (retryException: NoSpaceForWidgetException) {
                showMessage(retryException.message)
                return false
            } catch (retryException: OnlyOneWidgetAllowedException) {
                showMessage(retryException.message)
                return false
            } catch (retryException: IllegalArgumentException) {
                showMessage(retryException.message)
                return false
            }
        } catch (exception: OnlyOneWidgetAllowedException) {
            showMessage(exception.message)
            return false
        } catch (exception: IllegalArgumentException) {
            showMessage(exception.message)
            return false
        }
        return true
    }

    /**
     * Runs only on the first reveal. The toolbox starts below the screen by insetTop plus its
     * height, using at least 48dp because a view that stayed GONE may report a measured height of
     * 0. It then slides to 0 after a 500 ms delay over 300 ms, e.g. insetTop 64px plus 48dp when
     * unmeasured.
     */
    private fun showToolbox() {
        val toolbox: ZenbefenToolboxLayout = requireBinding().toolbox
        if (toolbox.visibility == View.VISIBLE) {
            return
        }
        requireBinding().toolbox.translationY =
            insetTop.toFloat() + requireBinding().toolbox.measuredHeight.coerceAtLeast(dpToPxInt(48))
        requireBinding().toolbox.visibility = View.VISIBLE
        requireBinding().toolbox.animate().translationY(0.0f).setStartDelay(500L)
            .setDuration(300L).start()
    }

    /**
     * Adds every item once, in the order the toolbox shows them. The browse items start visible,
     * the clipboard items follow the current tab's clipboard, and the selection items start
     * hidden. updateToolbox and updateToolboxFor only toggle these items later. Setup arguments
     * and a binding are required.
     */
    private fun setupToolbox(toolbox: ZenbefenToolboxLayout) {
        val copiedWidgets: Array<Widget>? =
            WidgetClipboard.getCopiedWidget(clipboardKey(this.setupArgs!!, dashboardLayout.tabId))
        val hasCopied = !copiedWidgets.isNullOrEmpty()
        toolbox.addButton(ViewIds.addWidget, UiRes.addWidgetTitle, UiRes.iconAddWidget)
        toolbox.addItem(ViewIds.settings, UiRes.settingsTitle, iconRes = UiRes.iconSettings)
        toolbox.addItem(ViewIds.pages, UiRes.pagesTitle, iconRes = UiRes.iconPages)
        toolbox.addItem(ViewIds.tileDesign, UiRes.tileDesignTitle, iconRes = UiRes.iconTileDesign)
        toolbox.addDivider(ViewIds.divider)
        toolbox.setDividerVisible(ViewIds.divider, hasCopied)
        toolbox.addItem(ViewIds.paste, UiRes.pasteTitle, iconRes = UiRes.iconPaste)
        toolbox.setItemVisible(ViewIds.paste, hasCopied)
        if (hasCopied) {
            toolbox.setBadge(
                ViewIds.paste,
                copiedWidgets!!.size,
                MaterialColors.getColor(requireBinding().toolbox, ThemeAttrs.badgeBackgroundColor),
                MaterialColors.getColor(requireBinding().toolbox, ThemeAttrs.badgeTextColor)
            )
        }
        toolbox.addItem(ViewIds.clearClipboard, UiRes.clearClipboardTitle, iconRes = UiRes.iconClearClipboard)
        toolbox.setItemVisible(ViewIds.clearClipboard, hasCopied)
        toolbox.addItem(ViewIds.selectAll, UiRes.selectAllTitle, iconRes = UiRes.iconSelectAll)
        toolbox.setItemVisible(ViewIds.selectAll, false)
        toolbox.addItem(ViewIds.configure, UiRes.configureTitle, iconRes = UiRes.iconConfigure)
        toolbox.setItemVisible(ViewIds.configure, false)
        toolbox.addItem(ViewIds.copy, UiRes.copyTitle, iconRes = UiRes.iconCopy)
        toolbox.setItemVisible(ViewIds.copy, false)
        toolbox.addItem(ViewIds.cut, UiRes.cutTitle, iconRes = UiRes.iconCut)
        toolbox.setItemVisible(ViewIds.cut, false)
        toolbox.addItem(ViewIds.delete, UiRes.deleteTitle, 4, UiRes.iconDelete)
        toolbox.setItemVisible(ViewIds.delete, false)
    }

    /**
     * When the state is ready, looks up the first header widget whose tabId is -100 and creates a
     * header button at position 5 when none exists, or 6 otherwise. The chosen page index is
     * written into the new button's pageInfo. A null header or widget map ends it silently. While
     * the state is Loading or Error, the index is parked in pendingTab instead.
     */
    private fun addHeaderButton(index: Int) {
        val state = viewModel.state().value
        if (state !is WidgetListState.Loading && state !is WidgetListState.Error) {
            val header = viewModel.currentHeader() ?: return
            val widgets = header.widgets ?: return
            var headerButton: Any? = null
            for (i in 0 until widgets.size()) {
                val widget = widgets.valueAt(i)
                if ((widget as Widget).tabId == -100) {
                    headerButton = widget
                    break
                }
            }
            // Set so the resulting Created event opens the new button's editor.
            addingWidget = true
            appComponent.analyticsHandler.logEventLazy(
                "bl_dev_widget_create"
            ) { bundleOf("value" to WidgetType.HEADER_BUTTON.name) }
            viewModel.addHeaderWidget(
                WidgetType.HEADER_BUTTON,
                requireContext(),
                if (headerButton == null) 5 else 6
            ) { widget -> (widget as HeaderButton).pageInfo = PageInfo(index) }
            return
        }
        pendingTab = index
    }

    /**
     * Throws NullPointerException before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): WidgetEditorBinding {
        return binding!!
    }

    private val dashboardLayout: EditableWidgetsDashboardLayout
        get() = requireBinding().dashboardLayout

    /**
     * Parsed again on every access from the "setup" entry put there by newPageFragment or
     * newGroupFragment; null when the fragment has no arguments.
     */
    private val setupArgs: DashboardSetup?
        get() {
            val args = arguments
            return args?.getParcelableFromBundle(
                "setup",
                DashboardSetup::class.java
            )
        }

    /**
     * Returns the view model's copy to the layout; when the view model yields none, an error
     * snackbar shows and null goes back.
     */
    override fun onDuplicateWidget(widget: Widget): Widget? {
        val copy: Widget? = viewModel.duplicateWidget(widget)
        if (copy == null) {
            ZenbefenSnackbar.makeError(
                requireBinding().root,
                UiRes.duplicateWidgetError
            ).show()
        }
        return copy
    }

    /**
     * Turns tab swiping back on.
     */
    override fun onDragFinished() {
        setTabsSwipeEnabled(true)
    }

    /**
     * A multi-selection replaces any single pick. The select all badge shows the count, and the
     * toolbox's configure item is activated as soon as one selected widget is not
     * single-supported, e.g. three text widgets with one non-single chart activate it.
     */
    override fun onWidgetsSelected(widgets: Array<Widget>) {
        selectedWidgets = widgets
        draggedWidget = null
        requireBinding().toolbox.setBadge(
            ViewIds.selectAll,
            widgets.size,
            MaterialColors.getColor(requireBinding().toolbox, ThemeAttrs.badgeBackgroundColor),
            MaterialColors.getColor(requireBinding().toolbox, ThemeAttrs.badgeTextColor)
        )
        var hasNonSingle = false
        for (widget in widgets) {
            if (!widget.type.isSingleSupported) {
                hasNonSingle = true
                break
            }
        }
        updateToolboxFor(hasNonSingle)
    }

    /**
     * Unlike onHeaderResized, this records the height through updateAppBar and logs no analytics.
     */
    override fun onAppBarHeightChanged(height: Int) {
        requireBinding().appbar.setAdditionalHeight(height)
        viewModel.updateAppBar { it.setAdditionalHeight(height) }
    }

    /**
     * Starting a drag ends any multi-selection and stops tab swiping.
     */
    override fun onDragStarted() {
        onPanelCleared()
        setTabsSwipeEnabled(false)
    }

    /**
     * Placement counts as a layout change for the activity menu.
     */
    override fun onWidgetPlaced(widget: Widget) {
        onLayoutChanged()
    }

    /**
     * Closing the header buttons tip resumes the header button flow; other tip types need no
     * follow-up here.
     */
    override fun onCallToActionClose(type: String) {
        if ("header_buttons" == type) {
            this.pickHeaderButtonAction()
        }
    }

    /**
     * Drops the single pick, but the selection toolbox stays while a multi-selection remains.
     */
    override fun onWidgetUnselected() {
        draggedWidget = null
        val selectedWidget = this.selectedWidgets
        if (selectedWidget != null && selectedWidget.isNotEmpty()) {
            return
        }
        this.updateToolbox()
    }

    /**
     * Stores a full copy, so later copy, cut or configure use the widget as it was picked.
     */
    override fun onWidgetSelected(widget: Widget) {
        draggedWidget = widget.createFullCopyWithValue()
        updateToolboxFor(!widget.type.isSingleSupported)
    }

    /**
     * Called from the widget sheets. Non-header types go to addWidget. Header types log analytics,
     * pass the interceptor, then use a fixed position for header boxes, device tags, tabs and
     * header buttons; any other type uses insertPosition from showHeaderWidgetsSheet and is not
     * added when that is null.
     */
    override fun onWidgetSelected(widgetType: WidgetType) {
        if (!widgetType.widgetGroup.isHeaderWidget) {
            addWidget(widgetType)
            return
        }
        appComponent.analyticsHandler.logEventLazy(
            "bl_dev_widget_create"
        ) { bundleOf("value" to widgetType.name) }
        if (widgetMenuInterceptor.onAddWidgetClick(requireContext(), widgetType, null)) {
            return
        }
        val position: Int
        if (widgetType.widgetGroup == WidgetGroup.HEADER_BOX) {
            position = 3
        } else if (widgetType == WidgetType.DEVICE_TAGS) {
            position = 4
        } else if (widgetType == WidgetType.TABS) {
            position = 7
        } else if (widgetType == WidgetType.HEADER_BUTTON) {
            position = 5
        } else {
            position = insertPosition ?: return
        }
        addingWidget = true
        viewModel.addHeaderWidget(widgetType, requireContext(), position)
        // Adding tabs may show the once-only tabs tip.
        if (widgetType == WidgetType.TABS) {
            firstTimeExperienceHost.showOnceIn(this, "tabs")
        }
    }

    override fun onOptionSelected(preset: ElementType) {
        appComponent.analyticsHandler.logEventLazy(
            "bl_dev_header_customize"
        ) { bundleOf("value" to preset.key) }
        if (preset == ElementType.BackgroundColor) {
            viewModel.updateHeader { it.setCustomDesign(true) }
            val header = viewModel.currentHeader()
            if (header != null) {
                openHeaderEditor(header)
            }
        } else if (preset == ElementType.Image) {
            addingWidget = true
            onWidgetSelected(WidgetType.HEADER_IMAGE)
        } else if (preset == ElementType.Widgets) {
            showHeaderWidgetsSheet(1)
        }
    }

    /**
     * Pull-to-refresh reloads everything through the view model; the result arrives as new states.
     */
    override fun onRefresh() {
        viewModel.reload()
    }

    /**
     * Cancelling the header buttons tip resumes the flow just like closing it.
     */
    override fun onCancelAction(type: String) {
        if ("header_buttons" == type) {
            this.pickHeaderButtonAction()
        }
    }

    /**
     * Also used to open a header widget just created by this fragment. Locked widgets start
     * billing for their type instead of the editor.
     */
    override fun onWidgetClick(widget: Widget) {
        onPanelCleared()
        if (widgetViewOverlayHelper.isWidgetLocked(widget)) {
            widgetViewOverlayHelper.launchBillingForWidget(requireContext(), widget.type)
        } else {
            val activity = this.activity
            if (activity is WidgetListActions) {
                activity.onWidgetEdit(widget)
            }
        }
    }

    /**
     * A tap on a widget's lock overlay opens the upgrade for that widget's type.
     */
    override fun onWidgetOverlayClick(widget: Widget) {
        if (widgetViewOverlayHelper.isWidgetLocked(widget)) {
            widgetViewOverlayHelper.launchBillingForWidget(requireContext(), widget.type)
        }
    }

    /**
     * Unlike onPanelCleared, this resets unconditionally, because the layout has already dropped
     * its selection.
     */
    override fun onSelectionCancelled() {
        selectedWidgets = null
        requireBinding().toolbox.clearBadge(ViewIds.selectAll)
        this.updateToolbox()
    }

    /**
     * Public so the host can also lock tab swiping.
     */
    fun setTabsSwipeEnabled(enabled: Boolean) {
        dashboardLayout.setTabsSwipeEnabled(enabled)
    }

    /**
     * Updates the view model, the cache and the tab layout, then the host. The listener is
     * detached around select() so the programmatic selection does not call back into this method.
     */
    override fun onTabChanged(index: Int) {
        viewModel.selectTab(index)
        selectedTab = index
        val layout = tabLayout
        if (layout != null) {
            layout.removeOnTabSelectedListener(tabSelectedListener)
            layout.getTabAt(index)?.select()
            layout.addOnTabSelectedListener(tabSelectedListener)
        }
        val activity = this.activity
        if (activity is WidgetListActions) {
            activity.returnTabId(index)
        }
    }

    /**
     * Stores the new header height in the header itself, unlike onAppBarHeightChanged, and logs a
     * resize event.
     */
    override fun onHeaderResized(height: Int) {
        requireBinding().appbar.setAdditionalHeight(height)
        viewModel.updateHeader { it.setAdditionalHeight(height) }
        appComponent.analyticsHandler.trackSimpleEvent("bl_dev_header_resize")
    }

    /**
     * Forwards to the host's openWidgetHelp when it implements WidgetMenuListener, passing an
     * empty string for a null text.
     */
    override fun onWidgetRenamed(widgetType: WidgetType, s: String?) {
        val activity = this.activity
        val host = if (activity is WidgetMenuListener) activity else null
        host?.openWidgetHelp(widgetType, s ?: "")
    }

    /**
     * Re-enables tab swiping; onDragStateChanged(false) does the same through the shared path.
     */
    override fun onWidgetDragEnded(widget: Widget) {
        this.setTabsSwipeEnabled(true)
        this.onDragStateChanged(false)
    }

    /**
     * Ignored in landscape (orientation 2), where the add button is also hidden.
     */
    fun onAddWidgetClick() {
        if (resources.configuration.orientation == 2) {
            return
        }
        this.showWidgetsSheet()
    }

    /**
     * Saves the new size in the view model.
     */
    override fun onWidgetResized(widget: Widget) {
        updateWidget(widget)
    }

    /**
     * Ends any multi-selection and locks tab swiping for the drag.
     */
    override fun onWidgetDragStarted(widget: Widget) {
        onPanelCleared()
        setTabsSwipeEnabled(false)
        onDragStateChanged(true)
    }

    /**
     * The interceptor is consulted only when the state carries a widget list; before that, the add
     * goes straight to the view model. The view model places the created widget through
     * addWidgetWithFallback, which reports whether it fit.
     */
    fun addWidget(widgetType: WidgetType) {
        appComponent.analyticsHandler.logEventLazy(
            "bl_dev_widget_create"
        ) { bundleOf("value" to widgetType.name) }
        val widgetList = viewModel.state().value?.widgetList
        if (widgetList != null) {
            if (widgetMenuInterceptor.onAddWidgetClick(requireContext(), widgetType, widgetList)) {
                return
            }
        }
        viewModel.addWidget(widgetType, requireContext()) { widget -> this.addWidgetWithFallback(widget) }
    }

    /**
     * Tabs cannot be deleted from the dashboard; the toast uses duration 1, Toast.LENGTH_LONG.
     */
    override fun onWidgetDelete(widget: Widget) {
        if (widget.type == WidgetType.TABS) {
            Toast.makeText(this.requireContext(), "Is not supported", 1).show()
        } else {
            deleteWidget(widget)
        }
    }

    /**
     * After rotation, the add button shows only in portrait and only while nothing is picked or
     * selected.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        requireBinding().toolbox.setItemVisible(
            ViewIds.addWidget,
            isPortrait(newConfig) && draggedWidget == null && selectedWidgets == null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the view exists, which the activity result registration needs.
        widgetCreateLauncher.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is stored before anything below runs, because setupToolbox reads it through
        // requireBinding and dashboardLayout.
        val viewBinding = WidgetEditorBinding.inflate(inflater, container, false)
        this.binding = viewBinding
        // Insets reach the fragment here; see applyInsets.
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding.root) { _, windowInsetsCompat ->
            this.applyInsets(viewBinding, windowInsetsCompat)
        }
        val appBar = viewBinding.appbar
        appBar.bringToFront()
        appBar.setup()
        appBar.setOnNavigationClick {
            this@WidgetListConstructorFragment.navigateBack()
        }
        appBar.setOnFirstLineWidgetAddClick { this.showHeaderWidgetsSheet(1) }
        appBar.setOnSecondLineWidgetAddClick { this.showHeaderWidgetsSheet(2) }
        appBar.setOnOtherWidgetAddClick { this.showHeaderWidgetsSheet() }
        appBar.setOnHeaderActionAddClick { this.pickHeaderButtonAction() }
        appBar.setOnWidgetClick { widget: Widget -> this.onWidgetClick(widget) }
        // The header stays empty until the first state is applied.
        appBar.clearHeader()
        appBar.addAction(
            HeaderStyle.ResourceHeaderStyle.Default(ViewIds.editHeader, UiRes.iconSettings, UiRes.editHeaderTitle)
        )
        appBar.addAction(
            HeaderStyle.TitleHeaderStyle.Default(ViewIds.customizeHeader, UiRes.customizeHeaderTitle, UiRes.iconCustomizeHeader)
        )
        appBar.setOnActionClickListener(ViewIds.editHeader) { this.onEditHeaderClick() }
        appBar.setOnActionClickListener(ViewIds.customizeHeader) { this.showHeaderCustomization() }
        appBar.setOnActionClickListener(ViewIds.headerPlaceholderFirst) { this.showTip() }
        appBar.setOnActionClickListener(ViewIds.headerPlaceholderSecond) { this.showTip() }
        appBar.setOnHeaderClick { this.onEditHeaderClick() }
        val dashboard = viewBinding.dashboardLayout
        dashboard.registerAdapter(adapterProvider)
        dashboard.setWidgetViewOverlayProvider(widgetViewOverlayHelper)
        dashboard.setAppCache(appCache)
        dashboard.setDashboardListener(this)
        // A tap on a TABS widget opens its settings instead of the usual edit path.
        dashboard.setWidgetTypeListener(WidgetType.TABS) { widget: Widget ->
            this.openTabsWidgetSettings(widget)
        }
        dashboard.setPaddingRelative(0, 0, 0, dpToPxInt(72))
        dashboard.setAppBarLayoutResizeSupported(false)
        dashboard.setOrientationChangeSupported(false)
        val toolbox = viewBinding.toolbox
        toolbox.bringToFront()
        toolbox.applyToolboxStyle()
        setupToolbox(toolbox)
        // Hidden until applyState calls showToolbox for an Empty or Loaded state.
        toolbox.visibility = View.GONE
        toolbox.setOnActionClick { id: Int -> this.onToolboxAction(id) }
        return viewBinding.root
    }

    /**
     * Detaches this fragment and its helpers from the dashboard, toolbox and app bar, so the views
     * hold no callbacks after the view is gone. It then drops the binding and the tab layout and
     * cancels pending overlay messages.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val currentBinding = binding
        if (currentBinding != null) {
            val dashboard = currentBinding.dashboardLayout
            dashboard.setDashboardListener(null)
            dashboard.setWidgetViewOverlayProvider(null)
            dashboard.setWidgetLimit(null)
            dashboard.setAppCache(null)
            dashboard.setActionSenderProxy(null)
            dashboard.recycleViews()
            currentBinding.toolbox.setOnActionClick(null)
            currentBinding.appbar.release()
        }
        binding = null
        tabLayout?.clearOnTabSelectedListeners()
        tabLayout = null
        widgetViewOverlayHelper.cancelPendingMessages(this)
    }

    override fun onPause() {
        super.onPause()
        wasPaused = true
    }

    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            // Refreshes lock overlays, the header and the current tab's widgets, which may have
            // changed while the fragment was paused.
            widgetViewOverlayHelper.refresh(this)
            updateHeader(viewModel.currentHeader())
            dashboardLayout.refreshTabWidgets()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Triggers a first inset pass, so insetTop is known before the toolbox slides in.
        ViewCompat.requestApplyInsets(view)
        widgetViewOverlayHelper.register(this)
        requireBinding().toolbox.setItemVisible(
            ViewIds.addWidget,
            isPortrait(resources.configuration) && draggedWidget == null && selectedWidgets == null
        )
        val args = this.setupArgs
        if (args != null) {
            viewModel.setSetup(args)
            // Blueprint setups hide the settings action.
            binding?.appbar?.setActionVisible(ViewIds.settings, !args.isBlueprint)
        }
        // Observers are tied to viewLifecycleOwner, so they stop at onDestroyView before the
        // binding becomes null.
        viewModel.state().observe(viewLifecycleOwner) { this.applyState(it) }
        viewModel.events().observe(viewLifecycleOwner) { this.applyWidgetEvent(it) }
        viewModel.serverActions().observeFragmentSnackMessages(this, requireBinding().root)
    }

    /**
     * Maps each state to the screen. Loading shows progress, clears the header and hides the
     * toolbox. Error shows the empty dashboard with the header cleared and the toolbox hidden.
     * Empty applies the template and shows the dashboard without widgets or data streams, plus the
     * empty placeholder. Loaded shows widgets with data streams and the upgrade bar. A null state
     * changes nothing.
     */
    private fun applyState(state: WidgetListState?) {
        if (state is WidgetListState.Loading) {
            requireBinding().appbar.setTitle(state.title)
            requireBinding().appbar.setActionVisible(ViewIds.editHeader, false)
            requireBinding().appbar.setActionVisible(ViewIds.customizeHeader, false)
            requireBinding().appbar.removeAction(ViewIds.headerPlaceholderFirst)
            requireBinding().appbar.removeAction(ViewIds.headerPlaceholderSecond)
            requireBinding().appbar.clearHeader()
            requireBinding().emptyDashboardLayout.visibility = View.GONE
            requireBinding().progress.visibility = View.VISIBLE
            requireBinding().toolbox.visibility = View.GONE
        } else if (state is WidgetListState.Error) {
            requireBinding().appbar.setTitle(state.title)
            requireBinding().appbar.setActionVisible(ViewIds.editHeader, false)
            requireBinding().appbar.setActionVisible(ViewIds.customizeHeader, false)
            requireBinding().appbar.removeAction(ViewIds.headerPlaceholderFirst)
            requireBinding().appbar.removeAction(ViewIds.headerPlaceholderSecond)
            requireBinding().appbar.clearHeader()
            requireBinding().dashboardLayout.visibility = View.VISIBLE
            requireBinding().progress.visibility = View.GONE
            requireBinding().emptyDashboardLayout.visibility = View.GONE
            requireBinding().toolbox.visibility = View.GONE
            onLayoutChanged()
        } else if (state is WidgetListState.Empty) {
            applyTemplate(state.data)
            requireBinding().dashboardLayout.visibility = View.VISIBLE
            requireBinding().progress.visibility = View.GONE
            requireBinding().emptyDashboardLayout.visibility = View.VISIBLE
            val item = state.data
            if (item is TemplateItem.DeviceItem) {
                requireBinding().dashboardLayout.showTileTemplate(
                    item.template, null, null, getSelectedTabIndex(),
                    state.data.header?.tabsWidget
                )
            } else if (item is TemplateItem.GroupItem) {
                requireBinding().dashboardLayout.showGroupWidgets(item.template, null, null, getSelectedTabIndex())
            } else if (item is TemplateItem.PageItem) {
                requireBinding().dashboardLayout.showPageTemplate(
                    item.template, item.page, null, null, getSelectedTabIndex(),
                    state.data.header?.tabsWidget
                )
            }
            showToolbox()
            onLayoutChanged()
            // Replays a header button request made while loading; the state is no longer Loading
            // or Error, so addHeaderButton adds it, and the reset prevents a second replay.
            if (pendingTab != -1) {
                addHeaderButton(pendingTab)
                pendingTab = -1
            }
        } else if (state is WidgetListState.Loaded) {
            applyTemplate(state.data)
            val item = state.data
            if (item is TemplateItem.DeviceItem) {
                requireBinding().dashboardLayout.showTileTemplate(
                    item.template, state.widgetList, state.dataStreams, getSelectedTabIndex(),
                    state.data.header?.tabsWidget
                )
            } else if (item is TemplateItem.GroupItem) {
                requireBinding().dashboardLayout.showGroupWidgets(
                    item.template, state.widgetList, state.dataStreams, getSelectedTabIndex()
                )
            } else if (item is TemplateItem.PageItem) {
                requireBinding().dashboardLayout.showPageTemplate(
                    item.template, item.page, state.widgetList, state.dataStreams, getSelectedTabIndex(),
                    state.data.header?.tabsWidget
                )
            }
            requireBinding().dashboardLayout.visibility = View.VISIBLE
            requireBinding().emptyDashboardLayout.visibility = View.GONE
            requireBinding().progress.visibility = View.GONE
            showToolbox()
            onLayoutChanged()
            widgetViewOverlayHelper.showUpgradeBar(this, state.widgetList)
            if (pendingTab != -1) {
                addHeaderButton(pendingTab)
                pendingTab = -1
            }
        }
    }

    /**
     * For a created header widget, the header is refreshed first. Header buttons are added and
     * opened when this fragment started them, tabs rebuild both tab bars, and other widgets switch
     * the header to edit mode and are added. Header boxes also take the header's extra height,
     * while status and tags widgets are never opened automatically. addingWidget is then cleared.
     */
    private fun applyWidgetEvent(event: WidgetEvent?) {
        if (event is WidgetEvent.Created) {
            val widget = event.widget
            if (widget is HeaderWidget) {
                updateHeader(viewModel.currentHeader())
                if (widget is HeaderButton) {
                    requireBinding().appbar.addHeaderWidget(widget)
                    if (addingWidget) {
                        onWidgetClick(widget)
                    }
                } else if (widget is Tabs) {
                    updateTabs(widget)
                    dashboardLayout.setTabs(widget)
                } else {
                    onHeaderFilled()
                    requireBinding().appbar.addHeaderWidget(widget)
                    if (widget is HeaderBoxWidget) {
                        requireBinding().appbar.setAdditionalHeight(
                            viewModel.currentHeader()?.additionalHeight ?: 0
                        )
                        if (addingWidget) {
                            onWidgetClick(widget)
                        }
                    } else if (widget !is DeviceStatusWidget && widget !is DeviceTags && addingWidget) {
                        onWidgetClick(widget)
                    }
                }
                addingWidget = false
            } else {
                onLayoutChanged()
                // With a single pick active, select all visibility is refreshed because the tab's
                // widget count changed.
                if (draggedWidget != null) {
                    requireBinding().toolbox.setItemVisible(
                        ViewIds.selectAll,
                        dashboardLayout.currentTabWidgetsCount > 1
                    )
                }
            }
        } else if (event is WidgetEvent.Updated) {
            val widget = event.widget
            // Tabs update both the app bar tabs and the dashboard tabs, header widgets update the
            // app bar, and all other widgets update the dashboard.
            if (widget is Tabs) {
                updateTabs(event.widget as Tabs)
                dashboardLayout.setTabs(event.widget as Tabs)
            } else if (widget is HeaderWidget) {
                requireBinding().appbar.updateHeaderWidget(event.widget)
            } else {
                requireBinding().dashboardLayout.updateWidget(event.widget)
                onLayoutChanged()
            }
        } else if (event is WidgetEvent.Deleted) {
            // A deleted tabs widget removes both tab bars; the event's header flag decides between
            // app bar and dashboard removal by id.
            if (event.widget is Tabs) {
                updateTabs(null)
                dashboardLayout.setTabs(null)
            } else if (event.header) {
                requireBinding().appbar.removeHeaderWidget(event.widgetId)
            } else {
                requireBinding().dashboardLayout.removeWidgetById(event.widgetId)
                onLayoutChanged()
                if (draggedWidget != null) {
                    requireBinding().toolbox.setItemVisible(
                        ViewIds.selectAll,
                        dashboardLayout.currentTabWidgetsCount > 1
                    )
                }
            }
        }
    }

    override fun onWidgetPositionChanged(widget: Widget) {
        updateWidget(widget)
    }

    /**
     * Commits the edit through the view model and refreshes the activity menu.
     */
    override fun onWidgetEdited(widget: Widget) {
        viewModel.commitWidget(widget)
        this.onLayoutChanged()
    }

    /**
     * Handles only buttons with page info, and only in a Loaded state. A device template is always
     * searched, a page template only when the target differs from the current page. The page
     * activity opens only when the template has a WIDGET page with that id, and true is returned.
     * Every other case returns false.
     */
    override fun onPageButtonClick(widget: Widget): Boolean {
        if (widget is AbstractButton) {
            val pageInfo = widget.pageInfo
            if (pageInfo != null) {
                val pageId = pageInfo.pageId
                val state = viewModel.state().value as? WidgetListState.Loaded ?: return false
                val item = state.data
                val template: TileTemplate? = if (item is TemplateItem.DeviceItem) {
                    (state.data as TemplateItem.DeviceItem).template
                } else if (item is TemplateItem.PageItem && (state.data as TemplateItem.PageItem).page.id != pageId) {
                    (state.data as TemplateItem.PageItem).template
                } else {
                    null
                }
                if (template != null && template.getPage(PageType.WIDGET, pageId) != null) {
                    startActivity(
                        WidgetListActivity.createPageIntent(
                            requireContext(),
                            template.id,
                            pageId,
                            PageType.WIDGET,
                            setupArgs?.isBlueprint ?: false
                        )
                    )
                    return true
                }
            }
        }
        return false
    }

    companion object {
        // Clipboard key of a dashboard tab
        private fun clipboardKey(setup: DashboardSetup, tabId: Int): String {
            // For example, a PageSetup with template 7, page 3 on tab 0 gives "page_7_3_0", while
            // a TileSetup with template 7 on tab 0 gives "device_7_0".
            return when (setup) {
                is DashboardSetup.TileSetup -> {
                    "device_" + setup.templateId + "_" + tabId
                }

                is DashboardSetup.GroupSetup -> {
                    "group_" + setup.templateId + "_" + tabId
                }

                is DashboardSetup.PageSetup -> {
                    "page_" + setup.templateId + "_" + setup.pageId + "_" + tabId
                }
            }
        }

        /**
         * Stores a PageSetup under the "setup" key read by setupArgs.
         */
        fun newPageFragment(
            templateId: Long,
            pageId: Int,
            pageType: PageType,
            blueprintMode: Boolean,
        ): WidgetListConstructorFragment {
            val fragment = WidgetListConstructorFragment()
            fragment.arguments = bundleOf(
                "setup" to DashboardSetup.PageSetup(pageId, pageType, templateId, blueprintMode)
            )
            return fragment
        }

        /**
         * Only DashBoardType.GROUP gives a GroupSetup, and its blueprint flag is dropped. Every
         * other type gives a TileSetup with the blueprint flag.
         */
        fun newGroupFragment(
            templateType: DashBoardType,
            objectId: Long,
            blueprintMode: Boolean,
        ): WidgetListConstructorFragment {
            val fragment = WidgetListConstructorFragment()
            fragment.arguments = bundleOf(
                "setup" to if (templateType == DashBoardType.GROUP) {
                    DashboardSetup.GroupSetup(objectId)
                } else {
                    DashboardSetup.TileSetup(objectId, blueprintMode)
                }
            )
            return fragment
        }
    }
}
