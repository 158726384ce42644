/*
 * Hosts the widget constructor screen, with a constructor fragment in the main container and a
 * widget menu fragment in the side panel. It reads dashboard type, template id, page id, page type
 * and blueprint flag from its launch intent, and those values choose the fragments, the editors it
 * opens and the repository lookups. Widget edits go through widgetEditLauncher, and template or
 * page editing goes through templateLauncher. Their results either update the view model or end
 * this activity with result code 2. Fragments are found again later by their "Constructor" and
 * "Menu" tags.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewOutlineProvider
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import app.res3.AnimRes
import cc.zenbefen.constructor.viewmodel.WidgetListConstructorViewModel
import cc.zenbefen.core.activity.FoldState
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.core.activity.WindowSizeClass
import cc.zenbefen.core.activity.WindowState
import cc.zenbefen.dashboard.EditableWidgetsDashboardLayout
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.material.dpToPx
import app.permission2.getApp
import app.permission2.getDashboardRepository
import app.factory.WidgetFragmentFactory
import app.widget.filter.WidgetAddCallbacks
import app.res.widgetDocsUrl
import javax.inject.Inject
import onboarding.CachedModelFactory
import app.resources5.ResourceIds
import app.util2.getParcelableFromIntent
import widgetlist.WidgetListActions
import app.constructor.fragment.WidgetListConstructorFragment
import app.constructor.fragment.WidgetListFragment as WidgetListMenuFragment
import widgetlist.WidgetMenuListener

/**
 * Besides the base screen, it answers the menu's callbacks and the constructor's actions. Injected
 * fields are used only from onCreate onward.
 */
class WidgetListActivity : WidgetListActivityBase(), WidgetListActions, WidgetMenuListener {

    // Debounce for repeated clicks
    private var nextClickAllowedAt: Long = 0
    /**
     * Called only from onCreate when no fragments exist yet. Both fragments are added in one
     * transaction, so they appear together. The tags "Constructor" and "Menu" must match the
     * lookups in onWidgetTypeSelected and updateMenuLayout.
     */
    private fun showConstructorFragments() {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()

        // PAGE builds a page fragment, with a missing pageType falling back to WIDGET. Any other
        // type, including null, builds a group fragment, with null falling back to TILE.
        val constructorFragment = if (dashBoardType == DashBoardType.PAGE) {
            WidgetListConstructorFragment.newPageFragment(
                templateId,
                pageId,
                pageType ?: PageType.WIDGET,
                isBlueprint
            )
        } else {
            WidgetListConstructorFragment.newGroupFragment(
                dashBoardType ?: DashBoardType.TILE,
                templateId,
                isBlueprint
            )
        }

        ft.replace(mainContainerId, constructorFragment, "Constructor")

        // Both branches end up passing PAGE when dashBoardType is PAGE or null. Otherwise the menu
        // gets the actual type.
        val widgetListFragment = if (dashBoardType == DashBoardType.PAGE) {
            WidgetListMenuFragment.newInstance(DashBoardType.PAGE, templateId, pageType)
        } else {
            WidgetListMenuFragment.newInstance(dashBoardType ?: DashBoardType.PAGE, templateId, pageType)
        }


        ft.replace(sidePanelContainerId, widgetListFragment, "Menu")
        ft.commit()
    }

    /**
     * Read from the intent on every access rather than cached. It is null when the intent or the
     * extra is missing. API 33+ uses the typed getSerializableExtra, and older versions cast the
     * untyped result.
     */
    private val dashBoardType: DashBoardType?
        get() {
            return if (intent != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(
                        EXTRA_DASHBOARD_TYPE,
                        DashBoardType::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra(
                        EXTRA_DASHBOARD_TYPE
                    ) as DashBoardType?
                }
            } else {
                null
            }
        }

    /**
     * Defaults to false when the extra is absent, as with intents that did not set it.
     */
    private val isBlueprint: Boolean
        get() {
            return if (intent != null) {
                intent.getBooleanExtra(EXTRA_IS_BLUEPRINT, false)
            } else {
                false
            }
        }

