/*
 * Bundles the widgets, an optional header and an optional data-stream array for one screen, built
 * from a tile template, page or group template. The create factories handle tabs: without a Tabs
 * widget they use the plain constructors, and otherwise they set compatibilityTabs and either keep
 * a tabs-enabled header or build a new Header around the Tabs widget. equals and hashCode are
 * overridden so that the array field is compared by contents.
 */
package cc.zenbefen.model.additional

import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.datastream.WidgetDataStream
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.header.Header
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs

data class DashBoard(
    val widgets: WidgetList,
    val header: Header? = null,
    val dataStreams: Array<WidgetDataStream>? = null,
    // True when a Tabs widget is kept as the source of the tabs navigation.
    val compatibilityTabs: Boolean = false
) {
    constructor(template: TileTemplate) : this(
        widgets = template.widgets,
        header = template.header,
        dataStreams = template.widgetDataStreams
    )

    constructor(page: Page) : this(
        widgets = page.widgets,
        header = page.header,
        dataStreams = page.widgetDataStreams
    )

    /**
     * Group templates carry no header, so containsTabs and getWidget consult only the widget list.
     */
    constructor(template: GroupTemplate) : this(
        widgets = template.widgets,
        header = null,
        dataStreams = template.widgetDataStreams
    )

    fun containsTabs(): Boolean {
        val isHeaderTabs = header != null && header.isTabsEnabled
        // Tabs count as present if the header enables them or the list holds a TABS widget.
        return isHeaderTabs || widgets.contains(WidgetType.TABS)
    }

    fun getWidget(widgetId: Int): Widget? {
        // The widget list is searched first, so an id present in both resolves to the list's
        // widget. Returns null when neither holds it.
        return widgets.find(widgetId) ?: header?.widgets?.find(widgetId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DashBoard

        if (widgets != other.widgets) return false
        if (header != other.header) return false
        // Arrays are compared by contents, and null equals only null.
        if (dataStreams != null) {
            if (other.dataStreams == null) return false
            if (!dataStreams.contentEquals(other.dataStreams)) return false
        } else if (other.dataStreams != null) return false
        return compatibilityTabs == other.compatibilityTabs
    }

    override fun hashCode(): Int {
        var result = widgets.hashCode()
        result = 31 * result + (header?.hashCode() ?: 0)
        // contentHashCode keeps the hash consistent with the contentEquals check in equals.
        result = 31 * result + (dataStreams?.contentHashCode() ?: 0)
        result = 31 * result + compatibilityTabs.hashCode()
        return result
    }

    companion object {
        fun create(template: TileTemplate): DashBoard {
            val widgets = template.widgets
            // Returns the plain constructor's result, with compatibilityTabs false, when no widget
            // is found or the one found is not a Tabs.
            val tabs = widgets.getWidgetByType(WidgetType.TABS) as? Tabs
                ?: return DashBoard(template)

            // A header with tabs already enabled is kept unchanged, with the flag still set.
            if (template.header.isTabsEnabled) {
                return DashBoard(
                    widgets,
                    template.header,
                    template.widgetDataStreams,
                    true
                )
            }
            // Otherwise a new Header is built from the template header and the Tabs widget.
            return DashBoard(
                widgets,
                Header(template.header, tabs),
                template.widgetDataStreams,
                true
            )
        }

        /**
         * Same steps as the TileTemplate overload.
         */
        fun create(page: Page): DashBoard {
            val widgets = page.widgets
            val tabs = widgets.getWidgetByType(WidgetType.TABS) as? Tabs
                ?: return DashBoard(page)

            if (page.header.isTabsEnabled) {
                return DashBoard(
                    widgets,
                    page.header,
                    page.widgetDataStreams,
                    true
                )
            }
            return DashBoard(
                widgets,
                Header(page.header, tabs),
                page.widgetDataStreams,
                true
            )
        }
    }
}
