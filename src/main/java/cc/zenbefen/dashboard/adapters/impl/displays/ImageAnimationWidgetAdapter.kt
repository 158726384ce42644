/*
 * Binds an ImageAnimation widget to an animation view by loading the light or dark URL, resolved
 * through ImageDownloader, and then setting playback from the widget state. Autoplay is requested
 * only for an enabled widget. Outside interactive mode the animation is always paused.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import android.content.Context
import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.imageanimation.ImageAnimationView
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.ImageAnimation
import cc.zenbefen.theme.material.isViewInNightMode
import images.ImageDownloader

class ImageAnimationWidgetAdapter : BaseWidgetAdapter(LayoutIds.imageAnimationWidget) {

    private var animationView: ImageAnimationView? = null

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        val data = widget as ImageAnimation
        // With no view the comparison is false, so the light URL is chosen.
        val url = if (animationView?.isViewInNightMode() == true) data.getDarkUrl() else data.getUrl()
        animationView?.loadUrl(
            ImageDownloader.getInstance().resolveUrl(url),
            data.isAutoPlay && !data.isDisabled,
            data.isLoop
        )

        if (isInteractive) {
            if (data.isDisabled) {
                animationView?.pause()
            } else {
                // Values other than play and stop leave playback as the autoplay flag given to
                // loadUrl set it.
                if (data.getValue() == "play") {
                    animationView?.play()
                } else if (data.getValue() == "stop") {
                    animationView?.pause()
                }
            }
        } else {
            animationView?.pause()
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        animationView = view.findViewById(ViewIds.animation)
    }

    override fun onRecycle(view: View) {
        // Paused before the reference is dropped, since the view can no longer be reached
        // afterwards.
        animationView?.pause()
        animationView = null
    }
}
