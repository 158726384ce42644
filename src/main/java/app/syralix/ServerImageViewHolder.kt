package app.syralix

import androidx.recyclerview.widget.RecyclerView
import app.images.ViewDisposer
import app.layout2.ImageBinding
import cc.zenbefen.model.additional.ServerData

class ServerImageViewHolder(private val binding: ImageBinding) : RecyclerView.ViewHolder(
    binding.root
) {

    fun loadImage(imageUrl: String, data: ServerData?) {
        val image = data?.getServerImageUrl(imageUrl)

        // A null serverData or an empty resolved URL clears the view, so a recycled holder never
        // keeps an older image.
        if (image.isNullOrEmpty()) {
            clearImage()
        } else {
            val view = binding.root
            yb.a_2.a(view.context).a(
                Ib.i_2.a_2(view.context)
                    .c(image).z(view)
                    .apply { l(null) }.b()
            )
        }
    }

    fun clearImage() {
        ViewDisposer.dispose(binding.root)
    }
}
