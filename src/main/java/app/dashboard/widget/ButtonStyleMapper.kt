/*
 * Turns button style, edge and shape settings into integer style indices, and turns an index into
 * a layout resource ID. getStyleEdgeIndex and getStyleShapeEdgeIndex return indices 0–15.
 * MaterialButtonWidgetBase passes the index from getButtonType to getLayoutResource to choose the
 * layout it inflates.
 */
package app.dashboard.widget

import cc.zenbefen.model.core.widget.controllers.StyledButton.ButtonStyle
import cc.zenbefen.model.core.widget.controllers.StyledButton.Edge
import cc.zenbefen.model.core.widget.weltera.tiles.Shape

/**
 * Maps [ButtonStyle], [Shape] and [Edge] to a button style index and the index to a layout resource.
 */
object ButtonStyleMapper {

    /**
     * Maps [ButtonStyle] to a button style index.
     */
    fun getStyleIndex(style: ButtonStyle): Int = when (style) {
        // These values are 0, 1, 2 and 4, not the block starts 0, 4, 8 and 12 that
        // getStyleEdgeIndex uses.
        ButtonStyle.OUTLINE -> 1
        ButtonStyle.SOLID_STROKE -> 2
        ButtonStyle.SOLID -> 0
        ButtonStyle.TEXT -> 4
    }

    /**
     * Maps [ButtonStyle] and [Edge] to a button style index.
     */
    fun getStyleEdgeIndex(style: ButtonStyle, edge: Edge): Int = when(style) {
        // Each style owns a block of four indices: SOLID 0–3, OUTLINE 4–7, SOLID_STROKE 8–11 and
        // TEXT 12–15. Within a block the offsets are ROUNDED +0, PILL or TEXT +1, SHARP +2 and
        // CUSTOM +3. For example, OUTLINE with SHARP gives 4 + 2 = 6.
        ButtonStyle.OUTLINE -> {
            when (edge) {
                Edge.TEXT,
                Edge.PILL -> 5
                Edge.SHARP -> 6
                Edge.ROUNDED -> 4
                Edge.CUSTOM -> 7
            }
        }
        ButtonStyle.SOLID_STROKE -> {
            when (edge) {
                Edge.TEXT,
                Edge.PILL -> 9
                Edge.SHARP -> 10
                Edge.ROUNDED -> 8
                Edge.CUSTOM -> 11
            }
        }
        ButtonStyle.SOLID -> {
            when (edge) {
                Edge.TEXT,
                Edge.PILL -> 1
                Edge.SHARP -> 2
                Edge.ROUNDED -> 0
                Edge.CUSTOM -> 3
            }
        }
        ButtonStyle.TEXT -> {
            when (edge) {
                Edge.TEXT,
                Edge.PILL -> 13
                Edge.SHARP -> 14
                Edge.ROUNDED -> 12
                Edge.CUSTOM -> 15
            }
        }
    }

    /**
     * Like [getStyleEdgeIndex], but a [Shape.CIRCLE] always uses the pill variant of the style.
     */
    fun getStyleShapeEdgeIndex(style: ButtonStyle, shape: Shape, edge: Edge): Int = when(style) {
        ButtonStyle.OUTLINE -> {
            // The constants 5, 9, 1 and 13 equal the PILL result of getStyleEdgeIndex for the same
            // style, so a CIRCLE ignores the edge argument.
            if (shape == Shape.CIRCLE) 5 else getStyleEdgeIndex(style, edge)
        }
        ButtonStyle.SOLID_STROKE -> {
            if (shape == Shape.CIRCLE) 9 else getStyleEdgeIndex(style, edge)
        }
        ButtonStyle.SOLID -> {
            if (shape == Shape.CIRCLE) 1 else getStyleEdgeIndex(style, edge)
        }
        ButtonStyle.TEXT -> {
            if (shape == Shape.CIRCLE) 13 else getStyleEdgeIndex(style, edge)
        }
    }

    /**
     * Maps style index to the layout resource ID.
     */
    fun getLayoutResource(index: Int): Int = when (index) {
        // Any index outside 0–15 falls back to SOLID_ROUNDED.
        0 -> cc.zenbefen.dashboard.LayoutIds.SOLID_ROUNDED
        1 -> cc.zenbefen.dashboard.LayoutIds.SOLID_PILL
        2 -> cc.zenbefen.dashboard.LayoutIds.SOLID_SHARP
        // The CUSTOM indices 3, 7, 11 and 15 reuse their style's SHARP layout;
        // MaterialButtonWidgetBase rounds them by attaching CornerRadiusListener.
        3 -> cc.zenbefen.dashboard.LayoutIds.SOLID_SHARP
        4 -> cc.zenbefen.dashboard.LayoutIds.OUTLINE_ROUNDED
        5 -> cc.zenbefen.dashboard.LayoutIds.OUTLINE_PILL
        6 -> cc.zenbefen.dashboard.LayoutIds.OUTLINE_SHARP
        7 -> cc.zenbefen.dashboard.LayoutIds.OUTLINE_SHARP
        8 -> cc.zenbefen.dashboard.LayoutIds.SOLID_STROKE_ROUNDED
        9 -> cc.zenbefen.dashboard.LayoutIds.SOLID_STROKE_PILL
        10 -> cc.zenbefen.dashboard.LayoutIds.SOLID_STROKE_SHARP
        11 -> cc.zenbefen.dashboard.LayoutIds.SOLID_STROKE_SHARP
        12 -> cc.zenbefen.dashboard.LayoutIds.TEXT_ROUNDED
        13 -> cc.zenbefen.dashboard.LayoutIds.TEXT_PILL
        14 -> cc.zenbefen.dashboard.LayoutIds.TEXT_SHARP
        15 -> cc.zenbefen.dashboard.LayoutIds.TEXT_SHARP
        else -> cc.zenbefen.dashboard.LayoutIds.SOLID_ROUNDED
    }
}
