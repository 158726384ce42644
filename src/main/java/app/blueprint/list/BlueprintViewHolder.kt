/*
 * Fills one chip card from a blueprint entry: the cover image, loaded asynchronously through Coil
 * from a URL resolved by ServerData, the name as subtitle, a formatted contact company title, and
 * the board type label and connection icon on the chip.
 */
package app.blueprint.list

import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.imageLoader
import coil.request.ImageRequest
import app.resources5.ResourceIds
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.blueprint.BlueprintListEntry
import theme.binding.CardChipBinding

class BlueprintViewHolder(
    private val binding: CardChipBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(blueprint: BlueprintListEntry, serverData: ServerData?) {
        // When ServerData is null, or it gives a null or empty URL, the else branch clears the
        // image instead of loading.
        val serverImageUrl = serverData?.getServerImageUrl(blueprint.coverImageUrl)
        if (!serverImageUrl.isNullOrEmpty()) {
            val imageView = binding.imageView
            // Build an image request targeting the view and enqueue it on the loader
            val imageLoader = imageView.context.imageLoader
            val request = ImageRequest.Builder(imageView.context).data(serverImageUrl).target(imageView)
            request.listener(null)
            imageLoader.enqueue(request.build())
        } else {
            clearImage()
        }
        binding.subtitleText.text = blueprint.name
        // A null or empty company name blanks the title rather than keeping text from the entry
        // previously bound to this holder.
        if (!blueprint.contactCompanyName.isNullOrEmpty()) {
            binding.titleText.text = binding.root.resources.getString(
                ResourceIds.contactCompanyFormat,
                blueprint.contactCompanyName
            )
        } else {
            binding.titleText.text = null
        }
        binding.chip.text = blueprint.boardType.label
        binding.chip.setZenbefenIcon(blueprint.connectionType.iconResId)
    }

    /**
     * dispose cancels any in-flight Coil request for this view before the drawable is cleared, so
     * a late result cannot refill it.
     */
    fun clearImage() {
        binding.imageView.dispose()
        binding.imageView.setImageDrawable(null)
    }
}
