/*
 * Loads one server image into the binding's root view through the context's Coil image loader, or
 * clears the view when no URL can be resolved.
 */
package app.syralix

import androidx.recyclerview.widget.RecyclerView
import app.images.ViewDisposer
import app.layout2.ImageBinding
import cc.zenbefen.model.additional.ServerData
import coil.imageLoader
import coil.request.ImageRequest

class ServerImageViewHolder(private val binding: ImageBinding) : RecyclerView.ViewHolder(
    binding.root
) {

    fun loadImage(imageUrl: String, data: ServerData?) {
        val image = data?.getServerImageUrl(imageUrl)

        // A null ServerData gives a null URL, so rows bound without data are cleared instead of
        // loaded.
        if (image.isNullOrEmpty()) {
            clearImage()
        } else {
            val view = binding.root
            view.context.imageLoader.enqueue(
                ImageRequest.Builder(view.context)
                    .data(image).target(view)
                    .apply { listener(null) }.build()
            )
        }
    }

    fun clearImage() {
        ViewDisposer.dispose(binding.root)
    }
}
