/*
 * Keeps a grid's widget placements in three lists (regular widgets, spacers and pinned full-width
 * items) and turns them into GridCell rows for a GridMode. Every mutating method clears
 * cachedRows, so buildRows recomputes after any change. buildRows sorts spacers and pinned items
 * by row and uses them as dividers. It groups the regular widgets between each pair of dividers
 * into one full-width Block, then adds a Spacer2 or Resizer cell for the divider itself.
 * computeHeight takes the lowest bottom edge among those cells.
 */
package app.grid

import cc.zenbefen.dashboard.DashboardLayout
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.Spacer

class WidgetLayout {

   private val elements = mutableListOf<Placement.WidgetSpec>()
    private val spacers = mutableListOf<Placement.SpacerSpec>()
    /**
     * Holds widgets that DashboardLayout.isWrapHeightFullWidth accepts, stored as ResizerSpec.
     */
    private val pinnedItems = mutableListOf<Placement.ResizerSpec>()

   /**
    * An empty list means "not cached". Only the path with no spacers or pinned items writes it, so
    * the other paths rebuild on every call.
    */
   private var cachedRows: MutableList<GridCell> = mutableListOf()


    /**
     * Replaces by widgetId within the list that matches the placement's subtype, or appends if the
     * id is absent. It then removes that id from the other two lists, so a widget that changes
     * kind leaves no stale entry behind.
     */
    fun addOrReplace(element: Placement) {
        when (element) {
            is Placement.SpacerSpec -> {
                val existing = spacers.indexOfFirst { it.widgetId == element.widgetId }
                if (existing != -1) {
                    spacers[existing] = element
                } else {
                    spacers += element
                }
                pinnedItems.removeIf { it.widgetId == element.widgetId }
                elements.removeIf { it.widgetId == element.widgetId }
                cachedRows.clear()
            }
            is Placement.ResizerSpec -> {
                val existing = pinnedItems.indexOfFirst { it.widgetId == element.widgetId }
                if (existing != -1) {
                    pinnedItems[existing] = element
                } else {
                    pinnedItems += element
                }
                spacers.removeIf { it.widgetId == element.widgetId }
                elements.removeIf { it.widgetId == element.widgetId }
                cachedRows.clear()
            }
            is Placement.WidgetSpec -> {
                val existing = elements.indexOfFirst { it.widgetId == element.widgetId }
                if (existing != -1) {
                    elements[existing] = element
                } else {
                    elements += element
                }
                pinnedItems.removeIf { it.widgetId == element.widgetId }
                spacers.removeIf { it.widgetId == element.widgetId }
                cachedRows.clear()
            }
        }
    }

    /**
     * Looks up the placement whose index equals i in spacers, then pinned items, then regular
     * widgets. It removes only the first match and renumbers the rest; an index with no match
     * changes nothing, not even the cache.
     */
    fun removeAt(i: Int) {
        // Check if it's a spacer first
        val spacer = spacers.find { it.index == i }
        if (spacer != null) {
            spacers.remove(spacer)
            shiftPositionsAfter(i)
            cachedRows.clear()
            return
        }

        // Check if it's pinned
        val pinned = pinnedItems.find { it.index == i }
        if (pinned != null) {
            pinnedItems.remove(pinned)
            shiftPositionsAfter(i)
            cachedRows.clear()
            return
        }

        // Regular widget
        elements.find { it.index == i }?.let { placement ->
            elements.remove(placement)
            shiftPositionsAfter(i)
            cachedRows.clear()
        }
    }

    /**
     * Closes the gap left at i: with indices 0, 1, 2, 3 and i = 1, the old 2 and 3 become 1 and 2.
     * Indices below i, including -1, are untouched.
     */
    private fun shiftPositionsAfter(i: Int) {
        elements.forEach { if (it.index > i) it.index-- }
        pinnedItems.forEach { if (it.index > i) it.index-- }
        spacers.forEach { if (it.index > i) it.index-- }
    }

    fun clearAll() {
        elements.clear()
        spacers.clear()
        pinnedItems.clear()
        cachedRows.clear()
    }

    fun hasSpecialItems(): Boolean = spacers.isNotEmpty() || pinnedItems.isNotEmpty()


    /**
     * Appends one placement per widget without checking for existing ids, so passing the same
     * widgets twice duplicates entries. Every new placement gets index -1.
     */
    fun addWidgets(widgets: List<Widget>, gridMode: GridMode) {
        // Don't clear - append to existing
        widgets.forEach { widget ->
            when {
                // The Spacer check runs first, so a Spacer that would also count as wrap-height
                // full-width is stored as a spacer.
                widget is Spacer -> {
                    spacers.add(
                        Placement.SpacerSpec(
                            widgetId = widget.id,
                            column = widget.x,
                            row = widget.y,
                            width = widget.width,
                            height = widget.height,
                            index = -1
                        )
                    )
                }
                DashboardLayout.isWrapHeightFullWidth(widget, gridMode) -> {
                    pinnedItems.add(
                        Placement.ResizerSpec(
                            widgetId = widget.id,
                            column = widget.x,
                            row = widget.y,
                            width = widget.width,
                            height = widget.height,
                            index = -1
                        )
                    )
                }
                else -> {
                    elements.add(
                        Placement.WidgetSpec(
                            widgetId = widget.id,
                            column = widget.x,
                            row = widget.y,
                            width = widget.width,
                            height = widget.height,
                            index = -1
                        )
                    )
                }
            }
        }
        cachedRows.clear()
    }

