/*
 * Binds a widget with a titled layout. bindContent caches the title TextView, bindWidget sets the
 * label text from the widget type's title resource, and applyInteractive hides both label and
 * title while the widget is interactive and shows them otherwise.
 */
package app.widget.header

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.dashboard.adapters.BaseWidgetAdapter
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.widget.Widget

class TitledWidgetView : BaseWidgetAdapter(LayoutIds.TITLED_WIDGET) {

    private var titleView: TextView? = null

    override fun applyInteractive(view: View, widget: Widget, interactive: Boolean) {
        super.applyInteractive(view, widget, interactive)
        labelView?.isVisible = !interactive
        titleView?.isVisible = !interactive
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        setLabelText(view.resources.getString(widget.type.titleResId))
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        titleView = view.findViewById<TextView>(ViewIds.TITLE)
    }

    override fun onRecycle(view: View) {
        // Once this is cleared, applyInteractive skips the title until bindContent caches it
        // again.
        titleView = null
    }
}