    /**
     * The -1 default is what intents from createIntent produce, since only createPageIntent stores
     * a page id.
     */
    private val pageId: Int
        get() {
            return if (intent != null)
                intent.getIntExtra(
                    EXTRA_PAGE_ID,
                    -1
                )
            else
                -1
        }

    /**
     * Null for non-page dashboards. onWidgetTypeSelected uses null to pick the group or tile
     * widget lookup instead of the page one.
     */
    private val pageType: PageType?
        get() {
            return if (intent != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(EXTRA_PAGE_TYPE, PageType::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra(EXTRA_PAGE_TYPE) as PageType?
                }
            } else {
                null
            }
        }

    /**
     * The -1 default reaches every repository lookup by template id when the extra is missing.
     */
    private val templateId: Long
        get() {
            return if (intent != null)
                intent.getLongExtra(
                    EXTRA_TEMPLATE_ID,
                    -1
            )
            else
                -1
        }

    private val viewModel: WidgetListConstructorViewModel by viewModels()

    /**
     * Results from the widget editor started in onWidgetEdit are routed to handleWidgetResult.
     */
    private val widgetEditLauncher =
        registerForActivityResult(StartActivityForResult(), activityResultRegistry) {
            handleWidgetResult(it)
        }

    /**
     * Results from the template, group and page editors are routed to finishOnResultOk.
     */
    private val templateLauncher =
        registerForActivityResult(StartActivityForResult(), activityResultRegistry) {
            finishOnResultOk(it)
        }

    /**
     * Only result code 2 with a TILE, PAGE or GROUP dashboard type does anything. It passes code 2
     * back to the caller and closes with the exit animations. Any other code, or a null type,
     * leaves this screen open.
     */
    private fun finishOnResultOk(result: ActivityResult) {
        when {
            dashBoardType == DashBoardType.TILE && result.resultCode == 2 -> {
                setResult(2)
                finish()
                overridePendingTransition(
                    AnimRes.exitAnim,
                    AnimRes.closeAnim
                )
            }
            dashBoardType == DashBoardType.PAGE && result.resultCode == 2 -> {
                setResult(2)
                finish()
                overridePendingTransition(
                    AnimRes.exitAnim,
                    AnimRes.closeAnim
                )
            }
            dashBoardType == DashBoardType.GROUP && result.resultCode == 2 -> {
                setResult(2)
                finish()
                overridePendingTransition(
                    AnimRes.exitAnim,
                    AnimRes.closeAnim
                )
            }
        }
    }

