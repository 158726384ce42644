/*
 * Declares a lookup that picks a grayed-out mode for a widget type.
 */
package app.grid;

import cc.zenbefen.model.core.enums.WidgetType;

public interface GrayedOutResolver {
    GrayedOutMode resolve(WidgetType widgetType);
}
