/*
 * Settings screen for an ImageButton widget. It adds on and off image URLs and an image scaling
 * choice to the text widget settings inherited from TextWidgetSettingsFragment. Each image has a
 * light field and a dark field, and isLightTheme picks which one is used in three places: the rows
 * buildItems shows, the URL setupAdapter passes to the editor, and the field urlEditor's callback
 * writes. The item ids in buildItems are the ones setupAdapter attaches listeners to, so they must
 * stay in step.
 */
package app.widget.image2

import android.os.Bundle
import app.contract.ImageEditLauncher
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.ImageUrlListItem
import app.res.ViewIds
import app.res.createImageScalingOptions
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.controllers.ImageButton
import cc.zenbefen.model.core.widget.displays.image.ImageScaling

class ImageButtonSettingsFragment : TextWidgetSettingsFragment<ImageButton>() {

    /**
     * The callback receives the id that was passed to launch, so one launcher serves both image
     * rows. The id selects on or off, and isLightTheme selects the light or dark field. The lambda
     * returns true for the two image ids and false for any other id.
     */
    private val urlEditor = ImageEditLauncher { id, data ->
        setWidgetUpdater {
            when (id) {
                ViewIds.image_on -> {
                    if (isLightTheme) {
                        it.onImageUrl = data
                    } else {
                        it.darkOnImageUrl = data
                    }
                    true
                }
                ViewIds.image_off -> {
                    if (isLightTheme) {
                        it.offImageUrl = data
                    } else {
                        it.darkOffImageUrl = data
                    }
                    true
                }
                else -> false
            }
        }
    }

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        // Opens the editor with the URL currently stored for the theme being edited. That URL is
        // null when widget is null or the field is unset.
        adapter.setOnListItemClickListener(ViewIds.image_on) {
            urlEditor.launch(
                ViewIds.image_on,
                imageUrl = if (isLightTheme) {
                    widget?.onImageUrl
                } else {
                    widget?.darkOnImageUrl
                }
            )
        }
        adapter.setOnListItemClickListener(ViewIds.image_off) {
            urlEditor.launch(
                ViewIds.image_off,
                imageUrl = if (isLightTheme) {
                    widget?.offImageUrl
                } else {
                    widget?.darkOffImageUrl
                }
            )
        }

        // Only scalingFit maps to FIT; any other selected id becomes FILL. This updater returns
        // false, unlike the image updates.
        adapter.setOnListItemToggleChangedListener(ViewIds.image_scaling) { selectedId ->
            setWidgetUpdater { it.scaling = if (selectedId == ViewIds.scalingFit) ImageScaling.FIT else ImageScaling.FILL; false }
        }
    }

    override fun buildItems(widget: ImageButton, widgetEnabled: Boolean, isLightTheme: Boolean): Array<ListItem> {
        // The parent's items come first, followed by the image header, the on and off rows, and
        // the scaling options. The scaling options are enabled only when the widget is enabled.
        return super.buildItems(widget, widgetEnabled, isLightTheme) + arrayOf<ListItem>(
            HeaderListItem(
                id = ViewIds.image_header,
                titleResId = ResourceIds.title_images
            ),
            ImageUrlListItem(
                id = ViewIds.image_on,
                titleResId = ResourceIds.on_image,
                imageUrl = if (isLightTheme) {
                    widget.onImageUrl
                } else {
                    widget.darkOnImageUrl
                },
                labelResId = ResourceIds.image_quota
            ),
            ImageUrlListItem(
                id = ViewIds.image_off,
                titleResId = ResourceIds.off_image,
                imageUrl = if (isLightTheme) {
                    widget.offImageUrl
                } else {
                    widget.darkOffImageUrl
                },
                labelResId = ResourceIds.image_quota
            ),
            createImageScalingOptions(
                scaling = widget.scaling,
                context = requireContext(),
                id = ViewIds.image_scaling,
                enabled = widgetEnabled
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registers the editor with this fragment during creation. The click listeners set in
        // setupAdapter call launch on it.
        urlEditor.register(this)
    }
}
