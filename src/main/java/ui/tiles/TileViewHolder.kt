/*
 * Holds one tile's text view and switches it between the selected and unselected text appearances
 * given by theme attributes. Each style resource id is resolved from the theme only once, on first
 * use. The text colors captured at construction are put back after every switch.
 */
package ui.tiles

import android.content.res.ColorStateList
import android.util.TypedValue
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.res3.ThemeAttrs
import app.ui.binding9.TileBinding

class TileViewHolder(val binding: TileBinding) : RecyclerView.ViewHolder(binding.root) {
    private val defaultTextColors: ColorStateList? = binding.root.textColors
    private val unselectedColorId by lazy {
        val out = TypedValue()
        binding.root.context.theme.resolveAttribute(
            ThemeAttrs.textAppearanceUnselected, out, true
        )
        out.resourceId
    }
    private val selectedColorId by lazy {
        val out = TypedValue()
        binding.root.context.theme.resolveAttribute(
            ThemeAttrs.textAppearanceSelected, out, true
        )
        out.resourceId
    }

    private val selectedColor: Int get() = selectedColorId
    private val unselectedColor: Int get() = unselectedColorId

    /**
     * The selected state is set on the view as well, so the restored ColorStateList can choose its
     * color by that state.
     */
    fun applySelection(selected: Boolean) {
        binding.root.isSelected = selected
        if (selected) {
            TextViewCompat.setTextAppearance(binding.root, selectedColor)
        } else {
            TextViewCompat.setTextAppearance(binding.root, unselectedColor)
        }
        // The text appearance replaces the text colors, so the original ones are restored.
        binding.root.setTextColor(defaultTextColors)
    }
}
