package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;

/**
 * Told by the widget dashboard when it is pulled to refresh, when its shown tab changes and when a
 * locked widget's overlay is tapped; the editable dashboard (template editor) also reports its
 * edits: picks, drags, resizes, copies, deletions and the header's height.
 */
public interface DashboardListener {

    void onRefresh();

    void onTabChanged(int tabId);

    void onWidgetOverlayClick(Widget widget);

    /** A short while after the last of a burst of edits. */
    void onLayoutChanged();

    /** Returns the copy of the widget to place, or null when it can't be copied. */
    Widget onDuplicateWidget(Widget widget);

    void onWidgetDelete(Widget widget);

    void onWidgetDragStarted(Widget widget);

    void onWidgetDragEnded(Widget widget);

    /** A resize of the selected widget begins. */
    void onDragStarted();

    /** The resize selection is given up. */
    void onDragFinished();

    void onWidgetSelected(Widget widget);

    void onWidgetsSelected(Widget[] widgets);

    /** A tap on the empty grid with no widget selected. */
    void onWidgetUnselected();

    /** The multi-selection is cleared. */
    void onSelectionCancelled();

    /** A new widget has its place on the current tab. */
    void onWidgetPlaced(Widget widget);

    /** A copy was placed: it is to be stored. */
    void onWidgetEdited(Widget widget);

    /** The widget moved to another tab. */
    void onWidgetPositionChanged(Widget widget);

    /** A resize ended with the widget's new size. */
    void onWidgetResized(Widget widget);

    void onWidgetClick(Widget widget);

    /**
     * A double tap on a widget in the editor: true when the listener handled it (a page button
     * opened its page), so the widget is not selected for resizing.
     */
    boolean onPageButtonClick(Widget widget);

    /** While the header handle is dragged: the header's rows so far. */
    void onAppBarHeightChanged(int height);

    /** The header handle was let go: the header's new rows. */
    void onHeaderResized(int height);
}
