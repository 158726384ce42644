/*
 * Makes a header Lottie widget view toggle the widget's value between "play" and "stop" on each
 * tap, through updateIf, and removes the tap handler when the view is unbound.
 */
package app.hilt.widget

import android.view.View
import cc.zenbefen.model.core.widget.header.box.HeaderLottieAnimation

class HeaderLottieAnimationBinder : HiltWidgetFragment<HeaderLottieAnimation>() {
    /**
     * Stateless action passed to updateIf; the private constructor limits it to the single shared
     * instance.
     */
    private class TogglePlayStateAction private constructor() :
            Function1<HeaderLottieAnimation, Boolean> {

        override operator fun invoke(input: HeaderLottieAnimation): Boolean {
            return togglePlayState(input)
        }

        private fun togglePlayState(widget: HeaderLottieAnimation): Boolean {
            // "play" becomes "stop"; any other value, including "stop" or an unset one, becomes
            // "play".
            widget.value = if (widget.value == "play") "stop" else "play"
            // Returns false in every case.
            return false
        }

        companion object {
            val instance = TogglePlayStateAction()
        }
    }

    override fun onWidgetViewUnbound(widgetView: View) {
        super.onWidgetViewUnbound(widgetView)
        // Clears the handler set in onWidgetViewBound, so an unbound view no longer updates the
        // widget.
        widgetView.setOnClickListener(null)
    }

    override fun onWidgetViewBound(widgetView: View, widget: HeaderLottieAnimation) {
        super.onWidgetViewBound(widgetView, widget)
        widgetView.setOnClickListener { updateIf(TogglePlayStateAction.instance) }
    }
}
