/*
 * Loads one screenshot into its image view with Coil. bindImage resolves the URL through
 * ServerData.getServerImageUrl; a null server, null result or empty result clears the view instead
 * of loading. clearImage calls ViewDisposer.dispose on the view and then empties its drawable; the
 * adapter also calls it on recycle.
 */
package ui.screenshot

import androidx.recyclerview.widget.RecyclerView
import app.images.ViewDisposer
import coil.imageLoader
import coil.request.ImageRequest
import cc.zenbefen.model.additional.ServerData
import theme.binding.ImageViewBinding

class ScreenshotViewHolder(private val binding: ImageViewBinding) : RecyclerView.ViewHolder(binding.root) {

    fun clearImage() {
        ViewDisposer.dispose(binding.imageView)
        binding.imageView.setImageDrawable(null)
    }

    fun bindImage(imageUrl: String, serverData: ServerData?) {
        val idx = serverData?.getServerImageUrl(imageUrl)
        if (idx == null || idx.isEmpty()) {
            clearImage()
            return
        }

        val imageView = binding.imageView
        val imageLoader = imageView.context.imageLoader
        val request = ImageRequest.Builder(imageView.context).data(idx).target(imageView)
        request.placeholder(null as android.graphics.drawable.Drawable?)
        imageLoader.enqueue(request.build())
    }
}
