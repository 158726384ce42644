/*
 * Fills the item's image view in one of four ways, depending on the item. The four ways are a
 * placeholder resource, a device icon name, a single-character icon name, or an icon spec or image
 * loaded from the string. The view's prior image work is disposed before most of these, and
 * clearListeners disposes it as well.
 */
package app.list.holder

import android.text.TextUtils
import android.widget.ImageView
import app.images.ViewDisposer
import app.listitem.ListItem
import app.res3.DimenIds
import app.ui.binding9.ImageItemBinding
import cc.zenbefen.theme.material.loadImage
import cc.zenbefen.theme.material.setIconImageByName
import cc.zenbefen.theme.material.setIconImageRes
import cc.zenbefen.theme.material.setImageIcon
import cc.zenbefen.theme.utils.ThemeIcons

class ImageViewHolder(
    private val binding: ImageItemBinding
) : ListItemViewHolder(binding.root) {

    init {
        binding.root.setCornersMode(4)
    }

    override fun clearListeners() {
        super.clearListeners()
        // Cancels or releases the image view's pending image work when the holder is cleared.
        ViewDisposer.dispose(binding.imageView)
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.ImageListItem)
    }

    fun bindItem(item: ListItem.ImageListItem) {
        val imageView = binding.imageView
        val iconId = item.imageUrl
        // A null or empty string disposes first. If placeholderResId is not -1, the placeholder is
        // drawn. Otherwise a non-empty deviceIconName is drawn. With neither, the view keeps
        // whatever it has after dispose.
        if (iconId == null || iconId.isEmpty()) {
            ViewDisposer.dispose(binding.imageView)

            if (item.placeholderResId != -1) {
                imageView.scaleType = ImageView.ScaleType.CENTER
                imageView.setIconImageRes(item.placeholderResId, item.iconColor, DimenIds.iconSize)
            } else {
                if (!TextUtils.isEmpty(item.deviceIconName)) {
                    imageView.scaleType = ImageView.ScaleType.CENTER
                    imageView.setIconImageByName(item.deviceIconName!!,
                        item.iconColor, DimenIds.iconSize)
                }
            }
        } else {
            // A one-character string is treated as an icon name, for example "a". It is drawn
            // centered at the icon size.
            if (iconId.length == 1) {
                ViewDisposer.dispose(binding.imageView)
                imageView.scaleType = ImageView.ScaleType.CENTER
                imageView.setIconImageByName(iconId, item.iconColor, DimenIds.iconSize)
            } else {
                // Longer strings that ThemeIcons accepts as an icon spec are drawn from the spec.
                // Any other string is loaded as an image, and that is the only branch that does
                // not dispose first.
                if (ThemeIcons.IconSpec.isSupported(iconId)) {
                    ViewDisposer.dispose(binding.imageView)
                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    imageView.setImageIcon(iconId)
                } else {
                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    imageView.loadImage(iconId)
                }
            }
        }
    }
}
