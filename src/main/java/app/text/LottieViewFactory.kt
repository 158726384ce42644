/*
 * Creates and rebinds the Lottie view for HeaderLottieAnimation widgets, and returns null or makes
 * no change for other widget types. Night mode selects darkUrl, otherwise url. A null or empty
 * choice clears the drawable and shows the placeholder; any other value passes the widget to
 * setStateOff.
 */
package app.text

import android.view.View
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.box.HeaderLottieAnimation
import cc.zenbefen.theme.material.isViewInNightMode
import app.widget.lottie.LottieWidgetView
import app.res.Drawables
import app.widget.WidgetBinder
import app.widget.WidgetContainer

internal class LottieViewFactory : WidgetBinder {
    override fun createView(
        layout: WidgetContainer,
        widget: Widget,
    ): View? {
        if (widget !is HeaderLottieAnimation) {
            return null
        }
        val lottie = LottieWidgetView(layout.context)
        // On a load failure the view is left empty; this listener is installed only here, so a
        // view rebound through bindView keeps the one set at creation.
        lottie.setFailureListener { lottie.setImageDrawable(null) }
        val theme =
            if (lottie.isViewInNightMode()) {
                widget.darkUrl
            } else {
                widget.url
            }
        if (theme.isNullOrEmpty()) {
            lottie.setImageDrawable(null)
            lottie.setImageResource(Drawables.imagePlaceholder)
        } else {
            lottie.setStateOff(widget)
        }
        return lottie
    }

    override fun bindView(
        layout: WidgetContainer,
        widgetView: View,
        widget: Widget,
    ) {
        if (widget !is HeaderLottieAnimation) {
            return
        }
        // Views that are not a LottieWidgetView are skipped.
        val lottie = widgetView as? LottieWidgetView ?: return
        val theme =
            if (lottie.isViewInNightMode()) {
                widget.darkUrl
            } else {
                widget.url
            }
        if (theme.isNullOrEmpty()) {
            lottie.setImageDrawable(null)
            lottie.setImageResource(Drawables.imagePlaceholder)
        } else {
            lottie.setStateOff(widget)
        }
    }
}
