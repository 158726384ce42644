/*
 * Lets callers plug in their own handlers: WidgetManager calls createHandler only after accepts
 * returns true for that widget and dashboard type pair.
 */
package app.dashboard2;

import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.WidgetType;

public interface WidgetHandlerFactory {
    boolean accepts(WidgetType widgetType, DashBoardType dashBoardType);

    WidgetHandler createHandler(WidgetType widgetType, DashBoardType dashBoardType, int deviceId, long sessionId, PageType pageType, int pageIndex);
}
