/*
 * Runs a screen that shows or edits one dashboard widget, working on a local copy of it. onCreate
 * reads ids, the dashboard type, page info and a parcelled widget from saved state or the launch
 * intent. It then looks up the live widget in the app's dashboard repository and merges it into
 * the copy before calling onWidgetLoaded. onPostCreate registers server response listeners for
 * that dashboard type; matching responses refresh the copy from the repository and call a subclass
 * hook. The copy goes back to the caller as an Intent result, and onSaveInstanceState writes the
 * same keys that onCreate reads.
 */
package cc.zenbefen.core.activity

import android.content.Intent
import android.os.Bundle
import app.permission2.app
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.page.PageDashboardResponse
import cc.zenbefen.client.protocol.response.widget.DeviceDashboardResponse
import cc.zenbefen.client.protocol.response.widget.GroupDashboardResponse
import cc.zenbefen.client.protocol.response.widget.SetWidgetPropertyResponse
import cc.zenbefen.client.protocol.response.widget.SyncValueResponse
import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.datastream.WidgetDataStream
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.TargetIDWidget
import cc.zenbefen.model.core.widget.Widget
import logging.LogUtils
import app.res3.AnimRes
import app.util2.DeviceUtils
import app.util2.getParcelableFromBundle
import app.util2.getSerializableFromBundle

/**
 * clazz is the class used to read the parcelled widget as T. layoutId is set as the content view
 * before initViews runs. saveOnPause decides whether onPause sends the result and what
 * finishEditing does.
 */