    /**
     * RESULT_OK either replaces the widget with the returned "widget" parcel or, when that is
     * absent, deletes by "widgetId". Result code 2 removes a widget, unless its type is TABS, in
     * which case the view model state is reset instead. Other codes are ignored.
     */
    private fun handleWidgetResult(ar: ActivityResult) {
        when {
            ar.resultCode == RESULT_OK -> {
                val widget = ar.data?.getParcelableFromIntent("widget", Widget::class.java)
                if (widget != null) {
                    viewModel.updateWidget(widget)
                } else {
                    // Returns only when the result carries no data. Data without a "widgetId"
                    // extra passes the -1 default on.
                    val widgetId = ar.data?.getIntExtra("widgetId", -1) ?: return
                    viewModel.deleteWidgetById(widgetId)
                }
            }
            // Needs both a data intent and a "widgetType" extra. If either is missing, the method
            // returns without touching the view model.
            ar.resultCode == 2 -> {
                val widgetId = ar.data?.getIntExtra("widgetId", -1) ?: return
                val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ar.data?.getSerializableExtra("widgetType", WidgetType::class.java) ?: return
                } else {
                    @Suppress("DEPRECATION")
                    ar.data?.getSerializableExtra("widgetType") as WidgetType? ?: return
                }
                if (type == WidgetType.TABS) {
                    viewModel.resetState()
                } else {
                    viewModel.removeWidget(widgetId)
                }
            }
        }
    }

    /**
     * Does nothing when the dashboard type is null, or when the repository or template lookup
     * yields null. TILE and PAGE both open the tile template editor through its data-streams
     * intent.
     */
    override fun openTemplateEditor() {
        when (dashBoardType) {
            DashBoardType.TILE, DashBoardType.PAGE -> {
                // Looks up a tile template even for PAGE dashboards, using the same templateId
                // extra.
                val template = getDashboardRepository().welteRaWithWidgets?.getTemplateById(templateId)
                if (template != null) {
                    val ops = ActivityOptionsCompat.makeCustomAnimation(
                        baseContext,
                        AnimRes.enterAnim,
                        AnimRes.exitAnim
                    )
                    templateLauncher.launch(
                        TileTemplateActivity.createDataStreamsIntent(
                            baseContext,
                            template
                        ),
                        ops
                    )
                }
            }
            DashBoardType.GROUP -> {
                val groupTemplate = getDashboardRepository().welteRaWithWidgets?.getGroupTemplateById(templateId)
                if (groupTemplate != null) {
                    val ops = ActivityOptionsCompat.makeCustomAnimation(
                        baseContext,
                        AnimRes.enterAnim,
                        AnimRes.exitAnim
                    )
                    templateLauncher.launch(
                        GroupTemplateActivity.createIntent(
                            baseContext,
                            groupTemplate
                        ),
                        ops
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Unlike openTemplateEditor, TILE uses the plain tile template intent, and PAGE opens the
     * specific page editor.
     */
    override fun openPageEditor() {
        when (dashBoardType) {
            DashBoardType.TILE -> {
                val template = getDashboardRepository().welteRaWithWidgets?.getTemplateById(templateId)
                if (template != null) {
                    val ops = ActivityOptionsCompat.makeCustomAnimation(
                        baseContext,
                        AnimRes.enterAnim,
                        AnimRes.exitAnim
                    )
                    templateLauncher.launch(
                        TileTemplateActivity.createIntent(
                            baseContext,
                            template
                        ),
                        ops
                    )
                }
            }
            DashBoardType.PAGE -> {
                val template = getDashboardRepository().welteRaWithWidgets?.getTemplateById(templateId)
                if (template != null) {
                    // The page is found by both pageType and pageId, so a PAGE launch is expected
                    // to come from createPageIntent.
                    val page = template.getPage(pageType, pageId)
                    if (page != null) {
                        val ops = ActivityOptionsCompat.makeCustomAnimation(
                            baseContext,
                            AnimRes.enterAnim,
                            AnimRes.exitAnim
                        )
                        templateLauncher.launch(
                            PageEditActivity.createIntent(
                                baseContext,
                                page,
                                pageType!!,
                                templateId,
                                isBlueprint
                            ),
                            ops
                        )
                    }
                }
            }
            DashBoardType.GROUP -> {
                val groupPage = getDashboardRepository().welteRaWithWidgets?.getGroupTemplateById(templateId)
                if (groupPage != null) {
                    val ops = ActivityOptionsCompat.makeCustomAnimation(
                        baseContext,
                        AnimRes.enterAnim,
                        AnimRes.exitAnim
                    )
                    templateLauncher.launch(
                        GroupTemplateActivity.createIntent(
                            baseContext,
                            groupPage
                        ),
                        ops
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Checks the debounce first, then lets the interceptor veto the action. Only when neither
     * blocks does it arm the one-second window and start the page list.
     */
    override fun openPageList() {
        if (nextClickAllowedAt > System.currentTimeMillis()) {
            return
        }

        if (widgetMenuInterceptor.isAddEnabled(this)) {
            return
        }

        // Armed only after the interceptor check passes, so a blocked click does not start the
        // cooldown.
        nextClickAllowedAt = System.currentTimeMillis() + 1000
        startActivity(
            PageListActivity.createIntent(this, templateId, isBlueprint)
        )
    }

    /**
     * Logs the event first, then gives the interceptor a chance to consume the click using the
     * current widget list. Only if it is not consumed is the widget added to the constructor
     * fragment.
     */
    override fun onWidgetTypeSelected(widgetType: WidgetType) {
        // The bundle lambda is passed to logEventLazy and is not built at this line.
        getApp().analyticsHandler.logEventLazy("bl_dev_widget_create") {
            bundleOf("bl_widget_type" to widgetType.analyticsName)
        }

        val dashboardTemplate = getApp().dashboardRepository.welteRaWithWidgets

        // A null pageType means a tile or group dashboard, so only the template id is used.
        // Otherwise the page overload also needs the type and page id.
        val widgetList = if (pageType == null) {
            dashboardTemplate?.getGroupOrTileTemplateWidgets(templateId)
        } else {
            dashboardTemplate?.getGroupOrTileTemplateWidgets(DashBoardType.PAGE, templateId, pageId, pageType)
        }

        // When the widget list lookup returns null, the interceptor is skipped and the widget is
        // added directly.
        if (widgetList != null && widgetMenuInterceptor.onAddWidgetClick(this, widgetType, widgetList)) {
            return
        }

        val constructorFragment = supportFragmentManager.findFragmentByTag("Constructor") as WidgetListConstructorFragment?
        if (constructorFragment != null) {
            constructorFragment.addWidget(widgetType)
            if (widgetType == WidgetType.TABS) {
                // The tabs hint is tied to adding a TABS widget. It runs only when the constructor
                // fragment exists.
                firstTimeExperienceHost.showOnce(this, FIRST_TIME_EXPERIENCE_TABS)
            }
        }
    }

    /**
     * The interceptor is asked first, and a true answer stops the edit before any analytics are
     * logged. The editor intent may be null, and then nothing is launched.
     */
    override fun onWidgetEdit(widget: Widget) {
        if (widgetMenuInterceptor.isTypeAllowed(this, widget.type)) {
            return
        }
        getApp().analyticsHandler.logEventLazy("bl_dev_widget_edit") {
            bundleOf("bl_widget_type" to widget.type.analyticsName)
        }
        val gridMode = getDashboardRepository().welteRaWithWidgets?.getGroupOrTileTemplateGridMode(templateId)
        // dashBoardType must be non-null here or the assertion throws. A missing grid mode falls
        // back to COLUMNS_24, and a missing product id falls back to 0.
        val intent = widgetEditorFactory.createWidgetIntent(
            baseContext,
            widget,
            dashBoardType!!,
            gridMode ?: GridMode.COLUMNS_24,
            templateId,
            isBlueprint,
            getDashboardRepository().welteRaWithWidgets?.getGroupOrTileTemplateProductId(templateId) ?: 0,
            pageType,
            pageId
        )
        if (intent != null) {
            widgetEditLauncher.launch(intent)
        }
    }

    /**
     * Only isSinglePane affects the result. A single pane gives the opened single-pane state, and
     * everything else gives the closed dual-pane state, whatever the size or fold.
     */
    override fun computeWindowState(
        windowSizeClass: WindowSizeClass,
        foldingState: FoldState,
        isSinglePane: Boolean,
        isSplit: Boolean
    ): WindowState {
        return if (isSinglePane) WindowState.SinglePaneState.SinglePaneOpenedState else WindowState.DualPaneState.DualPaneClosedState
    }

    override fun showProgressDialog() {
    }

    /**
     * Sets the result but does not finish, so the tab id is delivered whenever the activity later
     * closes, unless another setResult call replaces it.
     */
    override fun returnTabId(tabId: Int) {
        setResult(RESULT_OK, Intent().apply { this.putExtra(EXTRA_TAB_ID, tabId) })
    }

    @Inject
    lateinit var widgetEditorFactory: WidgetFragmentFactory

    @Inject
    lateinit var widgetMenuInterceptor: WidgetAddCallbacks

    @Inject
    lateinit var firstTimeExperienceHost: CachedModelFactory

    /**
     * The main container is raised with a 16dp elevation and bounds outline so it casts a shadow
     * over the side panel. The side panel has no elevation or outline.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.mainContainer.elevation = dpToPx(16f)
        binding.mainContainer.outlineProvider = ViewOutlineProvider.BOUNDS
        binding.sidePanelContainer.elevation = dpToPx(0f)
        binding.sidePanelContainer.outlineProvider = null
        // After a configuration change the fragment manager restores the existing fragments. This
        // guard keeps them from being added a second time.
        if (supportFragmentManager.fragments.isEmpty()) {
            showConstructorFragments()
        }
    }

    /**
     * Runs after onCreate has finished, so the fragments and injected fields are in place when the
     * interceptor starts.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        widgetMenuInterceptor.launchFromActivity(this)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Runs on every fragment resume, and the host decides whether the widgets hint is shown
        // again.
        firstTimeExperienceHost.showOnce(this, FIRST_TIME_EXPERIENCE_WIDGETS)
    }

    /**
     * Shares the same debounce as openPageList. The cooldown is armed even when the widget type
     * has no docs URL and nothing opens.
     */
    override fun openWidgetHelp(widgetType: WidgetType, title: String) {
        if (nextClickAllowedAt > System.currentTimeMillis()) {
            return
        }

        nextClickAllowedAt = System.currentTimeMillis() + 1000
        widgetType.widgetDocsUrl()?.let { url ->
            WebViewActivity.openUrl(this, url, getString(ResourceIds.webViewTitle))
        }
    }

    /**
     * Does nothing if the "Menu" fragment is not attached.
     */
    override fun updateMenuLayout(dashboardLayout: EditableWidgetsDashboardLayout) {
        val widgetListMenuFragment = supportFragmentManager.findFragmentByTag("Menu") as WidgetListMenuFragment?
        widgetListMenuFragment?.applyDefaultSizes(dashboardLayout)
    }

    /**
     * Holds the extra keys that the getters above read back, and the two ways to build a launch
     * intent.
     */
    companion object IntentFactory {

        private const val EXTRA_DASHBOARD_TYPE = "mode"
        private const val EXTRA_TEMPLATE_ID = "templateId"
        private const val EXTRA_PAGE_ID = "pageId"
        private const val EXTRA_PAGE_TYPE = "pageType"
        private const val EXTRA_IS_BLUEPRINT = "blueprint"
        private const val EXTRA_TAB_ID = "tabId"
        /**
         * Keys passed to firstTimeExperienceHost.showOnce for the tabs and widgets hints.
         */
        private const val FIRST_TIME_EXPERIENCE_TABS = "tabs"
        private const val FIRST_TIME_EXPERIENCE_WIDGETS = "widgets_dash"

        /**
         * Always stores PAGE as the dashboard type, and sets page id and page type, so the PAGE
         * branches and page lookups have their inputs.
         */
        fun createPageIntent(context: Context,
                             templateId: Long,
                             pageId: Int,
                             pageType: PageType,
                             isBlueprint: Boolean = false): Intent {
            return Intent(context, WidgetListActivity::class.java).apply {
                putExtra(EXTRA_DASHBOARD_TYPE, DashBoardType.PAGE)
                putExtra(EXTRA_TEMPLATE_ID, templateId)
                putExtra(EXTRA_PAGE_ID, pageId)
                putExtra(EXTRA_PAGE_TYPE, pageType)
                putExtra(EXTRA_IS_BLUEPRINT, isBlueprint)
            }
        }

        /**
         * Stores no page id or page type, so pageId reads -1 and pageType reads null. Tile and
         * group lookups are then used.
         */
        fun createIntent(context: Context,
                         dashboardType: DashBoardType,
                         templateId: Long,
                         isBlueprint: Boolean = false): Intent {
            return Intent(context, WidgetListActivity::class.java).apply {
                putExtra(EXTRA_DASHBOARD_TYPE, dashboardType)
                putExtra(EXTRA_TEMPLATE_ID, templateId)
                putExtra(EXTRA_IS_BLUEPRINT, isBlueprint)
            }
        }
    }
}
