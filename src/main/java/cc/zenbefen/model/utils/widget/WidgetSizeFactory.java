/*
 * Looks up the WidgetSize sizing rules for a widget type.
 */
package cc.zenbefen.model.utils.widget;

import cc.zenbefen.model.core.enums.WidgetType;

public interface WidgetSizeFactory {

    WidgetSize getWidgetSize(WidgetType widgetType);

}
