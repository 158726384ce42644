/*
 * Binds the ImageAnimation widget view so that each tap flips the widget value between "play" and
 * "stop". Any value other than "play", null included, becomes "play". The click listener is set
 * when the view is created and removed when it is destroyed.
 */
package app.hilt

import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import cc.zenbefen.model.core.widget.displays.ImageAnimation

class ImageAnimationViewBinder : HiltWidgetFragment<ImageAnimation>() {

    override fun onWidgetViewDestroyed(widgetView: View) {
        super.onWidgetViewDestroyed(widgetView)
        widgetView.setOnClickListener(null)
    }

    override fun onWidgetViewCreated(widgetView: View, viewAdapter: BaseWidgetAdapter, widget: ImageAnimation) {
        super.onWidgetViewCreated(widgetView, viewAdapter, widget)
        widgetView.setOnClickListener(::togglePlayOnClick)
    }

    private fun togglePlayOnClick(
        @Suppress("UNUSED_PARAMETER") it: View
    ) {
        updateWidgetWhere { imageAnimation ->
            imageAnimation.value = if (imageAnimation.value == "play") {
                "stop"
            } else {
                "play"
            }
            false
        }
    }
}
