/*
 * Keeps a small cache of WidgetManager objects for the tile, group and three kinds of page
 * dashboards, each kind in its own SparseArray. The put methods route through addDashBoard, which
 * reuses the manager under a key or evicts one and creates a new one, then binds the dashboard.
 * Evicting and flushing look the dashboard up again through the matching loader, so it can be
 * unbound before the manager is detached. Server responses fan out to every cached manager that
 * handles the response's action id.
 */
package app.dashboard2

import android.app.ActivityManager
import android.content.Context
import android.util.SparseArray
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.model.additional.DashBoard
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.service.ZenbefenService
import kotlin.math.abs

/**
 * Cache-manager for handling dashboards with cache.
 */
class DashBoardCache(private val service: ZenbefenService) {

    companion object {
        // Combines device id and page id into a single cache key.
        private fun key(deviceId: Int, pageId: Int) = deviceId * 1000 + pageId
    }

    private val tilePages by lazy { SparseArray<WidgetManager>() }

    private val groupPages by lazy { SparseArray<WidgetManager>() }

    private val widgetPages by lazy { SparseArray<WidgetManager>() }

    private val deviceInfoPages by lazy { SparseArray<WidgetManager>() }

    private val welcomePages by lazy { SparseArray<WidgetManager>() }

    /**
     * Only set when the service's app implements HandlerFactoryProvider; otherwise new managers
     * get null.
     */
    private val workerProvider: WidgetHandlerFactory? by lazy {
        if (service.app is HandlerFactoryProvider) {
            (service.app as HandlerFactoryProvider).handlerFactory
        } else {
            null
        }
    }

    /**
     * Evaluating this reads service.app once and always yields null.
     */
    private val sessionLazy: Any? by lazy {
        service.app
        null
    }

    /**
     * Gives 3 on normal devices and 1 on low-RAM devices or when no ActivityManager is returned;
     * it caps only the tile and group arrays.
     */
    private val maxSize: Int by lazy {
        val activityManager =
            service.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (activityManager != null && !activityManager.isLowRamDevice) 3 else 1
    }

    /**
     * Tile and group arrays are keyed by device id, so these two loaders receive a device id.
     */
    private val tileLoader: (Int) -> DashBoard? by lazy {
        {
            service.dashboardRepository.deviceDashBoardArray.get(it)
        }
    }

    private val groupLoader: (Int) -> DashBoard? by lazy {
        {
            service.dashboardRepository.groupDashBoardArray.get(it)
        }
    }

    private val widgetLoader: (Int) -> DashBoard? by lazy {
        {
            // Reverses key(): for 7003 this gives page 3, then (7003 - 3) / 1000 gives device 7.
            val pageId = abs(it % 1000)
            val deviceId = abs((it - pageId) / 1000)
            service.dashboardRepository.getDevicePagesDashboard(deviceId, pageId, PageType.WIDGET)
        }
    }

    private val deviceInfoLoader: (Int) -> DashBoard? by lazy {
        {
            val pageId = abs(it % 1000)
            val deviceId = abs((it - pageId) / 1000)
            service.dashboardRepository.getDevicePagesDashboard(deviceId, pageId, PageType.DEVICE_INFO_TAB)
        }
    }

    private val welcomeLoader: (Int) -> DashBoard? by lazy {
        {
            val pageId = abs(it % 1000)
            val deviceId = abs((it - pageId) / 1000)
            service.dashboardRepository.getDevicePagesDashboard(deviceId, pageId, PageType.WELCOME)
        }
    }

    /**
     * Unbinds every cached widget manager and clears the array.
     */
    private fun flushArray(array: SparseArray<WidgetManager>, loader: (Int) -> DashBoard?) {
        var i = 0
        val size = array.size()
        while (i < size) {
            val key = array.keyAt(i)
            val widgetManager = array.valueAt(i)
            // The key is mapped back to its dashboard so the manager can unbind before it is
            // detached; if nothing is found, it is only detached.
            val dashBoard = loader.invoke(key)
            if (dashBoard != null) {
                widgetManager.unbindDashBoard(service, dashBoard)
            }
            widgetManager.attach(service)
            i++
        }
        // Cleared after the loop, so the index and size read before the loop stay valid
        // throughout.
        array.clear()
    }

    /**
     * Add dashboard to a list of dashboards with cache items.
     *
     * @param dashBoardType dashboard type.
     * @param typeId object id. can be tileTemplate id or groupTemplate id or pageId.
     * @param deviceId device id.
     * @param dashBoard dashboard object to store.
     * @param dataArray list with widgetManagers to add dashboard to.
     * @param loader loader used for loading dashBoard.
     * @param pageType used only for DashBoardType.PAGE case.
     * @param pageId used only for DashBoardType.PAGE case.
     */
    private fun addDashBoard(
        dashBoardType: DashBoardType,
        typeId: Long,
        deviceId: Int,
        dashBoard: DashBoard,
        dataArray: SparseArray<WidgetManager>,
        loader: (Int) -> DashBoard?,
        pageType: PageType? = null,
        pageId: Int = -1
    ) {
        // Page entries need device and page in the key, because one device can have several pages
        // of a kind; other kinds hold one manager per device.
        val id = if (dashBoardType === DashBoardType.PAGE) {
            key(deviceId, pageId)
        } else {
            deviceId
        }

        var ds: WidgetManager? = dataArray[id]

        if (ds == null) {
            // Page arrays allow 5, the others maxSize.
            val maxCacheSize = if (dashBoardType === DashBoardType.PAGE) 5 else maxSize

            // Evicts only when the size is already above the cap, so an array can hold cap + 1
            // entries; with a cap of 3, the fifth new key evicts one and the size goes back to 4.
            if (dataArray.size() > maxCacheSize) {
                // SparseArray keeps keys sorted ascending, so this removes the smallest key, not
                // the oldest entry.
                val deviceIdToRemove = dataArray.keyAt(0)
                val removedDashboard = loader.invoke(deviceIdToRemove)
                evict(deviceIdToRemove, removedDashboard, dataArray)
            }

            releaseSession()

            ds = WidgetManager(
                deviceId, typeId, dashBoardType,
                workerProvider, pageType, pageId
            )
            dataArray.put(id, ds)
        }
        // Runs for both new and reused managers, so putting the same key again rebinds on the
        // existing manager.
        ds.bindDashBoard(service, dashBoard)
    }

