/*
 * Binds a row with a title, a subtitle, an icon and a color, and reports icon and color clicks
 * with the ids of the bound item. Binding stores iconId and colorId. The two click handlers set up
 * in init read those ids and the listener fields when a click happens.
 */
package app.list.holder

import android.view.View

import app.listitem.ListItem
import app.ui.binding9.ListItemTitleSubtitleIconColorBinding

class TitleSubtitleIconColorViewHolder(
    private val binding: ListItemTitleSubtitleIconColorBinding
) : ListItemViewHolder(binding.root) {

    private var iconClickListener: ((Int) -> Unit)? = null

    fun setIconClickListener(audioIconClickListener: ((Int) -> Unit)?) {
        this.iconClickListener = audioIconClickListener
    }

    private var colorClickListener: ((Int) -> Unit)? = null

    fun setColorClickListener(colorClickListener: ((Int) -> Unit)?) {
        this.colorClickListener = colorClickListener
    }

    /**
     * These hold the ids from the last bind. Both are 0 until the first bind.
     */
    private var iconId: Int = 0
    private var colorId: Int = 0

    init {
        // These handlers are registered once. Rebinding or clearListeners only changes the fields
        // they read.
        binding.root.onIconClickListener = View.OnClickListener {
            iconClickListener?.invoke(iconId)
        }
        binding.root.onColorClickListener = View.OnClickListener {
            colorClickListener?.invoke(colorId)
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        iconClickListener = null
        colorClickListener = null
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleSubtitleIconColorItem)
    }

    fun bindItem(item: ListItem.TitleSubtitleIconColorItem) {
        // For example, after an item with iconId 3 and colorId 5 is bound, an icon click reports 3
        // and a color click reports 5.
        iconId = item.iconId
        colorId = item.colorId

        binding.root.setTitleMode(item.titleMode)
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

        // Icon and color have no resource-id fallback, so they are passed as they are.
        binding.root.setIcon(item.icon)
        binding.root.setColor(item.color)
    }
}
