package app.res

import android.content.Context
import app.listitem.ListItem
import app.resources5.ResourceIds
import cc.zenbefen.model.core.widget.displays.image.ImageScaling

/**
 * The scaling row of an image widget's settings: fit or fill, with fit chosen only for FIT. The
 * options report ViewIds.scalingFit and ViewIds.scalingFill.
 */
fun createImageScalingOptions(
    scaling: ImageScaling?,
    context: Context,
    id: Int,
    enabled: Boolean = true,
): ListItem = ListItem.ToggleListItem2(
    id = id,
    isEnabled = enabled,
    labelResId = ResourceIds.scaling,
    titles = arrayOf(context.getString(ResourceIds.scalingFit), context.getString(ResourceIds.scalingFill)),
    ids = intArrayOf(ViewIds.scalingFit, ViewIds.scalingFill),
    selectedId = if (scaling == ImageScaling.FIT) ViewIds.scalingFit else ViewIds.scalingFill,
)

/** The image widget's scaling row under its usual id. */
fun ImageScaling?.createScalingItem(context: Context, id: Int = ViewIds.list_item_scaling): ListItem =
    createImageScalingOptions(this, context, id)
