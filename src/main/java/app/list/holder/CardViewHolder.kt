package app.list.holder

import android.view.View
import app.listitem.ListItem
import app.ui.binding9.ChipItemBinding
import app.images.ViewDisposer
import cc.zenbefen.theme.material.loadImage

class CardViewHolder(private val binding: ChipItemBinding) : ListItemViewHolder(binding.root) {

    /**
     * Releases the image on recycle, so a pending or loaded image does not stay on the reused
     * view.
     */
    override fun clearListeners() {
        super.clearListeners()
        ViewDisposer.dispose(binding.cardImage)
    }

    public override fun bindItem(item: ListItem) {
        bindCard(item as ListItem.CardItem)
    }

    fun bindCard(item: ListItem.CardItem) {
        // -1 means no resource id, so the text field is shown instead.
        if (item.labelResId == -1) {
            binding.title.text = item.title
        } else {
            binding.title.setText(item.labelResId)
        }
        run {
            if (item.labelIconResId == -1) {
                binding.caption.text = item.subTitle
            } else {
                binding.caption.setText(item.labelIconResId)
            }
            if (item.icon_color == -1) {
                binding.cardStatus.setZenbefenIcon(item.text)
            } else {
                binding.cardStatus.setZenbefenIcon(item.icon_color)
            }
            // The status is hidden only when widget_config is -1 and action is null or empty.
            // Otherwise it shows either the resource or the action text.
            if (item.widget_config == -1) {
                if (item.action.isNullOrEmpty()) {
                    // Visibility is written only when it differs from the current value.
                    if (binding.cardStatus.visibility == View.VISIBLE) {
                        binding.cardStatus.visibility = View.GONE
                    }
                } else {
                    binding.cardStatus.text = item.action
                    if (binding.cardStatus.visibility != View.VISIBLE) {
                        binding.cardStatus.visibility = View.VISIBLE
                    }
                }
            } else {
                binding.cardStatus.setText(item.widget_config)
                if (binding.cardStatus.visibility != View.VISIBLE) {
                    binding.cardStatus.visibility = View.VISIBLE
                }
            }
        }
        val url = item.textColor
        // A null or empty URL disposes the view, so the previous card's image does not stay
        // visible.
        if (!url.isNullOrEmpty()) {
            binding.cardImage.loadImage(url = url)
        } else {
            ViewDisposer.dispose(binding.cardImage)
        }
    }
}
