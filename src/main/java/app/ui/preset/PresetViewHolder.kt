/*
 * Fills a preset card with the preset's resource ids and tints the icon with the theme's icon
 * color, resolved from the card's root view.
 */
package app.ui.preset

import androidx.recyclerview.widget.RecyclerView
import app.res3.ThemeAttrs
import ui.binding.CardImageTextBinding
import app.templates.ElementType
import colors.resolveColor

class PresetViewHolder(private val binding: CardImageTextBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(preset: ElementType) {
        binding.icon.setImageResource(preset.labelRes)
        // The tint is resolved on each bind, so a holder that is reused picks up the current
        // theme.
        binding.icon.setColorFilter(binding.root.resolveColor(ThemeAttrs.iconColor))
        binding.subtitle.setText(preset.iconRes)
        binding.title.setText(preset.titleRes)
        binding.image.setImageResource(preset.typeRes)
    }

}
