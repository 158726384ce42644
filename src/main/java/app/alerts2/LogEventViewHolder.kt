/*
 * Binds a ContentEvent into the same event card layout as the detailed holder, without that
 * holder's height and line-count settings. bindEvent fills the footer, the timestamp title, the
 * subtitle and the description. It shows the action button only when both the action title and URL
 * are present, and it loads or clears the image. The action URL is kept in the button's tag.
 * Button taps go to actionListener with the current adapter position, and clearImage cancels a
 * pending image load.
 */
package app.alerts2

import android.os.Build
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.dispose
import coil.request.CachePolicy
import coil.request.ImageRequest
import app.resources5.DateTimeUtils
import app.resources5.RelativeDateFormatter
import cc.zenbefen.model.core.device.ContentEvent
import cc.zenbefen.theme.material.setTextFontWeight
import app.ui.binding8.EventDetailBinding

class LogEventViewHolder(private val binding: EventDetailBinding) :
    RecyclerView.ViewHolder(binding.root) {

    var actionListener: ((Int) -> Unit)? = null

    init {
        binding.alertAction.setOnClickListener { actionListener?.invoke(bindingAdapterPosition) }
        binding.alertAction.setTextFontWeight()
    }

    fun clearImage() {
        binding.alertImage.dispose()
    }

    fun bindEvent(logEvent: ContentEvent) {
        binding.footer.text = logEvent.name

        binding.alertSubtitle.text = logEvent.subtitle
        binding.alertSubtitle.isVisible = !logEvent.subtitle.isNullOrEmpty()

        val ts = RelativeDateFormatter.formatDayAndTime(binding.title.context, DateTimeUtils.toSystemZonedDateTime(logEvent.ts))
        binding.title.text = ts

        binding.alertDescription.text = logEvent.description
        // The description is made invisible rather than gone, so an empty description still takes
        // up its space in the card.
        binding.alertDescription.isInvisible = logEvent.description.isNullOrEmpty()

        binding.alertAction.tag = logEvent.actionUrl
        binding.alertAction.text = logEvent.actionTitle
        // The button is hidden unless both the action title and URL are non-empty, and INVISIBLE
        // keeps its space reserved.
        binding.alertAction.isInvisible = !(!logEvent.actionTitle.isNullOrEmpty() && !logEvent.actionUrl.isNullOrEmpty())

        if (!logEvent.imageUrl.isNullOrEmpty()) {
            val imageUrl = logEvent.imageUrl
            // Each bind with an image builds a fresh loader. On API 28 and later,
            // ImageDecoderDecoder decodes the images; below that, GifDecoder does.
            val imageLoader = ImageLoader.Builder(binding.alertImage.context)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .components(
                    ComponentRegistry.Builder().apply {
                        // Decoder depends on the platform version
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            add(ImageDecoderDecoder.Factory())
                        } else {
                            add(GifDecoder.Factory())
                        }
                    }.build()
                )
                .build()
            val request = ImageRequest.Builder(binding.alertImage.context)
                .data(imageUrl)
                .target(binding.alertImage)
            request.listener(null)
            imageLoader.enqueue(request.build())
        } else {
            binding.alertImage.dispose()
            binding.alertImage.setImageDrawable(null)
        }
    }
}
