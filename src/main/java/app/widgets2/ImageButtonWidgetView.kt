/*
 * Drives a push-mode image button that swaps its image on press and release and, on release,
 * clicks the whole widget view. bindWidget copies the bound widget into linkWidget, which
 * onSelectedChanged reads to pick the on or off image for the current night mode. On release it
 * reports the analytics title to the dashboard listener. It also posts message 1 to a main-thread
 * Handler created in bindContent, which calls performClick on the stored view 100 ms later.
 * onRecycle cancels any pending message and drops the handler.
 */
package app.widgets2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import app.dashboard.adapters.DashboardEventListener
import app.dashboard.widget.ImageButtonWidgetBase
import cc.zenbefen.dashboard.views.WidgetImageButton
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.image.ImageScaling
import cc.zenbefen.model.core.widget.other.LinkImageButton
import cc.zenbefen.theme.material.isViewInNightMode
import images.ImageDownloader

class ImageButtonWidgetView : ImageButtonWidgetBase() {

    private var handler: Handler? = null

    private var view: View? = null

    private var callback: DashboardEventListener? = null

    /**
     * One instance is reused across binds; fullCopy overwrites it, so press handling uses the last
     * bound widget.
     */
    private val linkWidget = LinkImageButton()

    override fun onBindExtras(view: View, eventListener: DashboardEventListener?) {
        super.onBindExtras(view, eventListener)
        callback = eventListener
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        this.view = view

        linkWidget.fullCopy(widget)
    }

    override fun getImageScaling(widget: Widget): ImageScaling {
        return (widget as LinkImageButton).scaling
    }

    override fun getImageName(widget: Widget, offState: Boolean): String? {
        widget as LinkImageButton
        // offState true selects the dark off image; otherwise the light off image is returned.
        return if (offState) widget.darkOffButtonImage else widget.offButtonImage
    }

    override fun onSelectedChanged(button: WidgetImageButton, isSelected: Boolean) {
        val isDarkMode = button.isViewInNightMode()

        val imageName = if (isSelected) {
            if (isDarkMode) linkWidget.darkOnButtonImage else linkWidget.onButtonImage
        } else {
            if (isDarkMode) linkWidget.darkOffButtonImage else linkWidget.offButtonImage
        }
        val downloader = ImageDownloader.getInstance()

        val uri = downloader.getImageUri(imageName)

        button.setImage(uri, linkWidget.scaling)

        if (!isSelected) {
            val analytics = linkWidget.analytics
            // The title is sent only when analytics exist, are enabled and the title is non-empty.
            if (analytics != null && analytics.enabled && !analytics.title.isNullOrEmpty()) {
                callback?.onStringUpdate(analytics.title!!)
            }

            // Releasing the button clicks the widget view after a short delay
            handler?.removeMessages(1)
            handler?.sendEmptyMessageDelayed(1, 100)
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        // A new handler is made on each bindContent; messages other than 1 return false and are
        // left unhandled.
        handler = Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == 1) {
                this.view?.performClick()
                return@Handler true
            }
            return@Handler false
        }

        super.bindContent(context, view, widget)
        this.view = view

        imageButton?.setPushMode(true)
    }

    override fun onRecycle(view: View) {
        super.onRecycle(view)
        handler?.removeMessages(1)
        handler = null
    }
}
