/*
 * Binds a font-size slider row from a FontSizeSliderListItem, setting the label, the label icon
 * and its color, then the sizes and the current FontSize. The size-change callback is installed
 * once in init and forwards to fontSizeListener, which may be null. clearListeners resets that
 * field, so events stop reaching the previous callback.
 */
package app.list.holder

import app.ui.binding9.ListItemFontSizeBinding
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.theme.list.widget.ZenbefenListItemFontSizeLayout
import app.listitem.ListItem
import app.listitem.ListItem.FontSizeSliderListItem
import app.util2.StringUtils

@Suppress("MemberVisibilityCanBePrivate")
class FontSizeHolder(
        private val binding: ListItemFontSizeBinding
) : ListItemViewHolder(binding.root) {

    var fontSizeListener: ((ZenbefenListItemFontSizeLayout, value: FontSize) -> Unit)? = null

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
        bindFontSize(item as FontSizeSliderListItem)
    }

    fun bindFontSize(item: FontSizeSliderListItem) {
        // A labelResId of -1 means there is no resource, so index supplies the label.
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

        // As with the label, -1 marks a missing icon resource, and in that case the labelIcon
        // string goes through StringUtils.unescapeHexChar first.
        if (item.labelIconResId != -1) {
            binding.root.setLabelIconResId(item.labelIconResId)
        } else {
            binding.root.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }

        binding.root.updateSizes(item.sizes, item.fontSize)
    }
}
