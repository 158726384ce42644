/*
 * Copies a widget's type and id at construction, so later changes to the Widget are not seen. The
 * gesture handlers read widgetType from it to decide whether a swipe belongs to the widget under
 * the touch. Equality and hash use both fields.
 */
package cc.zenbefen.dashboard;

import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;

class ViewWidgetInfo {
    final WidgetType widgetType;
    final int widgetId;

    ViewWidgetInfo(Widget widget) {
        this.widgetType = widget.getType();
        this.widgetId = widget.getId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ViewWidgetInfo that = (ViewWidgetInfo) o;
        return widgetId == that.widgetId
                && widgetType == that.widgetType;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier mix: id 7 gives 217 plus the type's hash; widgetType must be
        // non-null here.
        int result = widgetId;
        result = 31 * result + widgetType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ViewWidgetInfo{"
                + "widgetId=" + widgetId
                + ", widgetType=" + widgetType
                + '}';
    }
}
