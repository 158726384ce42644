/*
 * Models the cells of a grid layout, each with a column, row, width and height. The variants
 * differ only in payload: Block holds widget placements, while Spacer2 and Resizer hold an index.
 * Their secondary constructors copy the matching fields from a SpacerSpec or ResizerSpec and drop
 * its widgetId.
 */
package app.grid

sealed class GridCell {
    abstract val column: Int
    abstract val row: Int
    abstract val width: Int
    abstract val height: Int

    /**
     * The widget list is not checked against the block's own bounds, so the cell and its widgets
     * can disagree.
     */
    data class Block(
        override val column: Int,
        override val row: Int,
        override val width: Int,
        override val height: Int,
        val widgets: List<Placement.WidgetSpec>
    ) : GridCell()

    data class Spacer2(
        override val column: Int,
        override val row: Int,
        override val width: Int,
        override val height: Int,
        val index: Int
    ) : GridCell() {
        constructor(spacer: Placement.SpacerSpec) : this(
            spacer.column,
            spacer.row,
            spacer.width,
            spacer.height,
            spacer.index
        )
    }

    data class Resizer(
        override val column: Int,
        override val row: Int,
        override val width: Int,
        override val height: Int,
        val index: Int
    ) : GridCell() {
        constructor(spacer: Placement.ResizerSpec) : this(
            spacer.column,
            spacer.row,
            spacer.width,
            spacer.height,
            spacer.index
        )
    }
}
