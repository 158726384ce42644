/*
 * Creates and rebinds the animated header image view for HeaderImageAnimation widgets, and returns
 * null or does nothing for other widget types. Both methods pick darkUrl in night mode and url
 * otherwise. When that choice is null or empty they show the placeholder drawable and cancel any
 * pending Coil request on the view; otherwise they pass the widget to setStateOff.
 */
package app.text

import android.view.View
import coil.dispose
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.box.HeaderImageAnimation
import cc.zenbefen.theme.material.isViewInNightMode
import animation.header.AnimatedHeaderImageView
import app.res.Drawables
import app.widget.WidgetBinder
import app.widget.WidgetContainer

internal class ImageAnimationViewFactory : WidgetBinder {
    override fun createView(
        layout: WidgetContainer,
        widget: Widget,
    ): View? {
        if (widget !is HeaderImageAnimation) {
            return null
        }
        val context = layout.context
        val imageAnimation = AnimatedHeaderImageView(context)
        val theme =
            if (imageAnimation.isViewInNightMode()) {
                widget.darkUrl
            } else {
                widget.url
            }
        if (theme.isNullOrEmpty()) {
            imageAnimation.setImageResource(Drawables.imagePlaceholder)
            imageAnimation.dispose()
        } else {
            imageAnimation.setStateOff(widget)
        }
        return imageAnimation
    }

    override fun bindView(
        layout: WidgetContainer,
        widgetView: View,
        widget: Widget,
    ) {
        if (widget !is HeaderImageAnimation) {
            return
        }
        // A view of another type is left unchanged, so bindView relies on the view having come
        // from createView.
        val imageAnimation = widgetView as? AnimatedHeaderImageView ?: return
        val theme =
            if (imageAnimation.isViewInNightMode()) {
                widget.darkUrl
            } else {
                widget.url
            }
        if (theme.isNullOrEmpty()) {
            imageAnimation.setImageResource(Drawables.imagePlaceholder)
            imageAnimation.dispose()
        } else {
            imageAnimation.setStateOff(widget)
        }
    }
}
