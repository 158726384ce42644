/*
 * Creates and rebinds AnimatedHeaderImageView for header-animation widgets. Enabled widgets go
 * through setStateOn and disabled ones through setStateOff, which loads the image and leaves it
 * paused.
 */
package animation.header

import android.view.View
import app.widget.WidgetBinder
import app.widget.WidgetContainer
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.box.HeaderImageAnimation

class HeaderImageAnimationViewFactory : WidgetBinder {

    override fun createView(layout: WidgetContainer, widget: Widget): View? {
        if (widget !is HeaderImageAnimation) return null

        val view = AnimatedHeaderImageView(layout.context)
        if (widget.isEnabled) {
            view.setStateOn(widget)
        } else {
            view.setStateOff(widget)
        }

        return view
    }

    override fun bindView(layout: WidgetContainer, widgetView: View, widget: Widget) {
        if (widget !is HeaderImageAnimation) return
        // A view of any other class is skipped without rebinding, and nothing is thrown.
        val headerImageView = widgetView as? AnimatedHeaderImageView
        if (headerImageView != null) {
            if (widget.isEnabled) {
                headerImageView.setStateOn(widget)
            } else {
                headerImageView.setStateOff(widget)
            }
        }
    }
}
