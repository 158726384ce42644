/*
 * Builds the catalog of widget types offered for a dashboard as an ordered map from a section
 * resource id to the widget descriptors listed in that section. mapWidgets picks one of three
 * builders by dashboard type. Each builder creates a new LinkedHashMap and new LinkedLists, so a
 * caller can reorder or remove entries without affecting later calls. Insertion order is kept, so
 * sections come out as ACTIONS, GRAPHICS, TEXT and then OTHERS where present, and widgets appear
 * in the order they are added. widgetsFor only forwards to the SearchWidgetSource implementation.
 */
package app.weltera

import app.factory.SearchWidgetSource
import app.widget.holder.WidgetItem as WidgetInfo
import app.res.createWidgetTypeInfo as widgetInfoFor
import app.resources5.ResourceIds
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.enums.WidgetType.*
import cc.zenbefen.model.repository.AccountRepository
import java.util.LinkedList

/** Catalog of dashboard/tile widget types grouped by section. */
class DashboardWidgetCatalog : SearchWidgetSource {
    /**
     * Adds nothing of its own: the result is whatever the SearchWidgetSource implementation
     * returns for the same repository and page type.
     */
    override fun widgetsFor(repository: AccountRepository, type: PageType): List<WidgetInfo> {
        return super.widgetsFor(repository, type)
    }

    /**
     * Chooses the builder by dashboard type, and any DashBoardType other than GROUP and PAGE, TILE
     * included, gets the tile catalog. For example, (TILE, null, true) yields sections of 17, 18,
     * 11 and 5 widgets. With withExtras false these drop to 17, 18, 10 and 4. GROUP yields 12, 13
     * and 3 with no OTHERS section.
     */
    override fun mapWidgets(type: DashBoardType, pageType: PageType?, withExtras: Boolean):
            LinkedHashMap<Int, LinkedList<WidgetInfo>> = when (type) {
        DashBoardType.GROUP -> buildGroupWidgetMap()
        DashBoardType.PAGE -> buildPageWidgetMap(pageType)
        DashBoardType.TILE -> buildTileWidgetMap(withExtras)
        else -> buildTileWidgetMap(withExtras)
    }

    /**
     * Smallest catalog, with three sections and no OTHERS key. Compared with the page and tile
     * catalogs it leaves out the joystick, RGB, slope, LCD, terminal, video, image, icon, menu,
     * map, input and segmented-control widgets, and LEVEL_SLIDER_WITH_SWITCH.
     */
    private fun buildGroupWidgetMap(): LinkedHashMap<Int, LinkedList<WidgetInfo>> {
        val map = linkedMapOf<Int, LinkedList<WidgetInfo>>()
        map[ResourceIds.ACTIONS] = LinkedList<WidgetInfo>().apply {
            add(widgetInfoFor(BUTTON))
            add(widgetInfoFor(STYLED_BUTTON))
            add(widgetInfoFor(ICON_BUTTON))
            add(widgetInfoFor(IMAGE_BUTTON))
            add(widgetInfoFor(SLIDER))
            add(widgetInfoFor(VERTICAL_SLIDER))
            add(widgetInfoFor(STEP_SLIDER))
            add(widgetInfoFor(VERTICAL_STEP_SLIDER))
            add(widgetInfoFor(STEP))
            add(widgetInfoFor(VERTICAL_STEP))
            add(widgetInfoFor(LEVEL_SLIDER))
            // Here SWITCH comes after LEVEL_SLIDER, while the page and tile catalogs put SWITCH
            // before LEVEL_SLIDER. List order is the order callers receive.
            add(widgetInfoFor(SWITCH))
        }
        map[ResourceIds.GRAPHICS] = LinkedList<WidgetInfo>().apply {
            add(widgetInfoFor(DIGIT4_DISPLAY))
            add(widgetInfoFor(LABELED_VALUE_DISPLAY))
            add(widgetInfoFor(LED))
            add(widgetInfoFor(GAUGE))
            add(widgetInfoFor(RADIAL_GAUGE))
            add(widgetInfoFor(ENHANCED_GAUGE))
            add(widgetInfoFor(ENHANCED_GRAPH))
            add(widgetInfoFor(SIMPLE_AGGREGATION_GRAPH))
            add(widgetInfoFor(LEVEL_DISPLAY))
            add(widgetInfoFor(VERTICAL_LEVEL_DISPLAY))
            add(widgetInfoFor(GRADIENT_RAMP))
            add(widgetInfoFor(IMAGE_ANIMATION))
            add(widgetInfoFor(LOTTIE_ANIMATION))
        }
        map[ResourceIds.TEXT] = LinkedList<WidgetInfo>().apply {
            add(widgetInfoFor(TEXT))
            add(widgetInfoFor(FORMATTED_TEXT))
            add(widgetInfoFor(SPACER))
        }
        return map
    }

