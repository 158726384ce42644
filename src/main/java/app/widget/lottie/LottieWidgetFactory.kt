/*
 * Binds header Lottie animation widgets to LottieWidgetView instances. Both creating and rebinding
 * choose the on or off state from the widget's enabled flag. For other widget types createView
 * returns no view and bindView does nothing, and bindView also ignores a recycled view that is not
 * a LottieWidgetView.
 */
package app.widget.lottie

import android.view.View
import app.widget.WidgetBinder
import app.widget.WidgetContainer
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.box.HeaderLottieAnimation

class LottieWidgetFactory : WidgetBinder {

    private fun clearOnFailure(imageBoxView: LottieWidgetView, e: Throwable) {
        imageBoxView.cancelAnimation()
    }

    override fun createView(
        layout: WidgetContainer,
        widget: Widget,
    ): View? {
        if (widget !is HeaderLottieAnimation) return null

        val view = LottieWidgetView(layout.context)
        // A failed animation load stops playback on that view.
        view.setFailureListener { e -> clearOnFailure(view, e) }

        if (widget.isEnabled) {
            view.setStateOn(widget)
        } else {
            view.setStateOff(widget)
        }

        return view
    }

    override fun bindView(
        layout: WidgetContainer,
        widgetView: View,
        widget: Widget,
    ) {
        if (widget !is HeaderLottieAnimation) return

        (widgetView as? LottieWidgetView)?.run {
            if (widget.isEnabled) {
                setStateOn(widget)
            } else {
                setStateOff(widget)
            }
        }
    }
}
