package cc.zenbefen.dashboard;

import app.grid.GridCell;

import java.util.function.Predicate;

/**
 * Stateless Predicate delegating cell validity to WidgetGridLayout.isValidCell.
 */
public final class ModelItemFilter implements Predicate<GridCell> {
    public ModelItemFilter() {
    }

    @Override
    public boolean test(GridCell cell) {
        return WidgetGridLayout.isValidCell(cell);
    }
}