    /**
     * Full catalog with four sections. Leaving aside TABLE and WEBHOOK, its lists match the tile
     * catalog built without extras entry for entry and in the same order.
     */
    private fun buildPageWidgetMap(pageType: PageType?): LinkedHashMap<Int, LinkedList<WidgetInfo>> {
        val map = linkedMapOf<Int, LinkedList<WidgetInfo>>()
        map[ResourceIds.ACTIONS] = LinkedList<WidgetInfo>().apply {
            add(widgetInfoFor(BUTTON))
            add(widgetInfoFor(STYLED_BUTTON))
            add(widgetInfoFor(ICON_BUTTON))
            add(widgetInfoFor(IMAGE_BUTTON))
            add(widgetInfoFor(SLIDER))
            add(widgetInfoFor(VERTICAL_SLIDER))
            add(widgetInfoFor(STEP_SLIDER))
            add(widgetInfoFor(VERTICAL_STEP_SLIDER))
            add(widgetInfoFor(TWO_AXIS_JOYSTICK))
            add(widgetInfoFor(RGB))
            add(widgetInfoFor(RGB_LIGHT_CONTROL))
            add(widgetInfoFor(STEP))
            add(widgetInfoFor(VERTICAL_STEP))
            add(widgetInfoFor(SLOPE))
            add(widgetInfoFor(SWITCH))
            add(widgetInfoFor(LEVEL_SLIDER))
            add(widgetInfoFor(WidgetType.LEVEL_SLIDER_WITH_SWITCH))
        }
        map[ResourceIds.GRAPHICS] = LinkedList<WidgetInfo>().apply {
            add(widgetInfoFor(DIGIT4_DISPLAY))
            add(widgetInfoFor(LABELED_VALUE_DISPLAY))
            add(widgetInfoFor(LED))
            add(widgetInfoFor(GAUGE))
            add(widgetInfoFor(RADIAL_GAUGE))
            add(widgetInfoFor(ENHANCED_GAUGE))
            add(widgetInfoFor(LCD))
            add(widgetInfoFor(ENHANCED_GRAPH))
            add(widgetInfoFor(SIMPLE_AGGREGATION_GRAPH))
            add(widgetInfoFor(TERMINAL))
            add(widgetInfoFor(VIDEO))
            add(widgetInfoFor(LEVEL_DISPLAY))
            add(widgetInfoFor(VERTICAL_LEVEL_DISPLAY))
            add(widgetInfoFor(IMAGE))
            add(widgetInfoFor(GRADIENT_RAMP))
            add(widgetInfoFor(ICON))
            add(widgetInfoFor(IMAGE_ANIMATION))
            add(widgetInfoFor(LOTTIE_ANIMATION))
        }
        // Besides text widgets, this TEXT section holds menu, map, input and segmented-control
        // widgets.
        map[ResourceIds.TEXT] = LinkedList<WidgetInfo>().apply {
            add(widgetInfoFor(MENU))
            add(widgetInfoFor(MAP))
            add(widgetInfoFor(TEXT_INPUT))
            add(widgetInfoFor(NUMBER_INPUT))
            add(widgetInfoFor(TIME_INPUT))
            add(widgetInfoFor(SEGMENTED_CONTROL))
            add(widgetInfoFor(ICON_SEGMENTED_CONTROL))
            add(widgetInfoFor(TEXT))
            add(widgetInfoFor(FORMATTED_TEXT))
            add(widgetInfoFor(SPACER))
        }
        // Only the page and tile catalogs have this key, so looking up ResourceIds.OTHERS on a
        // group map returns null.
        map[ResourceIds.OTHERS] = LinkedList<WidgetInfo>().apply {
            add(widgetInfoFor(PLAYER))
            add(widgetInfoFor(LINK_BUTTON))
            add(widgetInfoFor(LINK_IMAGE_BUTTON))
            add(widgetInfoFor(ALIAS_NAME))
        }
        return map
    }

