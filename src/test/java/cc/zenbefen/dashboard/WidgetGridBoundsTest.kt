package cc.zenbefen.dashboard

import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.tabs.Tab
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The constructor canvas's grid: a widget is resized or moved only inside the grid and off the
 * other widgets, its own cells counting as free.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetGridBoundsTest {

    @Test
    fun resizeAndMoveStayInsideTheGridAndOffOtherWidgets() {
        val grid = WidgetGrid(GridMode.COLUMNS_24)
        val left = widget(1, 0, 4)
        val right = widget(2, 4, 4)
        grid.place(left)
        grid.place(right)
        val cells = grid.getTabCells(0)

        // Resizing into the neighbour is refused and changes nothing; over its own cells it is taken.
        assertFalse(grid.reserve(left, 0, 0, 6, 2))
        assertEquals(1, cells[3])
        assertEquals(2, cells[4])
        assertTrue(grid.reserve(left, 0, 0, 4, 3))
        assertEquals(1, cells[2 * 24])
        // Past the right edge
        assertFalse(grid.reserve(right, 22, 0, 4, 2))

        // Moving onto the neighbour or across the right edge finds no place; to free cells it moves.
        left.height = 3
        assertEquals(-1, grid.findFreePosition(left, 4, 0, true))
        assertEquals(-1, grid.findFreePosition(left, 21, 0, true))
        assertEquals(8, grid.findFreePosition(left, 8, 0, true))
        assertEquals(0, cells[0])
        assertEquals(1, cells[8])
        assertEquals(1, cells[2 * 24 + 11])
    }

    @Test
    fun aWidgetIsPlacedOnItsOwnTabWhenTabIdsDifferFromPositions() {
        val grid = WidgetGrid(GridMode.COLUMNS_24)
        // Tab id 1 is the first tab, id 0 the second
        grid.rebuild(Tabs().apply { tabs = arrayOf(Tab(1, "A"), Tab(0, "B")) }, listOf(), GridMode.COLUMNS_24)
        val led = widget(3, 0, 4).apply { tabId = 1 }
        grid.place(led)
        assertEquals(3, grid.getTabCells(1)[0])
        assertEquals(0, grid.getTabCells(0)[0])
    }

    @Test
    fun aFreeAreaInTheBottomRowsIsFound() {
        val grid = WidgetGrid(GridMode.COLUMNS_8)
        grid.place(widget(1, 0, 8).apply { height = GridMode.COLUMNS_8.rows - 2 })
        assertTrue(grid.hasFreeArea(8, 2))
    }

    @Test
    fun aDropAfterAHoverMovesTheWidgetAndAHoverSeesTheGridAsItIsNow() {
        val grid = WidgetGrid(GridMode.COLUMNS_24)
        val left = widget(1, 0, 4)
        val right = widget(2, 4, 4)
        grid.place(left)
        grid.place(right)

        // Hovered, then dropped on the same cell: the drop moves it.
        assertEquals(8, grid.findFreePosition(left, 8, 0, false))
        assertEquals(8, grid.findFreePosition(left, 8, 0, true))
        assertEquals(1, grid.getTabCells(0)[8])
        // A hovered cell that the neighbour's resize then takes is no longer free.
        assertEquals(16, grid.findFreePosition(left, 16, 0, false))
        assertTrue(grid.reserve(right, 16, 0, 4, 2))
        assertEquals(-1, grid.findFreePosition(left, 16, 0, false))
    }

    private fun widget(id: Int, x: Int, width: Int): Widget = WidgetType.LED.createWidget().apply {
        this.id = id
        this.x = x
        this.y = 0
        this.width = width
        this.height = 2
    }
}
