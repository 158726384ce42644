/*
 * Settings screen for the image widget that adds a scaling header and a scaling item after the
 * base text-widget items. Toggling that item writes FIT or FILL into the observed widget.
 */
package app.widget.image

import app.listitem.ListItem
import app.res.ViewIds
import app.res.createScalingItem
import app.resources5.ResourceIds
import app.widget.settings.TextWidgetFragment
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.image.Image
import cc.zenbefen.model.core.widget.displays.image.ImageScaling
import app.util.ZenbefenListAdapter

class ImageSettings : TextWidgetFragment<Image>() {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        adapter.setOnListItemToggleChangedListener2(ViewIds.list_item_scaling) { id ->
            observeWidget<Image> {
                // Only the scalingFit id selects FIT, and any other toggled id falls back to FILL.
                it.scaling = if (id == ViewIds.scalingFit) {
                    ImageScaling.FIT
                } else {
                    ImageScaling.FILL
                }
                false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // The base items come first, so the scaling rows always sit at the end of the list.
        return super.createItems(widget) + arrayOf(
            ListItem.HeaderListItem(id = ViewIds.list_item_scaling_header, titleResId = ResourceIds.scaling),
            (widget as Image).scaling.createScalingItem(context = requireContext())
        )
    }

}
