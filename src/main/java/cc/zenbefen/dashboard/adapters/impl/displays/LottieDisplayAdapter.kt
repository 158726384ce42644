/*
 * Plays a Lottie animation widget through a LottieAnimationLayout. bindContent caches the layout
 * and sets a failure listener that discards errors. bindWidget switches the layout to its on or
 * off state depending on whether the adapter is interactive. onRecycle cancels any running
 * animation before it releases the layout.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import app.dashboard.adapters.BaseWidgetAdapter
import android.content.Context
import android.view.View
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.lottie.LottieAnimationLayout
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.LottieAnimation

class LottieDisplayAdapter : BaseWidgetAdapter(LayoutIds.LOTTIE) {

    /**
     * This is the layout's failure listener, and it does nothing with the error.
     */
    private fun ignoreError(e: Throwable) {
        // animation failures are ignored
    }

    private var animationLayout: LottieAnimationLayout? = null

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        val lottieAnimation = widget as LottieAnimation

        val layout = animationLayout
        // An interactive adapter shows the on state, and a non-interactive one shows the off
        // state.
        if (isInteractive()) {
            layout?.setStateOn(lottieAnimation)
        } else {
            layout?.setStateOff(lottieAnimation)
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        animationLayout =
            view.findViewById<LottieAnimationLayout>(ViewIds.LOTTIE_VIEW)?.also { animationLayout ->
                animationLayout.setFailureListener(::ignoreError)
            }
    }

    override fun onRecycle(view: View) {
        // The animation is cancelled before the reference is dropped, so a recycled layout does
        // not keep playing.
        animationLayout?.cancelAnimation()
        animationLayout = null
    }
}