    fun buildRows(gridMode: GridMode): Array<GridCell> {
        if (cachedRows.isNotEmpty()) {
            return cachedRows.toTypedArray()
        } else {
            val row = mutableListOf<GridCell>()

            val isNoSpecialItemsShow = spacers.isEmpty() && pinnedItems.isEmpty()

            // With no dividers the whole layout is one Block spanning all columns. Its height is
            // the lowest widget bottom, or 0 when there are no widgets.
            if (isNoSpecialItemsShow) {
                val regularWidgets = elements.toList()
                val maxRow = if (regularWidgets.isEmpty()) 0
                else regularWidgets.maxOf { it.row + it.height }

                row.add(
                    GridCell.Block(
                        column = 0,
                        row = 0,
                        width = gridMode.columns,
                        height = maxRow,
                        widgets = regularWidgets
                    )
                )
                cachedRows = row.toMutableList()
                return row.toTypedArray()
            }

            // The loop runs size + 1 times. Iteration i collects the widgets between divider i - 1
            // and divider i, so the first group has no upper divider and the last has no lower
            // one.
            if (pinnedItems.isEmpty()) {
                val sortedSpacers = spacers.sortedBy { it.row }

                (0..sortedSpacers.size).forEach { i ->
                    val before = sortedSpacers.getOrNull(i - 1)
                    val after = sortedSpacers.getOrNull(i)

                    // A widget is grouped by its top row alone: row >= the previous divider's row
                    // and < the next divider's row. after!! in the second clause is non-null
                    // because the first clause already covers both being null.
                    val inBlock = elements.filter { widget ->
                        before == null && after == null
                                || before == null && widget.row < after!!.row
                                || before != null && after == null && widget.row >= before.row
                                || before != null && after != null && widget.row >= before.row && widget.row < after.row
                    }

                    if (inBlock.isNotEmpty()) {
                        // Example: spacers at row 4 (height 2) and row 10, and widgets of height 3
                        // at rows 0, 7 and 12, give groups {0}, {7} and {12}. The middle Block
                        // starts at 4 + 2 = 6 and is 10 - 6 = 4 tall; the last Block ends at 12 +
                        // 3 = 15. An empty group adds no Block, but its divider cell is still
                        // added.
                        val blockStartRow = before?.let { it.row + it.height } ?: 0
                        val blockEndRow = after?.row ?: inBlock.maxOf { it.row + it.height }
                        row.add(GridCell.Block(0, blockStartRow, gridMode.columns, blockEndRow - blockStartRow, inBlock))
                    }

                    if (i < sortedSpacers.size) {
                        row.add(GridCell.Spacer2(sortedSpacers[i]))
                    }
                }
                return row.toTypedArray()
            } else {
                // Combine spacers and pinned items for block dividers
                val specialElements = (spacers + pinnedItems).sortedBy { it.row }

                (0..specialElements.size).forEach { i ->
                    val before = specialElements.getOrNull(i - 1)
                    val after = specialElements.getOrNull(i)

                    val inBlock = elements.filter { widget ->
                        before == null && after == null
                                || before == null && widget.row < after!!.row
                                || before != null && after == null && widget.row >= before.row
                                || before != null && after != null && widget.row >= before.row && widget.row < after.row
                    }

                    if (inBlock.isNotEmpty()) {
                        val blockStartRow = before?.let { it.row + it.height } ?: 0
                        val blockEndRow = after?.row ?: inBlock.maxOf { it.row + it.height }
                        row.add(GridCell.Block(0, blockStartRow, gridMode.columns, blockEndRow - blockStartRow, inBlock))
                    }

                    if (i < specialElements.size) {
                        // Each divider adds the cell for its own type: Spacer2 for a spacer,
                        // Resizer for a pinned item.
                        when (val special = specialElements[i]) {
                            is Placement.SpacerSpec -> row.add(GridCell.Spacer2(special))
                            is Placement.ResizerSpec -> row.add(GridCell.Resizer(special))
                            else -> {} // WidgetSpec not expected here
                        }
                    }
                }
                return row.toTypedArray()
            }
        }
    }

    /**
     * Gives the bottom edge of the built layout. buildRows always yields at least one cell (a
     * Block when there are no dividers, otherwise one cell per divider), so maxOf does not throw,
     * and an empty layout gives 0.
     */
    fun computeHeight(gridMode: GridMode): Int =
        buildRows(gridMode).maxOf { it.row + it.height }
}
