/*
 * Binds a card item onto separate child views: the title, the caption, a chip holding a status
 * icon and status text, and a left icon loaded from a URL. The chip is shown or hidden depending
 * on whether any status exists. The left icon is passed to ViewDisposer.dispose both in
 * clearListeners and whenever a bound item has no URL.
 */
package app.list.holder

import android.view.View
import app.listitem.ListItem
import app.ui.binding9.ChipItemBinding
import app.images.ViewDisposer
import cc.zenbefen.theme.material.loadImage

class CardViewHolder(private val binding: ChipItemBinding) : ListItemViewHolder(binding.root) {

    override fun clearListeners() {
        super.clearListeners()
        // Besides the base listener clearing, recycling disposes the left icon view.
        ViewDisposer.dispose(binding.iconLeft)
    }

    public override fun bindItem(item: ListItem) {
        bindCard(item as ListItem.CardItem)
    }

    fun bindCard(item: ListItem.CardItem) {
        // Here -1 selects the plain text; the rule is the same as in the other holders, with the
        // test written the other way round.
        if (item.titleResId == -1) {
            binding.title.text = item.title
        } else {
            binding.title.setText(item.titleResId)
        }
        run {
            if (item.subtitleResId == -1) {
                binding.caption.text = item.subtitle
            } else {
                binding.caption.setText(item.subtitleResId)
            }
            if (item.statusIconResId == -1) {
                // The chip icon is set before visibility is decided, so it is assigned even when
                // the chip ends up hidden.
                binding.chip.setZenbefenIcon(item.statusIcon)
            } else {
                binding.chip.setZenbefenIcon(item.statusIconResId)
            }
            // The status is hidden only when statusResId is -1 and status is null or empty.
            // Otherwise it shows either the resource or the action text.
            if (item.statusResId == -1) {
                if (item.status.isNullOrEmpty()) {
                    // Visibility is written only when it changes. Example: status "" with
                    // statusResId -1 gives GONE; status "Open" gives text "Open" and VISIBLE.
                    if (binding.chip.visibility == View.VISIBLE) {
                        binding.chip.visibility = View.GONE
                    }
                } else {
                    binding.chip.text = item.status
                    if (binding.chip.visibility != View.VISIBLE) {
                        binding.chip.visibility = View.VISIBLE
                    }
                }
            } else {
                binding.chip.setText(item.statusResId)
                if (binding.chip.visibility != View.VISIBLE) {
                    binding.chip.visibility = View.VISIBLE
                }
            }
        }
        val url = item.iconUrl
        if (!url.isNullOrEmpty()) {
            // A non-null, non-empty iconUrl is loaded into iconLeft through loadImage.
            binding.iconLeft.loadImage(url = url)
        } else {
            ViewDisposer.dispose(binding.iconLeft)
        }
    }
}
