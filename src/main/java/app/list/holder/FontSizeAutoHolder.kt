/*
 * Binds a font-size row with an automatic option, setting the label, the label icon and its color,
 * then the sizes offered with the current FontSize. Size changes from the view reach
 * fontSizeListener through a callback installed once in init. That callback reads the field on
 * each change, so clearListeners silences it without touching the view's own listener.
 */
package app.list.holder

import app.ui.binding9.ListItemFontSizeAutoBinding
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.theme.list.widget.ZenbefenListItemFontSizeAutoLayout
import app.listitem.ListItem
import app.listitem.ListItem.FontSizeWithAutoSliderListItem
import app.util2.StringUtils

@Suppress("MemberVisibilityCanBePrivate")
class FontSizeAutoHolder(
    private val binding: ListItemFontSizeAutoBinding
) : ListItemViewHolder(binding.root) {

    var fontSizeListener: ((ZenbefenListItemFontSizeAutoLayout, value: FontSize) -> Unit)? = null

    init {
        binding.root.onFontSizeChangedListener = { view, value ->
            fontSizeListener?.invoke(view, value)
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        fontSizeListener = null
    }

    override fun bindItem(item: ListItem) {
        bindFontSizeAuto(item as FontSizeWithAutoSliderListItem)
    }

    fun bindFontSizeAuto(item: FontSizeWithAutoSliderListItem) {
        // -1 means there is no label resource; label supplies the label.
        if (item.labelResId != -1) {
            binding.root.setLabel(item.labelResId)
        } else {
            binding.root.setLabel(item.label)
        }

        if (item.labelResId != -1) {
            binding.root.setLabel(item.labelResId)
        } else {
            binding.root.setLabel(item.label)
        }

        binding.root.setLabelIconColor(item.labelIconColor)

        // With no icon resource, labelIcon is passed through unescapeHexChar before being
        // set as the icon.
        if (item.labelIconResId != -1) {
            // A labelIconResId other than -1 wins, and labelIcon is read only when there is no
            // resource.
            binding.root.setLabelIconResId(item.labelIconResId)
        } else {
            binding.root.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }

        // The list of sizes and the item's current fontSize are handed over together in a single
        // updateSizes call.
        binding.root.updateSizes(item.sizes, item.fontSize)
    }
}
