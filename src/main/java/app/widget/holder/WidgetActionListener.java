/*
 * Callback from widget rows: one call when a widget type is picked, another when it is given a new
 * name.
 */
package app.widget.holder;

import cc.zenbefen.model.core.enums.WidgetType;

public interface WidgetActionListener {
    void onWidgetSelected(WidgetType widgetType);
    void onWidgetRenamed(WidgetType widgetType, String newName);
}
