/*
 * Binds a Lottie animation widget view so that a tap toggles the widget's value through
 * updateWidgetWhere. The click listener set when the view is created is removed when it is
 * destroyed.
 */
package app.lottie

import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import cc.zenbefen.model.core.widget.displays.LottieAnimation

class LottieAnimationBinder : WidgetHiltFragment<LottieAnimation>() {

    override fun onWidgetViewCreated(widgetView: View, viewAdapter: BaseWidgetAdapter, widget: LottieAnimation) {
        super.onWidgetViewCreated(widgetView, viewAdapter, widget)
        widgetView.setOnClickListener { togglePlayback(it) }
    }

    override fun onWidgetViewDestroyed(widgetView: View) {
        super.onWidgetViewDestroyed(widgetView)
        widgetView.setOnClickListener(null)
    }

    private fun togglePlayback(view: View) {
        updateWidgetWhere(PlayToggleAction::togglePlay)
    }

    object PlayToggleAction {
        fun togglePlay(animation: LottieAnimation): Boolean {
            // Any value other than "play", including null, becomes "play". Repeated taps therefore
            // alternate "play", "stop", "play".
            animation.value = if (animation.value == "play") {
                "stop"
            } else {
                "play"
            }
            return false
        }
    }
}
