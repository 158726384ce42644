/*
 * Fills the shared parts of every automation row: the icon loaded from a server URL, the entry
 * name and a pluralized action count. Subclasses pass in which views play these roles, and the
 * adapter calls bindAutomation either directly or through a subclass's own bind method.
 */
package automation

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.imageLoader
import coil.request.ImageRequest
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.automation.AutomationListEntry
import cc.zenbefen.theme.material.ZenbefenImageView
import app.resources5.TextIds

abstract class BaseViewHolder(
    private val image: ZenbefenImageView,
    private val title: TextView,
    private val description: TextView, itemView: View
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Disposes the Coil request tied to the image view before nulling the drawable and background,
     * so a late response does not fill a reused row.
     */
    open fun clearImage() {
        image.dispose()
        image.setImageDrawable(null)
        image.background = null
    }

    open fun bindAutomation(automation: AutomationListEntry, serverData: ServerData) {
        val context = itemView.context
        val imageUrl = serverData.getServerImageUrl(automation.icon)
        // A null or empty URL from serverData clears the icon instead of starting a load.
        if (imageUrl.isNullOrEmpty()) {
            clearImage()
        } else {
            val imageLoader = image.context.imageLoader
            val request = ImageRequest.Builder(image.context)
                .data(imageUrl)
                .target(image)
            request.listener(null)
            imageLoader.enqueue(request.build())
        }
        title.text = automation.name
        // actionCount both selects the plural form and fills its placeholder.
        description.text = context.resources.getQuantityString(
            TextIds.actionCount,
            automation.actionCount,
            automation.actionCount
        )
    }
}
