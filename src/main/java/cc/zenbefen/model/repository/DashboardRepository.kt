/*
 * Caches dashboards built for devices, groups and per-device pages, and holds the WelteRa data
 * that device tile lookups read from. The on...Loaded methods build a DashBoard from a template or
 * page and store it in LimitedSparseArray caches keyed by device id. Page dashboards sit one level
 * deeper: each page type has its own outer cache, holding per-device SparseArrays keyed by page
 * id. refreshLimits sets the limit on every cache, while clear, removeDevice and the remove
 * methods drop cached entries.
 */
package cc.zenbefen.model.repository

import android.util.SparseArray

import cc.zenbefen.model.additional.DashBoard
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.blueprint.BlueprintListEntry
import cc.zenbefen.model.core.device.LifecycleStatus
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.Status
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.header.other.HeaderButton
import cc.zenbefen.model.utils.LimitedSparseArray

class DashboardRepository {

    var blueprints: Array<BlueprintListEntry>? = null

    /**
     * Source for every tile lookup and tile update below; while it is null, the getters return
     * null and the setters do nothing.
     */
    var welteRa: WelteRa? = null

    /**
     * Set only by updateWidgetsWelteRa and reset by clear; removeDevice also removes tiles from
     * it.
     */
    var welteRaWithWidgets: WelteRa? = null
        private set

    val deviceDashBoardArray by lazy { LimitedSparseArray<DashBoard>() }

    val groupDashBoardArray by lazy { LimitedSparseArray<DashBoard>() }

    /**
     * Outer key is the device id; the inner SparseArray is keyed by page id and is a plain
     * SparseArray with no limit set here.
     */
    private val pageWidgetDashBoardArray by lazy { LimitedSparseArray<SparseArray<DashBoard>>() }

    private val pageDeviceTabDashBoardArray by lazy { LimitedSparseArray<SparseArray<DashBoard>>() }

    private val pageWelcomeDashBoardArray by lazy { LimitedSparseArray<SparseArray<DashBoard>>() }

    /**
     * Picks the outer cache for the page type and returns the device's inner array. If there is
     * none, it creates an empty one and stores it first, so later puts on the result land in the
     * cache.
     */
    private fun getOrCreateDevicePagesDashboardArray(
        deviceId: Int,
        type: PageType
    ): SparseArray<DashBoard> {
        return (when (type) {
            PageType.WELCOME -> pageWelcomeDashBoardArray
            PageType.DEVICE_INFO_TAB -> pageDeviceTabDashBoardArray
            PageType.WIDGET -> pageWidgetDashBoardArray
        })[deviceId] ?: SparseArray<DashBoard>().also {
            when (type) {
                PageType.WELCOME -> pageWelcomeDashBoardArray.put(deviceId, it)
                PageType.DEVICE_INFO_TAB -> pageDeviceTabDashBoardArray.put(deviceId, it)
                PageType.WIDGET -> pageWidgetDashBoardArray.put(deviceId, it)
            }
        }
    }

    /**
     * Also empties every dashboard cache; the limits set by refreshLimits are kept.
     */
    fun clear() {
        welteRa = null
        welteRaWithWidgets = null
        blueprints = null
        clearDashboards()
    }

    /**
     * Leaves welteRa, welteRaWithWidgets and blueprints in place.
     */
    fun clearDashboards() {
        deviceDashBoardArray.clear()
        deviceDashBoardArray.clear()
        groupDashBoardArray.clear()
        pageWidgetDashBoardArray.clear()
        pageDeviceTabDashBoardArray.clear()
        pageWelcomeDashBoardArray.clear()
    }

    fun getDeviceIcon(deviceId: Int) = welteRa?.getTileByDeviceId(deviceId)?.iconName

    fun getDeviceLifecycleStatus(deviceId: Int) =
        welteRa?.getTileByDeviceId(deviceId)?.lifecycleStatus

    fun getDeviceName(deviceId: Int) = welteRa?.getTileByDeviceId(deviceId)?.deviceName

