package app.res

import cc.zenbefen.model.core.enums.WidgetType

private const val WIDGET_DOCS_URL = "https://docs.vendor.example/en/apps/widgets/"

/**
 * The documentation page of a widget type, opened from the widget menu's help and the settings
 * screens' help buttons; null for the types that have no page (the phone sensors, which the app
 * shows as not supported, and NOT_SUPPORTED itself). ENHANCED_GRAPH -> ".../widgets/enhanced-graph".
 */
fun WidgetType.widgetDocsUrl(): String? = when (this) {
    WidgetType.NOT_SUPPORTED, WidgetType.GPS_TRIGGER, WidgetType.GPS_STREAMING, WidgetType.LIGHT,
    WidgetType.PROXIMITY, WidgetType.ACCELEROMETER -> null
    else -> WIDGET_DOCS_URL + name.lowercase().replace('_', '-')
}