    /**
     * Has the same sections and order as the page catalog. withExtras only appends one widget at
     * the end of TEXT and one at the end of OTHERS, so it never shifts the shared entries.
     */
    private fun buildTileWidgetMap(withExtras: Boolean): LinkedHashMap<Int, LinkedList<WidgetInfo>> {
        val map = linkedMapOf<Int, LinkedList<WidgetInfo>>()
        map[ResourceIds.ACTIONS] = LinkedList<WidgetInfo>().apply {
            add(widgetInfoFor(BUTTON))
            add(widgetInfoFor(STYLED_BUTTON))
            add(widgetInfoFor(ICON_BUTTON))
            add(widgetInfoFor(IMAGE_BUTTON))
            add(widgetInfoFor(SLIDER))
            add(widgetInfoFor(VERTICAL_SLIDER))
            add(widgetInfoFor(STEP_SLIDER))
            add(widgetInfoFor(VERTICAL_STEP_SLIDER))
            add(widgetInfoFor(TWO_AXIS_JOYSTICK))
            add(widgetInfoFor(RGB))
            add(widgetInfoFor(RGB_LIGHT_CONTROL))
            add(widgetInfoFor(STEP))
            add(widgetInfoFor(VERTICAL_STEP))
            add(widgetInfoFor(SLOPE))
            add(widgetInfoFor(SWITCH))
            add(widgetInfoFor(LEVEL_SLIDER))
            add(widgetInfoFor(WidgetType.LEVEL_SLIDER_WITH_SWITCH))
        }
        map[ResourceIds.GRAPHICS] = LinkedList<WidgetInfo>().apply {
            add(widgetInfoFor(DIGIT4_DISPLAY))
            add(widgetInfoFor(LABELED_VALUE_DISPLAY))
            add(widgetInfoFor(LED))
            add(widgetInfoFor(GAUGE))
            add(widgetInfoFor(RADIAL_GAUGE))
            add(widgetInfoFor(ENHANCED_GAUGE))
            add(widgetInfoFor(LCD))
            add(widgetInfoFor(ENHANCED_GRAPH))
            add(widgetInfoFor(SIMPLE_AGGREGATION_GRAPH))
            add(widgetInfoFor(TERMINAL))
            add(widgetInfoFor(VIDEO))
            add(widgetInfoFor(LEVEL_DISPLAY))
            add(widgetInfoFor(VERTICAL_LEVEL_DISPLAY))
            add(widgetInfoFor(IMAGE))
            add(widgetInfoFor(GRADIENT_RAMP))
            add(widgetInfoFor(ICON))
            add(widgetInfoFor(IMAGE_ANIMATION))
            add(widgetInfoFor(LOTTIE_ANIMATION))
        }
        map[ResourceIds.TEXT] = LinkedList<WidgetInfo>().apply {
            add(widgetInfoFor(MENU))
            add(widgetInfoFor(MAP))
            add(widgetInfoFor(TEXT_INPUT))
            add(widgetInfoFor(NUMBER_INPUT))
            add(widgetInfoFor(TIME_INPUT))
            add(widgetInfoFor(SEGMENTED_CONTROL))
            add(widgetInfoFor(ICON_SEGMENTED_CONTROL))
            add(widgetInfoFor(TEXT))
            add(widgetInfoFor(FORMATTED_TEXT))
            add(widgetInfoFor(SPACER))
            // Because TABLE is appended last, turning extras on leaves the ten shared TEXT entries
            // at their indices and puts TABLE at index 10.
            if (withExtras) {
                add(widgetInfoFor(TABLE))
            }
        }
        map[ResourceIds.OTHERS] = LinkedList<WidgetInfo>().apply {
            add(widgetInfoFor(PLAYER))
            add(widgetInfoFor(LINK_BUTTON))
            add(widgetInfoFor(LINK_IMAGE_BUTTON))
            add(widgetInfoFor(ALIAS_NAME))
            // In the same way, WEBHOOK lands at index 4 of OTHERS, and only when extras are
            // requested.
            if (withExtras) {
                add(widgetInfoFor(WEBHOOK))
            }
        }
        return map
    }
}
