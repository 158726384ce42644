/*
 * Cell (x, y) lives at index y * columns + x, and a widget of width w and height h with top-left
 * index s covers s + j * columns + i for i < w and j < h. Tab ids reach array indexes through
 * tabIndexById, and an unmapped id is taken as the index itself. selectTab fixes the tab that
 * insert, hasFreeArea, the isolation checks, findFreePosition and reserve work on, while place,
 * canPlace, moveWidget and removeWidget use the widget's or caller's tab. After updateMode,
 * rebuild must run before the arrays match the new size.
 */
package cc.zenbefen.dashboard;

import android.util.SparseIntArray;

import cc.zenbefen.model.additional.GridMode;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tab;
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs;

import java.util.ArrayList;
import java.util.List;

/**
 * Occupancy grid of the dashboard. For every tab it stores the id of the widget
 * that covers each cell, 0 for a free cell.
 */
class WidgetGrid {

    /**
     * Set from a GridMode by the constructor, updateMode and rebuild; columns is the row stride in
     * every index and size is each tab array's length.
     */
    private int columns;
    private int rows;
    private int size;
    /**
     * First index is the tab index, second the cell index; the tab count changes only in insert of
     * a Tabs widget, removeWidget of one (back to one tab) and rebuild.
     */
    private int[][] cells;

    /**
     * selectTab keeps this within the cells length that exists when it is called.
     */
    private int selectedTabIndex = 0;

    /**
     * Only reported by getSelectedTabId; no cell lookup uses it.
     */
    private int selectedTabId = 0;

    /**
     * Filled from a Tabs widget's tabs in list order by insert and rebuild; cleared in
     * compatibility mode or when rebuild gets no tabs.
     */
    private final SparseIntArray tabIndexById = new SparseIntArray();

    /**
     * Key and result of the last findFreePosition call, reused only by a call without includeSelf.
     * Only a result other than -1 is reused; moveWidget resets all four, and every other change to
     * the cells or to the selected tab resets the result.
     */
    private int cachedWidgetId = -1;
    private int cachedX = -1;
    private int cachedY = -1;
    private int cachedResult = -1;

    /**
     * Starts with one empty tab and an empty mapping, so only tab id 0 resolves to an existing
     * array.
     */
    WidgetGrid(GridMode gridMode) {
        this.columns = gridMode.columns;
        this.rows = gridMode.rows;
        this.size = gridMode.getSize();
        this.cells = new int[1][size];
    }

    /**
     * Tests only the position (startX, startY): the loop ends are start + 1, so each loop runs at
     * most once, and not at all for a negative start or when the widget would cross the right or
     * bottom edge. Cells holding the widget's own id count as free. On success with tempCells, the
     * listed cells are cleared before the new footprint is written, so cells shared by old and new
     * footprint stay owned by the widget. Example: columns 4, width 2, startX 3 gives 3 + 2 > 4,
     * so -1.
     */
    private int findSpace(Widget widget, int tabIndex, int startX, int startY, List<Integer> tempCells) {
        int widgetID = widget.getId();

        int startCol = Math.max(startX, 0);
        int startRow = Math.max(startY, 0);

        int endCol = Math.min(startX + 1, columns);
        int endRow = Math.min(startY + 1, rows);

        final int width = widget.getWidth();
        final int height = widget.getHeight();

        for (int row = startRow; row < endRow && row + height <= rows; row++) {
            for (int col = startCol; col < endCol && col + width <= columns; col++) {

                // The top-left cell is checked first as a quick rejection before the whole
                // footprint is scanned.
                final int requiredSpace = row * columns + col;

                int id = cells[tabIndex][requiredSpace];
                if (id != 0 && id != widgetID) {
                    continue;
                }

                boolean hasSpace = true;
                for (int j = 0; j < height; j++) {
                    for (int i = 0; i < width; i++) {
                        final int index = j * columns + requiredSpace + i;
                        id = cells[tabIndex][index];
                        if (id != 0 && id != widgetID) {
                            hasSpace = false;
                            break;
                        }
                    }
                    if (!hasSpace) {
                        break;
                    }
                }
                if (hasSpace) {
                    if (tempCells != null) {
                        for (Integer i : tempCells) {
                            cells[tabIndex][i] = 0;
                        }
                        for (int j = 0; j < height; j++) {
                            for (int i = 0; i < width; i++) {
                                final int index = j * columns + requiredSpace + i;
                                cells[tabIndex][index] = widgetID;
                            }
                        }
                    }
                    return requiredSpace;
                }
            }
        }

        return -1;
    }

