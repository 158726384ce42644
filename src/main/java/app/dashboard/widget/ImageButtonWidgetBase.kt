/*
 * Shares the image button behaviour among its subclasses. bindContent finds the WidgetImageButton
 * and registers this adapter as its selection listener. bindWidget resolves the subclass's image
 * name through ImageDownloader and applies it with the subclass's scaling. onRecycle resets the
 * button and detaches it.
 */
package app.dashboard.widget

import android.content.Context
import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import images.ImageDownloader
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetImageButton
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.image.ImageScaling
import cc.zenbefen.theme.material.isViewInNightMode

/**
 * Base class for widgets that use [WidgetImageButton] internally.
 * Centralizes the change listener binding and image loading that is shared between those widgets.
 */
abstract class ImageButtonWidgetBase : BaseWidgetAdapter(LayoutIds.IMAGE_BUTTON),
    WidgetImageButton.OnSelectedChangedListener {

    /**
     * Null before bindContent, after onRecycle, or when the view is not found, and bindWidget then
     * skips image loading.
     */
    protected var imageButton: WidgetImageButton? = null
        private set

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        imageButton?.let { button ->
            val imageDownloader = ImageDownloader.getInstance()
            // The night flag is read from the button view itself, so a subclass can return a
            // different image name for night mode.
            button.setImage(
                imageDownloader.resolveUrl(
                    getImageName(
                        widget = widget,
                        nightMode = imageButton?.isViewInNightMode() == true
                    )
                ),
                getImageScaling(widget)
            )
        }
    }

    protected abstract fun getImageName(widget: Widget, nightMode: Boolean): String?

    protected abstract fun getImageScaling(widget: Widget): ImageScaling?

    override fun bindContent(context: Context, view: View, widget: Widget) {
        imageButton = view.findViewById<WidgetImageButton>(ViewIds.IMAGE_BUTTON)?.apply {
            setSelectedChangedListener(this@ImageButtonWidgetBase)
        }
    }

    /**
     * Clearing the listener before dropping the reference stops a recycled view from calling back
     * into this adapter.
     */
    override fun onRecycle(view: View) {
        imageButton?.reset()
        imageButton?.setSelectedChangedListener(null)
        imageButton = null
    }
}
