/*
 * Row holder that shows a text line with a tinted icon at its start.
 */
package permissionlist

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res3.DrawableIds
import app.res3.ThemeAttrs
import app.ui.binding7.TextHeaderBinding
import cc.zenbefen.theme.material.dpToPxInt
import colors.resolveThemeColor

class IconTextViewHolder(private val binding: TextHeaderBinding): RecyclerView.ViewHolder(binding.root) {

    init {
        // Relative drawables go on the start side, which is the right side in right-to-left
        // layouts; the bounds must be set here because this call keeps the drawable's own bounds.
        binding.root.setCompoundDrawablesRelative(ContextCompat.getDrawable(binding.root.context, DrawableIds.permissionItemIcon)?.apply {
            // Falls back to color 0 when the theme attribute is missing.
            this.setTint(binding.root.context.resolveThemeColor(ThemeAttrs.iconTintColor, 0))
            setBounds(0, 0, 16.dpToPxInt(), 16.dpToPxInt())
        }, null, null, null)
    }

    fun bindText(text: String) {
        binding.root.text = text
    }
}