    /**
     * Returns null when the page is not cached. Unlike getDevicePagesDashboardArray, even that
     * lookup adds an empty inner array for a device not yet in the cache.
     */
    fun getDevicePagesDashboard(deviceId: Int, pageId: Int, pageType: PageType): DashBoard? {
        return getOrCreateDevicePagesDashboardArray(deviceId, pageType)[pageId]
    }

    /**
     * Read-only lookup that returns null for an uncached device instead of creating an entry.
     */
    fun getDevicePagesDashboardArray(
        deviceId: Int,
        pageType: PageType
    ): SparseArray<DashBoard>? = when (pageType) {
        PageType.WELCOME -> pageWelcomeDashBoardArray[deviceId]
        PageType.DEVICE_INFO_TAB -> pageDeviceTabDashBoardArray[deviceId]
        PageType.WIDGET -> pageWidgetDashBoardArray[deviceId]
    }

    fun getDeviceStatus(deviceId: Int) = welteRa?.getTileByDeviceId(deviceId)?.status

    fun getTile(deviceId: Int) = welteRa?.getTileByDeviceId(deviceId)

    /**
     * Replaces any dashboard already cached for the device and returns the new one to the caller.
     */
    fun onDeviceDashboardLoaded(tileTemplate: TileTemplate, deviceId: Int) =
        DashBoard.create(tileTemplate).also { deviceDashBoardArray.put(deviceId, it) }

    fun onGroupDashboardLoaded(groupTemplate: GroupTemplate, deviceId: Int) {
        groupDashBoardArray.put(deviceId, DashBoard(groupTemplate))
    }

    /**
     * The dashboard is cached under page.id within the device's array for pageType, replacing an
     * earlier one for that page. The header buttons are relabelled before the put, so the cached
     * copy holds the new labels.
     */
    fun onPageDashboardLoaded(page: Page, pageType: PageType, deviceId: Int): DashBoard {
        val dashBoard = DashBoard.create(page)

        // Update title of Header button with referenced page name
        dashBoard.header?.widgets?.let { widgets ->
            var headerButtons = emptyArray<Widget>()
            // Collects the header widgets whose type is HEADER_BUTTON, walking them by index with
            // valueAt.
            for (i in 0 until widgets.size()) {
                val widget = widgets.valueAt(i)
                if (widget.type == WidgetType.HEADER_BUTTON) {
                    headerButtons += widget
                }
            }
            // Each header button's label is replaced by the name of the WIDGET page it points to
            // in the device's template. A button without pageInfo looks up -1. The label stays as
            // it was when that page, the template or welteRa is missing.
            headerButtons.mapNotNull { it as? HeaderButton }.onEach {
                it.label =
                    welteRa?.getTemplateByDeviceId(deviceId)
                        ?.getPage(PageType.WIDGET, it.pageInfo?.pageId ?: -1)?.name ?: it.label
            }
        }

        getOrCreateDevicePagesDashboardArray(deviceId, pageType).put(page.id, dashBoard)
        return dashBoard
    }

    /**
     * For example, lowRam true sets the limit of all five outer caches to 1, and false sets it to
     * 5. The inner per-device page arrays get no limit here.
     */
    fun refreshLimits(lowRam: Boolean) {
        val max = if (lowRam) MAX_DASHBOARD_LOW_RAM else MAX_DASHBOARD_DEFAULT
        deviceDashBoardArray.limit = max
        groupDashBoardArray.limit = max
        pageWidgetDashBoardArray.limit = max
        pageDeviceTabDashBoardArray.limit = max
        pageWelcomeDashBoardArray.limit = max
    }

    /**
     * Clears the device from both WelteRa objects and from the device and page caches; the group
     * cache is not touched.
     */
    fun removeDevice(deviceId: Int) {
        welteRa?.removeTile(deviceId)
        welteRaWithWidgets?.removeTile(deviceId)
        deviceDashBoardArray.remove(deviceId)
        pageWidgetDashBoardArray.remove(deviceId)
        pageWelcomeDashBoardArray.remove(deviceId)
        pageDeviceTabDashBoardArray.remove(deviceId)
    }

