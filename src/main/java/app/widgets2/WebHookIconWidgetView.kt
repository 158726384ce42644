/*
 * Shows a webhook widget as an icon tinted with the widget's color, after the base binding and
 * label update. bindContent caches the icon view and onRecycle clears it, so binds after recycling
 * skip the tint until bindContent runs again.
 */
package app.widgets2

import android.content.Context
import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.other.webhook.WebHook
import cc.zenbefen.theme.material.ZenbefenMaterialIconView

class WebHookIconWidgetView : BaseWidgetAdapter(LayoutIds.webhookWidget) {

    private var iconView: ZenbefenMaterialIconView? = null

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        updateLabel(widget)
        // Unchecked cast: any widget that is not a WebHook throws ClassCastException here.
        iconView?.setTextColor((widget as WebHook).color)
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        iconView = view.findViewById(ViewIds.webhookIcon)
    }

    override fun onRecycle(view: View) {
        iconView = null
    }
}
