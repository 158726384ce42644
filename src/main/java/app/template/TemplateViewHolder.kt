/*
 * Renders one template preview card. It shows the server product image when a URL resolves, and
 * otherwise an icon-font glyph. Clicks and long clicks on the card root are forwarded to whichever
 * listeners are set at that moment, together with the currently bound item. Listeners and the item
 * are plain mutable fields, so the holder can be rebound freely, and clicks before the first bind
 * do nothing.
 */
package app.template

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import colors.resolveColor
import app.images.ViewDisposer
import app.template.PreviewItem.TemplatePreview
import app.res3.ThemeAttrs
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.theme.material.loadImage
import cc.zenbefen.theme.utils.IconFontDrawable
import cc.zenbefen.theme.utils.ThemeIcons
import coil.size.Scale
import android.graphics.drawable.Drawable
import ui.binding.CardShapeImageBinding

class TemplateViewHolder(private val binding: CardShapeImageBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Stays null until bind runs; while it is null, both click handlers do nothing.
     */
    private var item: TemplatePreview? = null
    private var onClick: ((TemplatePreview) -> Unit)? = null
    private var onLongClick: ((TemplatePreview) -> Unit)? = null

    init {
        binding.root.setOnClickListener { handleClick(it) }
        binding.root.setOnLongClickListener { handleLongClick(it) }
    }

    private fun handleClick(v: View) {
        item?.let { onClick?.invoke(it) }
    }

    /**
     * Returns true only when both an item and a long-click listener exist. Otherwise Android
     * treats the long press as not consumed.
     */
    private fun handleLongClick(v: View): Boolean {
        return item?.let { preview ->
            onLongClick?.let { listener ->
                listener.invoke(preview)
                true
            }
        } ?: false
    }

    fun clearImage() {
        ViewDisposer.dispose(binding.image)
    }

    fun setOnClick(listener: ((TemplatePreview) -> Unit)?) {
        onClick = listener
    }

    fun setOnLongClick(value: ((TemplatePreview) -> Unit)?) {
        onLongClick = value
    }

    fun bind(template: TemplatePreview, serverData: ServerData) {
        // Stores a shallow data-class copy of the bound preview.
        item = template.copy()
        val imageUrl = serverData.getServerImageUrl(template.productImage)
        // A null or empty URL falls through to the icon branch.
        if (!imageUrl.isNullOrEmpty()) {
            binding.image.scaleType = ImageView.ScaleType.CENTER_CROP
            binding.image.loadImage(
                imageUrl,
                builder = {
                    scale(Scale.FIT)
                    placeholder(null as Drawable?)
                }
            )
        } else {
            // This view may be recycled from a row that showed a product image, so ViewDisposer is
            // called on it before the icon is set.
            ViewDisposer.dispose(binding.image)
            // CENTER draws the 48f icon at its own size instead of stretching it to fill the card.
            binding.image.scaleType = ImageView.ScaleType.CENTER
            val iconText =
                if (template.icon.isNullOrEmpty()) ThemeIcons.getDefaultIcon().code else template.icon
            val fontDrawable = IconFontDrawable.builder(binding.image.context)
                .iconFont()
                .text(iconText)
                .color(binding.image.resolveColor(ThemeAttrs.iconColorDefault))
                .size(48f)
                .build()
            binding.image.setImageDrawable(fontDrawable)
        }

        // The title is set in both branches.
        binding.title.text = template.name
    }
}
