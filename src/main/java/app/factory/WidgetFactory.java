/*
 * Declares one method that builds a Widget from a WidgetType, given an Android Context.
 */
package app.factory;

import android.content.Context;

import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;

public interface WidgetFactory {

    public Widget createWidget(WidgetType widgetType, Context context);

}
