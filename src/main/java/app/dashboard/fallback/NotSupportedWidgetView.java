package app.dashboard.fallback;

import android.content.Context;
import android.view.View;

import app.dashboard.adapters.BaseWidgetAdapter;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.model.core.widget.Widget;

/**
 * Fallback for a widget type that has no adapter (NOT_SUPPORTED, the sensor types and any type
 * this build does not know): shows the widget's label over a "Not supported" text, so the widget
 * keeps its place on the dashboard.
 */
public class NotSupportedWidgetView extends BaseWidgetAdapter {

    public NotSupportedWidgetView() {
        super(LayoutIds.widgetNotSupported);
    }

    @Override
    protected void bindContent(Context context, View view, Widget model) {
        // The layout's text is fixed; only the label changes, through bindWidget.
    }

    @Override
    protected void onRecycle(View recycledView) {
        // no op
    }
}
