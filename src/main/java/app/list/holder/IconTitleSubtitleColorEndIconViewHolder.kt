/*
 * Binds a row with a title, a subtitle, a color swatch, a start icon and an end icon, and reports
 * color clicks. Binding stores the item's colorId in itemId. The single click handler set up in
 * init reads itemId and the listener when a click happens, so a click always reports the item
 * bound most recently.
 */
package app.list.holder

import android.view.View
import app.listitem.ListItem
import app.ui.binding9.IntegerResources

class IconTitleSubtitleColorEndIconViewHolder(
    private val binding: IntegerResources
) : ListItemViewHolder(binding.root) {

    private var colorClickListener: ((Int) -> Unit)? = null

    fun setColorClickListener(colorClickListener: ((Int) -> Unit)?) {
        this.colorClickListener = colorClickListener
    }

    /**
     * Holds the colorId of the last bound item. It is 0 until the first bind, so a click before
     * any bind reports 0.
     */
    private var itemId: Int = 0

    init {
        // This handler is registered once and never replaced. Rebinding only changes the itemId
        // and colorClickListener it reads.
        binding.root.onColorClickListener = View.OnClickListener {
            colorClickListener?.invoke(itemId)
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        colorClickListener = null
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleSubtitleColorListItem)
    }

    fun bindItem(item: ListItem.TitleSubtitleColorListItem) {
        // The id is stored before the view is updated. For example, after an item with colorId 7
        // is bound, a click calls the listener with 7.
        itemId = item.colorId
        binding.root.setTitleMode(item.titleMode)
        // A *ResId of -1 means unset, so the plain field is used. The title, subtitle, start icon
        // and end icon all follow this rule.
        if (item.titleResId != -1) {
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitle(item.title)
        }
        binding.root.setSubtitleMode(item.subtitleMode)

        if (item.subtitleResId != -1) {
            binding.root.setSubtitle(item.subtitleResId)
        } else {
            binding.root.setSubtitle(item.subtitle)
        }
        binding.root.setColor(item.color)

        binding.root.setStartIconColor(item.startIconColor)
        // Icon resource ids become strings here, while title and subtitle ids go to the view as
        // ids. The fallback icon strings are passed as-is, with no unescaping.
        if (item.startIconResId != -1) {
            binding.root.setStartIcon(binding.root.resources.getString(item.startIconResId))
        } else {
            binding.root.setStartIcon(item.startIcon)
        }

        binding.root.setEndIconColor(item.endIconColor)
        if (item.endIconResId != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.endIconResId))
        } else {
            binding.root.setEndIcon(item.endIcon)
        }
    }
}
