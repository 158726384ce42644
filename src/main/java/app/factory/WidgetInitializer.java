/*
 * Declares one method that prepares an existing Widget using an Android Context.
 */
package app.factory;

import android.content.Context;

import cc.zenbefen.model.core.widget.Widget;

public interface WidgetInitializer {

    public void initWidget(Widget widget, Context context);

}
