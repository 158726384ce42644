/*
 * Implements every DashboardListener callback as a no-op, so a screen subclasses it and overrides
 * only the events it handles. The two callbacks that return a result answer so as to decline the
 * action.
 */
package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;

/**
 * A dashboard listener that ignores every event; screens override the ones they handle.
 */
public abstract class DashboardListenerAdapter implements DashboardListener {

    @Override
    public void onRefresh() {
    }

    @Override
    public void onTabChanged(int tabId) {
    }

    @Override
    public void onWidgetOverlayClick(Widget widget) {
    }

    @Override
    public void onLayoutChanged() {
    }

    /**
     * Null means the widget can't be copied, so a screen that does not override this refuses every
     * duplication.
     */
    @Override
    public Widget onDuplicateWidget(Widget widget) {
        return null;
    }

    @Override
    public void onWidgetDelete(Widget widget) {
    }

    @Override
    public void onWidgetDragStarted(Widget widget) {
    }

    @Override
    public void onWidgetDragEnded(Widget widget) {
    }

    @Override
    public void onDragStarted() {
    }

    @Override
    public void onDragFinished() {
    }

    @Override
    public void onWidgetSelected(Widget widget) {
    }

    @Override
    public void onWidgetsSelected(Widget[] widgets) {
    }

    @Override
    public void onWidgetUnselected() {
    }

    @Override
    public void onSelectionCancelled() {
    }

    @Override
    public void onWidgetPlaced(Widget widget) {
    }

    @Override
    public void onWidgetEdited(Widget widget) {
    }

    @Override
    public void onWidgetPositionChanged(Widget widget) {
    }

    @Override
    public void onWidgetResized(Widget widget) {
    }

    @Override
    public void onWidgetClick(Widget widget) {
    }

    /**
     * False means the double tap was not handled, so the editor goes on to select the widget for
     * resizing.
     */
    @Override
    public boolean onPageButtonClick(Widget widget) {
        return false;
    }

    @Override
    public void onAppBarHeightChanged(int height) {
    }

    @Override
    public void onHeaderResized(int height) {
    }
}
