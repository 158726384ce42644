/*
 * Binds one ContentEvent into the detailed event card. The timestamp becomes the title and the
 * name the footer, and the subtitle, description, action button and image are shown or hidden for
 * each event. The constructor fixes layout params once, bindEvent runs for each bound item, and
 * clearImage cancels image work. Taps on the action button go to actionListener with the adapter
 * position, and the button's tag holds the action URL.
 */
package app.alerts2

import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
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

class DetailedLogEventViewHolder(private val binding: EventDetailBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Set by the owner. It receives the adapter position at click time, and clicks are dropped
     * while it is null.
     */
    var actionListener: ((Int) -> Unit)? = null

    init {
        binding.alertAction.setOnClickListener { actionListener?.invoke(bindingAdapterPosition) }
        binding.alertAction.setTextFontWeight()
        binding.alertDescription.ellipsize = TextUtils.TruncateAt.END
        // With a height of 0, the description's size comes from its parent's layout rules, not
        // from its text.
        binding.alertDescription.layoutParams.height = 0
        binding.root.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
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
        binding.alertDescription.isInvisible = logEvent.description.isNullOrEmpty()
        val hasAction = !logEvent.actionTitle.isNullOrEmpty() && !logEvent.actionUrl.isNullOrEmpty()
        // An action needs both a title and a URL. For example, a title with a null URL gives 4
        // lines, while both present gives 2.
        val lines = when (hasAction) {
            true -> 2
            false -> 4
        }
        // Equal min and max lines keep the description a fixed number of lines tall, and longer
        // text is ellipsized at the end.
        binding.alertDescription.minLines = lines
        binding.alertDescription.maxLines = lines

        binding.alertAction.tag = logEvent.actionUrl
        binding.alertAction.text = logEvent.actionTitle
        binding.alertAction.isVisible = !logEvent.actionTitle.isNullOrEmpty() && !logEvent.actionUrl.isNullOrEmpty()

        if (!logEvent.imageUrl.isNullOrEmpty()) {
            val imageUrl = logEvent.imageUrl
            // A new loader with memory and disk caching is built on every bind that has an image
            // URL.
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
            // Cancels any earlier request for this view and clears the drawable, so a reused
            // holder does not keep a previous event's image.
            binding.alertImage.dispose()
            binding.alertImage.setImageDrawable(null)
        }
    }

    companion object
}
