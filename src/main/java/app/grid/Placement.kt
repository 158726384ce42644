/*
 * Describes where a widget, spacer or resizer sits in the grid by column, row, width and height,
 * plus the widget's id. All three variants carry the same fields.
 */
package app.grid

sealed class Placement {
    abstract val widgetId: Int
    abstract val column: Int
    abstract val row: Int
    abstract val width: Int
    abstract val height: Int
    /**
     * The only mutable field; since it is part of data-class equals and hashCode, changing it
     * moves a spec within hash sets and maps.
     */
    abstract var index: Int

    data class WidgetSpec(
        override val widgetId: Int,
        override val column: Int,
        override val row: Int,
        override val width: Int,
        override val height: Int,
        override var index: Int
    ) : Placement()

    data class SpacerSpec(
        override val widgetId: Int,
        override val column: Int,
        override val row: Int,
        override val width: Int,
        override val height: Int,
        override var index: Int
    ) : Placement()

    data class ResizerSpec(
        override val widgetId: Int,
        override val column: Int,
        override val row: Int,
        override val width: Int,
        override val height: Int,
        override var index: Int
    ) : Placement()
}