    fun removeDeviceDashboard(deviceId: Int) {
        deviceDashBoardArray.remove(deviceId)
    }

    /**
     * Drops the device's whole inner array, so every cached page of that type goes at once.
     */
    fun removeDevicePageDashboard(deviceId: Int, pageType: PageType) {
        when (pageType) {
            PageType.WELCOME -> pageWelcomeDashBoardArray.remove(deviceId)
            PageType.DEVICE_INFO_TAB -> pageDeviceTabDashBoardArray.remove(deviceId)
            PageType.WIDGET -> pageWidgetDashBoardArray.remove(deviceId)
        }
    }

    fun removeGroupDashboard(deviceId: Int) {
        groupDashBoardArray.remove(deviceId)
    }

    /**
     * Does nothing if welteRa is null or holds no tile for the device.
     */
    fun setDeviceName(deviceId: Int, deviceName: String) {
        welteRa?.getTileByDeviceId(deviceId)?.deviceName = deviceName
    }

    fun setDeviceStatus(deviceId: Int, status: Status) {
        welteRa?.getTileByDeviceId(deviceId)?.also { it.status = status }
    }

    /**
     * The first call adopts the passed object itself. Later calls copy only its templates, plus
     * blueprintTemplates when updateBlueprints is true, into the existing object, which keeps its
     * other data.
     */
    fun updateWidgetsWelteRa(welteRa: WelteRa, updateBlueprints: Boolean = false) {
        if (welteRaWithWidgets == null) {
            welteRaWithWidgets = welteRa
        } else {
            welteRaWithWidgets?.templates = welteRa.templates
            if (updateBlueprints) {
                welteRaWithWidgets?.blueprintTemplates = welteRa.blueprintTemplates
            }
        }
    }

    /**
     * A call with only a device id resolves to this overload and clears the tile's lifecycle
     * status. A non-null status is stored on the tile as a copy. The status is then passed to
     * apply on the header and body widgets of the device dashboard and of each cached page
     * dashboard of all three page types.
     */
    fun setDeviceStatus(deviceId: Int, lifecycleStatus: LifecycleStatus? = null) {
        welteRa?.getTileByDeviceId(deviceId)?.also {
            it.lifecycleStatus = lifecycleStatus?.copy()
        }

        deviceDashBoardArray[deviceId]?.also { dashBoard ->
            dashBoard.header?.widgets?.apply(lifecycleStatus)
            dashBoard.widgets.apply(lifecycleStatus)
        }

        // Widget pages of this device, visited by index across the inner array.
        pageWidgetDashBoardArray[deviceId]?.let {
            for (i in 0 until it.size()) {
                it.valueAt(i)?.also { dashboard ->
                    dashboard.header?.widgets?.apply(lifecycleStatus)
                    dashboard.widgets.apply(lifecycleStatus)
                }
            }
        }

        // Welcome pages, handled the same way.
        pageWelcomeDashBoardArray[deviceId]?.let {
            for (i in 0 until it.size()) {
                it.valueAt(i)?.also { dashboard ->
                    dashboard.header?.widgets?.apply(lifecycleStatus)
                    dashboard.widgets.apply(lifecycleStatus)
                }
            }
        }

        // Device info tab pages, handled the same way.
        pageDeviceTabDashBoardArray[deviceId]?.let {
            for (i in 0 until it.size()) {
                it.valueAt(i)?.also { dashboard ->
                    dashboard.header?.widgets?.apply(lifecycleStatus)
                    dashboard.widgets.apply(lifecycleStatus)
                }
            }
        }
    }

    companion object {
        const val DEVICE_TILES_ID = 1

        private const val MAX_DASHBOARD_LOW_RAM = 1
        private const val MAX_DASHBOARD_DEFAULT = 5
    }
}
