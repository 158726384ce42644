package cc.zenbefen.dashboard;

import app.grid.GridCell;

import java.util.function.Predicate;

/**
 * Stateless Predicate that keeps the grid's spacer rows (the rows that share the free height).
 */
public final class ModelItemFilter implements Predicate<GridCell> {
    public ModelItemFilter() {
    }

    @Override
    public boolean test(GridCell cell) {
        return WidgetGridLayout.isSpacer(cell);
    }
}