abstract class AbstractWidgetActivity<T : Widget>(
    private val clazz: Class<T>,
    private val layoutId: Int,
    private val saveOnPause: Boolean
) : BiometricPushActivity() {

    /**
     * Called from onCreate right after setContentView and before any argument is read, so
     * overrides can find views but must not rely on widget, the ids or dashboardType yet.
     */
    protected open fun initViews() {}

    @JvmField
    protected var dashboardType: DashBoardType? = DashBoardType.TILE
    @JvmField
    protected var pageType: PageType? = null
    /**
     * Read with a default of -1 when the bundle lacks it; the finders and listeners only use it
     * for PAGE dashboards.
     */
    @JvmField
    protected var pageId: Int = 0
    @JvmField
    protected var targetId: Int = 0
    @JvmField
    protected var widgetId: Int = 0
    /**
     * Local working copy of the widget. It is returned in the result and in saved state, and the
     * response listeners refresh it in place.
     */
    @JvmField
    protected var widget: T? = null
    @JvmField
    protected var textSizeMax: Float = -1F

    @JvmField
    protected var templateId: Long = 0L


    /**
     * Returns null when no widget list is found for the current dashboard type and target;
     * otherwise returns whatever that list holds for widgetId.
     */
    protected fun findWidget(): Widget? {
        val widgetList = findWidgetList()
        return widgetList?.get(widgetId)
    }

    /**
     * Branches like findWidgetList but yields the data streams. For PAGE it needs pageType and
     * returns null without it; it fetches the page array for targetId and then indexes it by
     * pageId. TILE and null both read the device dashboard.
     */
    protected fun findDataStreams(): Array<WidgetDataStream>? {
        return when (dashboardType) {
            DashBoardType.GROUP -> {
                this.app.dashboardRepository.groupDashBoardArray.get(targetId)?.dataStreams
            }
            DashBoardType.PAGE -> {
                val t = pageType ?: return null
                val repo = this.app.dashboardRepository
                repo.getDevicePagesDashboardArray(targetId, t)?.get(pageId)?.dataStreams
            }
            else -> {
                this.app.dashboardRepository.deviceDashBoardArray.get(targetId)?.dataStreams
            }
        }
    }

    /**
     * GROUP reads the group dashboard by targetId. PAGE needs pageType and asks the repository for
     * the single page by targetId and pageId. Any other type, including null, reads the device
     * dashboard.
     */
    protected fun findWidgetList(): WidgetList? {
        return when (dashboardType) {
            DashBoardType.GROUP -> {
                this.app.dashboardRepository.groupDashBoardArray.get(targetId)?.widgets
            }
            DashBoardType.PAGE -> {
                val t = pageType ?: return null
                val repo = this.app.dashboardRepository
                repo.getDevicePagesDashboard(targetId, pageId, t)?.widgets
            }
            else -> {
                this.app.dashboardRepository.deviceDashBoardArray.get(targetId)?.widgets
            }
        }
    }

    /**
     * Does nothing when the repository no longer has the widget. Otherwise it copies both
     * configuration and value into the existing object, so references that subclasses hold to
     * widget stay valid. A new copy is made only when there is none yet.
     */
    protected open fun refreshWidget() {
        val foundWidget = findWidget() ?: return

        val w = widget
        if (w == null) {
            widget = foundWidget.createFullCopyWithValue() as T
        } else {
            w.fullCopy(foundWidget)
            w.copyValue(foundWidget)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        initViews()
        // Saved state wins over the intent, so a recreated activity keeps the widget as it was
        // saved instead of the one it was launched with.
        var args = savedInstanceState
        if (args == null) {
            args = intent.extras
        }
        // With neither saved state nor extras there is nothing to edit, so the screen closes
        // before any field is set.
        if (args == null) {
            finish()
            return
        }
        widgetId = args.getInt(WIDGET_ID)
        targetId = args.getInt(TARGET_ID)
        dashboardType = args.getSerializableFromBundle(DASHBOARD_TYPE, DashBoardType::class.java)
        pageType = args.getSerializableFromBundle("pageType", PageType::class.java)
        pageId = args.getInt("pageId", -1)
        widget = args.getParcelableFromBundle(WIDGET, clazz) as T?
        templateId = args.getLong("templateId", -1)
        textSizeMax = args.getFloat(EXTRA_TEXT_SIZE, DeviceUtils.dpToPx(24F, this))

        // The template known to the device tiles overrides the passed one
        val tiles = this.app.dashboardRepository.welteRa
        if (tiles != null) {
            // GROUP looks the template up by group id. Every other type, including PAGE and null,
            // looks it up by device id; both use targetId.
            templateId = if (dashboardType === DashBoardType.GROUP) {
                tiles.getTemplateIdByGroupId(targetId);
            } else {
                tiles.getTemplateIdByDeviceId(targetId)
            }
        }

        // When a widget came in through the bundle, only its value is refreshed from the
        // repository and its passed-in configuration is kept. refreshWidget also overwrites
        // configuration.
        val widgetToEdit = findWidget()
        if (widgetToEdit != null) {
            val w = widget
            if (w == null) {
                widget = widgetToEdit.createFullCopyWithValue() as T
            } else {
                w.copyValue(widgetToEdit)
            }
        }
        // If neither the bundle nor the repository yields a widget, the error is logged and the
        // activity closes without calling onWidgetLoaded.
        val editItem = widget
        if (editItem == null) {
            LogUtils.logException("AbstractEditActivity", "onCreate", IllegalArgumentException("widget is null"))
            finish()
            return
        }
        setTitle(editItem.label)
        onWidgetLoaded(editItem)
    }

    protected open fun onWidgetLoaded(widget: T) {
    }

    /**
     * returnResult also finishes, so with saveOnPause any pause ends this screen and delivers the
     * current widget.
     */
    override fun onPause() {
        super.onPause()
        if (saveOnPause) {
            returnResult()
        }
    }

    /**
     * Runs for every finish, including the early exits in onCreate, so the exit animation is
     * always applied here.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(AnimRes.enter, AnimRes.exit)
    }

    /**
     * Without saveOnPause this path sets no result here before finishing.
     */
    protected fun finishEditing() {
        if (saveOnPause) {
            returnResult()
        } else {
            supportFinishAfterTransition()
        }
    }

    /**
     * Packs widgetId and the current local widget under the same keys onCreate reads, marks the
     * result OK and finishes.
     */
    protected open fun returnResult() {
        val data = Intent()
        data.putExtra(WIDGET_ID, widgetId)
        data.putExtra(WIDGET, widget)
        setResult(RESULT_OK, data)
        supportFinishAfterTransition()
    }

    /**
     * Listeners call this before refreshWidget, so the widget still holds its old state here.
     * onValueSynced and onPropertySet run after the refresh.
     */
    protected open fun onTargetUpdated() {
    }

    protected open fun onValueSynced() {
    }

    protected open fun onPropertySet() {
    }

    /**
     * Listeners are registered here, after onCreate has set dashboardType, so only the responses
     * relevant to this dashboard are watched. Each listener filters by response class, success and
     * matching ids.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        when (dashboardType) {
            DashBoardType.GROUP -> {
                // Group dashboard updates
                addActionResponseListener(250.toShort()) { actionResponse: ServerResponse ->
                    if (actionResponse is GroupDashboardResponse) {
                        // Group updates only matter when the widget is a TargetIDWidget whose
                        // targetId equals the response's group id; other widgets ignore them.
                        if (dashboardType == DashBoardType.GROUP && actionResponse.isSuccess) {
                            val w = widget
                            if (w is TargetIDWidget) {
                                if (actionResponse.groupId == w.targetId) {
                                    onTargetUpdated()
                                    refreshWidget()
                                }
                            }
                        }
                    }
                }

                // Value syncs
                addActionResponseListener(28.toShort(),
                    { actionResponse: ServerResponse ->
                        if (actionResponse is SyncValueResponse) {
                            // Group value syncs match on widgetId alone, not on the target.
                            // Property change responses are not watched for groups.
                            if (actionResponse.isSuccess && widgetId == actionResponse.widgetId) {
                                refreshWidget()
                                onValueSynced()
                            }
                        }
                    })
            }
            DashBoardType.PAGE -> {
                // Page dashboard updates
                addActionResponseListener(59.toShort()) { actionResponse: ServerResponse ->
                    if (actionResponse is PageDashboardResponse) {
                        if (dashboardType == DashBoardType.PAGE && actionResponse.isSuccess) {
                            val w = widget
                            if (w is TargetIDWidget) {
                                // Unlike the group and tile checks, this compares the response
                                // with the activity's targetId and pageId rather than the
                                // widget's, though the widget must still be a TargetIDWidget.
                                if (actionResponse.deviceId == targetId  && actionResponse.pageId == pageId) {
                                    val t = actionResponse.pageType
                                    if (t === pageType) {
                                        onTargetUpdated()
                                        refreshWidget()
                                    }
                                }
                            }
                        }
                    }
                }
                // Value syncs
                addActionResponseListeners(
                    shortArrayOf(Action.DEVICE_SYNC, Action.HARDWARE)
                ) { actionResponse: ServerResponse ->
                    if (actionResponse is SyncValueResponse) {
                        if (actionResponse.isSuccess && widgetId == actionResponse.widgetId) {
                            refreshWidget()
                            onValueSynced()
                        }
                    }
                }
                // Widget property changes
                addActionResponseListener(19.toShort()) { actionResponse: ServerResponse ->
                    if (actionResponse is SetWidgetPropertyResponse) {
                        // A property change on this widget refreshes the copy and then calls
                        // onPropertySet; the TILE branch repeats this listener.
                        if (actionResponse.isSuccess && widgetId == actionResponse.widgetId) {
                            refreshWidget()
                            onPropertySet()
                        }
                    }
                }
            }
            DashBoardType.TILE -> {
                // Device dashboard updates
                addActionResponseListener(190.toShort()) { actionResponse: ServerResponse ->
                    if (actionResponse is DeviceDashboardResponse) {
                        if (actionResponse.isSuccess) {
                            val w = widget
                            if (w is TargetIDWidget) {
                                // Device updates compare the response device id with the widget's
                                // own targetId.
                                if (actionResponse.deviceId == (w as TargetIDWidget).targetId) {
                                    onTargetUpdated()
                                    refreshWidget()
                                }
                            }
                        }
                    }
                }
                // Value syncs
                addActionResponseListeners(
                    shortArrayOf(Action.DEVICE_SYNC, Action.HARDWARE)
                ) { actionResponse: ServerResponse ->
                    if (actionResponse is SyncValueResponse) {
                        if (actionResponse.isSuccess && widgetId == actionResponse.widgetId) {
                            refreshWidget()
                            onValueSynced()
                        }
                    }
                }
                // Widget property changes
                addActionResponseListener(19.toShort()) { actionResponse: ServerResponse ->
                    if (actionResponse is SetWidgetPropertyResponse) {
                        if (actionResponse.isSuccess && widgetId == actionResponse.widgetId) {
                            refreshWidget()
                            onPropertySet()
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Writes the same keys onCreate reads, including the edited widget, so a recreated activity
     * resumes with the current copy instead of the launch extras.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(WIDGET_ID, widgetId)
        outState.putInt(TARGET_ID, targetId)
        outState.putSerializable(DASHBOARD_TYPE, dashboardType)
        outState.putSerializable("pageType", pageType)
        outState.putInt("pageId", pageId)
        outState.putParcelable(WIDGET, widget)
        outState.putFloat(EXTRA_TEXT_SIZE, textSizeMax)
        outState.putLong("templateId", templateId)
    }

    /**
     * Keys shared by onCreate, returnResult and onSaveInstanceState; pageType, pageId and
     * templateId use literal keys written identically in onCreate and onSaveInstanceState.
     */
    companion object {
        private const val WIDGET_ID = "widgetId"
        private const val TARGET_ID = "targetId"
        private const val DASHBOARD_TYPE = "dashboardType"
        private const val WIDGET = "widget"
        private const val EXTRA_TEXT_SIZE = "textSizeMax"
    }
}
