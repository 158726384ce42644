/*
 * Supplies do-nothing versions of the dashboard edit callbacks: each ignores its listener and
 * arguments, and the drop check refuses every widget.
 */
package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.widget.Widget;

public abstract class WidgetEventStubs {

    public static void onItemMoved(DashboardListener listener, int newSelectedWidgetIndex) {

    }

    public static void onItemDropped(DashboardListener listener, int droppedIndex) {

    }

    /**
     * Answers false for every widget, including null, since the argument is never read.
     */
    public static boolean canDropWidget(DashboardListener listener, Widget widget) {
        return false;
    }

    public static void onWidgetsRemoved(DashboardListener listener, Widget[] widgets) {

    }

    public static void onEditStarted(DashboardListener listener) {

    }

    public static void onWidgetSelected(DashboardListener listener, Widget widget) {

    }

    public static void onEditFinished(DashboardListener listener) {

    }

}
