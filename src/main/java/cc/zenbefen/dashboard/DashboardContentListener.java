/*
 * Callback that receives a WidgetGridLayout when its content changes.
 */
package cc.zenbefen.dashboard;

public interface DashboardContentListener {

    void onContentChanged(WidgetGridLayout content);

}
