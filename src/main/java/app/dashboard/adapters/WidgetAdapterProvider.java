package app.dashboard.adapters;

import android.content.Context;

import cc.zenbefen.model.core.enums.WidgetType;

/**
 * Interface for providing custom widget adapters.
 */
public interface WidgetAdapterProvider {
    /**
     * Check if this provider can handle the given widget type.
     */
    boolean supports(WidgetType widgetType);
    
    /**
     * Create a widget adapter for the given widget type.
     * @param context the context for inflating views
     * @param widgetType the widget type to create an adapter for
     * @return the created adapter; may be null
     */
    BaseWidgetAdapter createAdapter(Context context, WidgetType widgetType);
}
