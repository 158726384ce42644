/*
 * Edits a link image button's settings list: two image rows and an image scaling choice. Each
 * image row shows the light or dark URL field depending on the current theme. A click on an image
 * row starts the image editor with that row's current URL. The editor's callback writes the
 * returned uri back into the matching light or dark field through setWidgetUpdater. The launcher
 * is registered in onCreate, and buildItems and setupAdapter add these rows and their handlers
 * after the superclass's text settings.
 */
package app.ui.widget2

import android.os.Bundle
import app.contract.ImageEditLauncher
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createImageScalingOptions
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.displays.image.ImageScaling
import cc.zenbefen.model.core.widget.other.LinkImageButton
import app.widget.settings.TextWidgetSettingsFragment

class ImageButtonSettings : TextWidgetSettingsFragment<LinkImageButton>() {

    /**
     * Called back with the row id that started the launch and the chosen uri. The theme at
     * callback time picks the field, so an on image chosen in dark theme lands in
     * darkOnButtonImage. The lambda returns true only for the two image ids and false for any
     * other id.
     */
    private val controller = ImageEditLauncher { id, uri ->
        setWidgetUpdater { widget ->
            when (id) {
                ViewIds.onImage -> {
                    if (isLightTheme) {
                        widget.onButtonImage = uri
                    } else {
                        widget.darkOnButtonImage = uri
                    }
                    true
                }
                ViewIds.offImage -> {
                    if (isLightTheme) {
                        widget.offButtonImage = uri
                    } else {
                        widget.darkOffButtonImage = uri
                    }
                    true
                }
                else -> false
            }
        }
    }

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.onImage) {
            controller.launch(
                ViewIds.onImage,
                imageUrl = if (isLightTheme) widget?.onButtonImage else widget?.darkOnButtonImage
            )
        }
        adapter.setOnListItemClickListener(ViewIds.offImage) {
            controller.launch(
                ViewIds.offImage,
                imageUrl = if (isLightTheme) widget?.offButtonImage else widget?.darkOffButtonImage
            )
        }
        // The toggle reports the selected option id. scalingFit gives FIT, and any other id, even
        // one outside the scaling group, gives FILL. Unlike the image callback, this updater
        // always returns false.
        adapter.setOnListItemToggleChangedListener2(ViewIds.imageScaling) { id ->
            setWidgetUpdater { widget ->
                widget.scaling =
                    if (id == ViewIds.scalingFit) ImageScaling.FIT
                    else ImageScaling.FILL
                false
            }
        }
    }

    override fun buildItems(
        widget: LinkImageButton,
        isSimpleView: Boolean,
        isLightTheme: Boolean
    ): Array<ListItem> {
        val items = super.buildItems(widget, isSimpleView, isLightTheme)
        val propertyItems = items + arrayOf(
            ListItem.HeaderListItem(ViewIds.imagesHeader, titleResId = ResourceIds.imagesTitle),
            ListItem.ImageUrlListItem(
                ViewIds.onImage, titleResId = ResourceIds.onImageTitle,
                labelResId = ResourceIds.imageEndText,
                imageUrl = if (isLightTheme) {
                    widget.onButtonImage
                } else {
                    widget.darkOnButtonImage
                }
            ),
            ListItem.ImageUrlListItem(
                ViewIds.offImage, titleResId = ResourceIds.offImageTitle,
                labelResId = ResourceIds.imageEndText,
                imageUrl = if (isLightTheme) {
                    widget.offButtonImage
                } else {
                    widget.darkOffButtonImage
                }
            ),
            createImageScalingOptions(widget.scaling, requireContext(), ViewIds.imageScaling, isSimpleView)
        )

        return propertyItems
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once each time the fragment is created, after the superclass onCreate has
        // run.
        controller.register(this)
    }
}
