/*
 * Gallery row holder that, once at creation, sets the selection marker's drawable to MaterialIcons
 * icon 4, tinted by ThemeAttrs.iconColor.
 */
package ui.gallery

import androidx.recyclerview.widget.RecyclerView
import app.binding4.ItemGalleryBinding
import app.res3.ThemeAttrs
import cc.zenbefen.theme.material.MaterialIcons

class ImageViewHolder(val binding: ItemGalleryBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.selection.setImageDrawable(MaterialIcons.getIcon(
            binding.root.context,
            4, ThemeAttrs.iconColor
        ))
    }
}