    /**
     * Removes dashboard from cache.
     */
    private fun evict(id: Int, dashBoard: DashBoard?, dataArray: SparseArray<WidgetManager>) {
        // Returns without doing anything when the id is not cached.
        val ds = dataArray[id] ?: return
        if (dashBoard != null) {
            ds.unbindDashBoard(service, dashBoard)
        }
        ds.attach(service)
        dataArray.remove(id)
    }

    /**
     * Returns the lazy value, which is always null.
     */
    private fun releaseSession(): Any? = sessionLazy

    /**
     * Defines returns needed pages array.
     *
     * @param type needed page type
     */
    private fun pagesFor(type: PageType?) = when (type) {
        PageType.WELCOME -> welcomePages
        PageType.DEVICE_INFO_TAB -> deviceInfoPages
        else -> widgetPages
    }

    /**
     * Returns dashboard loader for the given dashboard type.
     */
    private fun loaderFor(dashBoardType: DashBoardType, pageType: PageType? = null) =
        when (dashBoardType) {
            DashBoardType.TILE -> tileLoader
            DashBoardType.GROUP -> groupLoader
            // A page type that is null or not one of the two named types falls back to the widget
            // loader, matching pagesFor.
            DashBoardType.PAGE -> when (pageType) {
                PageType.WELCOME -> welcomeLoader
                PageType.DEVICE_INFO_TAB -> deviceInfoLoader
                else -> widgetLoader
            }
        }

    /**
     * Returns dashboards list by dashboard type.
     */
    private fun arrayFor(dashBoardType: DashBoardType, pageType: PageType? = null) =
        when (dashBoardType) {
            DashBoardType.TILE -> tilePages
            DashBoardType.GROUP -> groupPages
            DashBoardType.PAGE -> pagesFor(pageType)
        }

    /**
     * Passes the response to every cached widget manager that handles its action.
     */
    private fun dispatchToSlots(
        dataArray: SparseArray<WidgetManager>, response:
        ServerResponse
    ) {
        var i = 0
        val size = dataArray.size()
        while (i < size) {
            // The key is read but not used; dispatch depends only on the action id.
            dataArray.keyAt(i)
            val workerDataStore = dataArray.valueAt(i)
            // Managers that have no handler for this action id are skipped.
            if (workerDataStore.hasActionHandler(response.actionId)) {
                workerDataStore.dispatchResponse(service, response)
            }
            i++
        }
    }

    fun dispatchResponse(response: ServerResponse) {
        // Goes through tile, group and page in enum order; page covers the widget, device-info and
        // welcome arrays.
        for (dashBoardType in DashBoardType.entries) {
            if (dashBoardType === DashBoardType.PAGE) {
                val widgetPages = arrayFor(dashBoardType, PageType.WIDGET)
                dispatchToSlots(widgetPages, response)
                val deviceInfoPages = arrayFor(dashBoardType, PageType.DEVICE_INFO_TAB)
                dispatchToSlots(deviceInfoPages, response)
                val widgetPagesDashBoards = arrayFor(dashBoardType, PageType.WELCOME)
                dispatchToSlots(widgetPagesDashBoards, response)
            } else {
                val dataArray = arrayFor(dashBoardType)
                dispatchToSlots(dataArray, response)
            }
        }
    }

    fun flushAll() {
        for (dashBoardType in DashBoardType.entries) {
            // For PAGE with no page type this flushes only the widget pages, so the next two lines
            // flush the other two page arrays.
            flushArray(arrayFor(dashBoardType), loaderFor(dashBoardType))
        }
        flushArray(deviceInfoPages, deviceInfoLoader)
        flushArray(welcomePages, welcomeLoader)
    }

    /**
     * The pageId becomes the manager's typeId, while index is the page number used in the cache
     * key and passed to the loader.
     */
    fun putPage(
        deviceId: Int,
        pageId: Long,
        pageType: PageType,
        index: Int,
        dashBoard: DashBoard
    ) {
        val dashBoardType = DashBoardType.PAGE
        addDashBoard(
            dashBoardType, pageId, deviceId, dashBoard,
            pagesFor(pageType), loaderFor(dashBoardType, pageType), pageType, index
        )
    }

    fun putGroup(deviceId: Int, groupTemplate: GroupTemplate) {
        val dashBoardType = DashBoardType.GROUP
        // The group template is wrapped in a new DashBoard on every call, and that wrapper is what
        // gets bound.
        addDashBoard(
            dashBoardType, groupTemplate.id, deviceId,
            DashBoard(groupTemplate), groupPages, groupLoader
        )
    }

    fun putTile(deviceId: Int, tileTemplate: TileTemplate, dashBoard: DashBoard) {
        val dashBoardType = DashBoardType.TILE
        addDashBoard(
            dashBoardType, tileTemplate.id, deviceId,
            dashBoard, tilePages, loaderFor(dashBoardType)
        )
    }

}