    /**
     * Same single-position test as findSpace, but with an explicit width and height and no writes,
     * so reserve can check a size other than the widget's own.
     */
    private boolean hasSpace(Widget widget, int tabIndex, int startX, int startY, int width, int height) {
        int widgetID = widget.getId();

        int startCol = Math.max(startX, 0);
        int startRow = Math.max(startY, 0);

        int endCol = Math.min(startX + 1, columns);
        int endRow = Math.min(startY + 1, rows);

        for (int row = startRow; row < endRow && row + height <= rows; row++) {
            for (int col = startCol; col < endCol && col + width <= columns; col++) {

                final int requiredSpace = row * columns + col;

                int id = cells[tabIndex][requiredSpace];
                if (id != 0 && id != widgetID) {
                    continue;
                }

                boolean hasSpace = true;
                for (int j = 0; j < height; j++) {
                    for (int i = 0; i < width; i++) {
                        final int index = j * columns + requiredSpace + i;
                        id = cells[tabIndex][index];
                        if (id != 0 && id != widgetID) {
                            hasSpace = false;
                            break;
                        }
                    }
                    if (!hasSpace) {
                        break;
                    }
                }
                if (hasSpace) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Writes the widget's id over its footprint at its own x and y, on its own tab, without
     * checking bounds or occupants, so any other id there is overwritten; callers pass a widget
     * that fits.
     */
    void place(Widget widget) {
        int requiredSpace = widget.getY() * columns + widget.getX();

        final int width = widget.getWidth();
        final int height = widget.getHeight();
        // The tab id is mapped to its index. Ids missing from the map pass through unchanged.
        int appliedTabIndex = tabIndexById.get(widget.getTabId(), widget.getTabId());
        // The cells change, so a cached position may no longer be free.
        cachedResult = -1;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                final int index = j * columns + requiredSpace + i;
                cells[appliedTabIndex][index] = widget.getId();
            }
        }
    }

    /**
     * First-fit search on the selected tab: rows top to bottom, each row left to right, and unlike
     * findSpace a cell already holding this widget's id counts as occupied. Returns the top-left
     * index or -1. Example: columns 4 and a 2 by 2 widget on an empty tab give 0, covering cells
     * 0, 1, 4 and 5.
     */
    int insert(Widget widget) {
        if (widget == null) {
            return -1;
        }

        final int width = widget.getWidth();
        final int height = widget.getHeight();
        int id = widget.getId();

        // The y + height <= rows and x + width <= columns guards end the scan before a footprint
        // could leave the grid or wrap into the next row.
        for (int y = 0; y < rows && y + height <= rows; y++) {
            for (int x = 0; x < columns && x + width <= columns; x++) {

                final int requiredSpace = y * columns + x;
                if (cells[selectedTabIndex][requiredSpace] != 0) {
                    continue;
                }

                boolean hasSpace = true;
                for (int j = 0; j < height; j++) {
                    for (int i = 0; i < width; i++) {
                        final int index = j * columns + requiredSpace + i;
                        if (cells[selectedTabIndex][index] != 0) {
                            hasSpace = false;
                            break;
                        }
                    }
                    if (!hasSpace) {
                        break;
                    }
                }

                if (hasSpace) {
                    cachedResult = -1;
                    // A Tabs widget turns the grid into one array per tab and occupies the same
                    // cells on every tab.
                    if (widget instanceof Tabs) {
                        final Tabs tabs = (Tabs) widget;
                        final int tabsCount = tabs.getTabsCount();

                        // Rebuild the tab id to index mapping.
                        if (tabs.isCompatibilityMode()) {
                            tabIndexById.clear();
                        } else {
                            // Each tab id maps to its position in getTabs, e.g. tabs with ids 7
                            // and 9 become indexes 0 and 1.
                            int idx = 0;
                            for (Tab t : tabs.getTabs()) {
                                tabIndexById.put(t.getId(), idx++);
                            }
                        }

                        // Keep the current cells as the first tab, the other tabs start empty.
                        final int[] oldCells = this.cells[0];
                        this.cells = new int[tabsCount][size];
                        this.cells[0] = oldCells;

                        for (int t = this.cells.length - 1; t > 0; t--) {
                            this.cells[t] = new int[size];
                        }

                        // The footprint found on the selected tab is written at the same index
                        // into every tab, the new empty ones included.
                        for (int t = 0; t < tabsCount; t++) {
                            for (int j = 0; j < height; j++) {
                                for (int i = 0; i < width; i++) {
                                    final int index = j * columns + requiredSpace + i;
                                    cells[t][index] = id;
                                }
                            }
                        }
                    } else {
                        for (int j = 0; j < height; j++) {
                            for (int i = 0; i < width; i++) {
                                final int index = j * columns + requiredSpace + i;
                                cells[selectedTabIndex][index] = id;
                            }
                        }
                    }
                    return requiredSpace;
                }
            }
        }
        return -1;
    }


    /**
     * True when the id, after mapping, names an existing array in cells.
     */
    boolean hasTab(int tabId) {
        int idx = tabIndexById.get(tabId, tabId);
        return idx >= 0 && idx < cells.length;
    }

    /**
     * An unknown id falls back to the first tab; the live array is returned, so a caller's writes
     * change the grid.
     */
    int[] getTabCells(int tabId) {
        int idx = tabIndexById.get(tabId, tabId);
        if (idx < 0 || idx >= cells.length) {
            idx = 0;
        }
        return cells[idx];
    }

    int getSelectedTabId() {
        return selectedTabId;
    }

    /**
     * Same first-fit scan as insert on the selected tab, for a bare size; without this guard a
     * zero size would match the first empty cell.
     */
    boolean hasFreeArea(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }

        for (int y = 0; y < rows && y + height <= rows; y++) {
            for (int x = 0; x < columns && x + width <= columns; x++) {

                final int requiredSpace = y * columns + x;
                if (cells[selectedTabIndex][requiredSpace] != 0) {
                    continue;
                }

                boolean hasSpace = true;
                for (int j = 0; j < height; j++) {
                    for (int i = 0; i < width; i++) {
                        final int index = j * columns + requiredSpace + i;
                        if (cells[selectedTabIndex][index] != 0) {
                            hasSpace = false;
                            break;
                        }
                    }
                    if (!hasSpace) {
                        break;
                    }
                }

                if (hasSpace) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like hasFreeArea but for the widget's size on the tab the given id resolves to, which must
     * exist (see hasTab); cells holding the widget itself count as occupied.
     */
    boolean canPlace(Widget widget, int tabId) {
        if (widget == null) {
            return false;
        }

        final int width = widget.getWidth();
        final int height = widget.getHeight();
        final int tabIdx = tabIndexById.get(tabId, tabId);

        for (int y = 0; y < rows && y + height <= rows; y++) {
            for (int x = 0; x < columns && x + width <= columns; x++) {
                final int requiredSpace = y * columns + x;
                if (cells[tabIdx][requiredSpace] != 0) {
                    continue;
                }

                boolean hasSpace = true;
                for (int j = 0; j < height; j++) {
                    for (int i = 0; i < width; i++) {
                        final int index = j * columns + requiredSpace + i;
                        if (cells[tabIdx][index] != 0) {
                            hasSpace = false;
                            break;
                        }
                    }
                    if (!hasSpace) {
                        break;
                    }
                }

                if (hasSpace) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when neither the column just left nor the column just right of the widget, over its
     * rows on the selected tab, is both inside the grid and fully empty. Example: columns 4, a
     * widget at x 0 with width 4 has no column on either side, so true; at x 1 with width 2 and
     * column 0 empty, false.
     */
    boolean isHorizontallyIsolated(Widget widget) {
        // A side counts as free only if it lies inside the grid and all its cells are empty.
        boolean leftSideFree = false;
        if (widget.getX() - 1 >= 0) {
            leftSideFree = true;
            for (int y = 0; y < widget.getHeight(); y++) {
                int index = (widget.getY() + y) * columns + widget.getX() - 1;
                if (cells[selectedTabIndex][index] != 0) {
                    leftSideFree = false;
                    break;
                }
            }
        }

        boolean rightSideFree = false;
        if (widget.getX() + widget.getWidth() < columns) {
            rightSideFree = true;
            for (int y = 0; y < widget.getHeight(); y++) {
                int index = (widget.getY() + y) * columns + widget.getX() + widget.getWidth();
                if (cells[selectedTabIndex][index] != 0) {
                    rightSideFree = false;
                    break;
                }
            }
        }

        return !leftSideFree && !rightSideFree;
    }

    /**
     * Same test as isHorizontallyIsolated, for the row above and the row below across the widget's
     * columns.
     */
    boolean isVerticallyIsolated(Widget widget) {
        // A side counts as free only if it lies inside the grid and all its cells are empty.
        boolean upperSideFree = false;
        if (widget.getY() - 1 >= 0) {
            upperSideFree = true;
            for (int x = 0; x < widget.getWidth(); x++) {
                int index = (widget.getY() - 1) * columns + widget.getX() + x;
                if (cells[selectedTabIndex][index] != 0) {
                    upperSideFree = false;
                    break;
                }
            }
        }

        boolean bottomSideFree = false;
        if (widget.getY() + widget.getHeight() < rows) {
            bottomSideFree = true;
            for (int x = 0; x < widget.getWidth(); x++) {
                int index = (widget.getY() + widget.getHeight()) * columns + widget.getX() + x;
                if (cells[selectedTabIndex][index] != 0) {
                    bottomSideFree = false;
                    break;
                }
            }
        }

        return !upperSideFree && !bottomSideFree;
    }

    /**
     * Changes only the dimensions; cells keep their old arrays and contents until rebuild
     * reallocates and refills them.
     */
    void updateMode(GridMode gridMode) {
        this.columns = gridMode.columns;
        this.rows = gridMode.rows;
        this.size = gridMode.getSize();
    }

    /**
     * An id that does not resolve to an existing tab selects index 0 but is still stored as
     * selectedTabId.
     */
    void selectTab(int tabId) {
        this.selectedTabId = tabId;
        cachedResult = -1;
        int idx = tabIndexById.get(tabId, tabId);
        if (idx >= 0 && idx < cells.length) {
            this.selectedTabIndex = idx;
        } else {
            this.selectedTabIndex = 0;
        }
    }

    /**
     * Rebuilds the grid for the given tabs, widgets and grid mode.
     */
    void rebuild(Tabs tabs, java.util.List<Widget> widgets, GridMode gridMode) {
        // Dimensions and mapping are set first because allocation uses size and placement uses the
        // mapping; widgets are then written in list order, so where two overlap the later id wins.
        this.columns = gridMode.columns;
        this.rows = gridMode.rows;
        this.size = gridMode.getSize();
        cachedResult = -1;

        final int tabsCount;
        if (tabs == null) {
            // With one tab and an empty mapping, only widgets with tab id 0 or -1 end up in the
            // grid.
            tabsCount = 1;
            tabIndexById.clear();
        } else {
            tabsCount = tabs.getTabsCount();
            // In compatibility mode tab ids are used as indexes directly
            if (tabs.isCompatibilityMode()) {
                tabIndexById.clear();
            } else {
                int idx = 0;
                for (Tab t : tabs.getTabs()) {
                    tabIndexById.put(t.getId(), idx++);
                }
            }
        }

        if (cells.length != tabsCount) {
            // Reallocate all tabs
            cells = new int[tabsCount][size];
        } else {
            // Reallocate a tab's cells if size changed
            for (int t = cells.length - 1; t >= 0; t--) {
                if (cells[t].length != size) {
                    cells[t] = new int[size];
                }
            }
        }

        // Clear
        for (int t = 0; t < tabsCount; t++) {
            java.util.Arrays.fill(cells[t], 0);
        }

        // Re-place widgets
        for (Widget w : widgets) {
            int requiredSpace = w.getY() * columns + w.getX();

            final int width = w.getWidth();
            final int height = w.getHeight();

            // Bounds check for index safety
            int endIndex = requiredSpace + (height - 1) * columns + width;
            // endIndex is one past the last covered cell. Example: columns 4, size 12, a 2 by 2
            // widget at x 2, y 1 starts at 6 and ends at 6 + 4 + 2 = 12, so it is kept and its
            // last cell is 11.
            if (requiredSpace < 0 || endIndex > size) {
                continue;
            }

            int tabId = w.getTabId();
            // Tab id -1 writes the widget into every tab; findFreePosition, moveWidget and reserve
            // leave such a widget alone.
            if (tabId == -1) {
                for (int t = 0; t < tabsCount; t++) {
                    for (int j = 0; j < height; j++) {
                        for (int i = 0; i < width; i++) {
                            final int index = j * columns + requiredSpace + i;
                            cells[t][index] = w.getId();
                        }
                    }
                }
            } else {
                int appliedTabIndex = tabIndexById.get(tabId, tabId);
                // A widget whose tab does not resolve to an existing tab is left out of the grid
                // instead of failing.
                if (appliedTabIndex < 0 || appliedTabIndex >= tabsCount) {
                    continue;
                }
                for (int j = 0; j < height; j++) {
                    for (int i = 0; i < width; i++) {
                        final int index = j * columns + requiredSpace + i;
                        cells[appliedTabIndex][index] = w.getId();
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the top-left cell where the widget fits, or -1.
     * With includeSelf the widget is also moved there in the grid.
     */
    int findFreePosition(Widget widget, int startX, int startY, boolean includeSelf) {
        // The search is findSpace's single-position test, so the result is the index of (startX,
        // startY) or -1.
        if (widget == null || widget.getTabId() == -1) {
            return -1;
        }

        final int id = widget.getId();

        // Cache: for identical widget+start position, return cached result. A move is never skipped.
        if (!includeSelf && id == cachedWidgetId && cachedX == startX && cachedY == startY && cachedResult != -1) {
            return cachedResult;
        }

        // The key is stored even when the result is -1; since -1 is never reused, the next call
        // with that key searches again.
        cachedWidgetId = id;
        cachedX = startX;
        cachedY = startY;

        List<Integer> tempCells = null;
        if (includeSelf) {
            // Collect the cells the widget covers now, they are cleared when it is moved
            tempCells = new ArrayList<>(widget.getSquare());
            for (int i = 0; i < size; i++) {
                if (cells[selectedTabIndex][i] == id) {
                    tempCells.add(i);
                }
            }
        }

        // With tempCells the widget is moved as part of the search; the result is cached either
        // way, and after a move the same key still yields this index because the widget's own
        // cells count as free.
        cachedResult = findSpace(widget, selectedTabIndex, startX, startY, tempCells);
        return cachedResult;
    }

    /**
     * Writes the widget at the given top-left index on its own tab without checking space or
     * bounds, so callers pass an index already confirmed, for example by findFreePosition. The id
     * is cleared from every tab first, so no copy stays behind on another tab.
     */
    void moveWidget(Widget widget, int requiredSpace) {
        cachedWidgetId = -1;
        cachedX = -1;
        cachedY = -1;
        cachedResult = -1;

        if (widget.getTabId() == -1) {
            return;
        }

        final int id = widget.getId();
        final int currentTabIndex = tabIndexById.get(widget.getTabId(), widget.getTabId());

        // Remove widget from all tabs
        for (int t = 0; t < cells.length; t++) {
            for (int i = 0; i < size; i++) {
                if (cells[t][i] == id) {
                    cells[t][i] = 0;
                }
            }
        }

        final int width = widget.getWidth();
        final int height = widget.getHeight();

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                final int index = j * columns + requiredSpace + i;
                cells[currentTabIndex][index] = id;
            }
        }
    }

    /**
     * Removing a Tabs widget clears its id from the first tab and then keeps only that tab's
     * array.
     */
    void removeWidget(Widget widget) {
        final int id = widget.getId();
        cachedResult = -1;
        if (widget instanceof Tabs) {
            // remove from default
            for (int i = 0; i < size; i++) {
                if (cells[0][i] == id) {
                    cells[0][i] = 0;
                }
            }
            final int[] oldCells = this.cells[0];
            this.cells = new int[1][size];
            this.cells[0] = oldCells;
        } else {
            // Any other widget is cleared only on the tab its own tab id resolves to.
            int currentTabIndex = tabIndexById.get(widget.getTabId(), widget.getTabId());
            for (int i = 0; i < size; i++) {
                if (cells[currentTabIndex][i] == id) {
                    cells[currentTabIndex][i] = 0;
                }
            }
        }
    }

    /**
     * The size comes from the arguments, so the widget can get a new footprint; space is tested at
     * exactly (x, y) on the selected tab with the widget's own cells free, and nothing changes
     * when it does not fit. Example: columns 4, x 1, y 2, width 2, height 1 writes cells 9 and 10.
     */
    boolean reserve(Widget widget, int x, int y, int width, int height) {
        if (widget == null || widget.getTabId() == -1) {
            return false;
        }

        final boolean canPlace = hasSpace(widget, selectedTabIndex, x, y, width, height);
        if (canPlace) {
            final int id = widget.getId();
            cachedResult = -1;

            // Remove old position
            for (int i = 0; i < size; i++) {
                if (cells[selectedTabIndex][i] == id) {
                    cells[selectedTabIndex][i] = 0;
                }
            }

            // Place at new location
            int requiredSpace = y * columns + x;
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    final int index = j * columns + requiredSpace + i;
                    cells[selectedTabIndex][index] = id;
                }
            }

        }
        return canPlace;
    }
}
