package app.list.holder

import android.view.View
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.res3.DimenIds
import app.ui.binding9.ButtonItemBinding
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.applyDefaultStyle
import cc.zenbefen.theme.material.setStartIconByName
import cc.zenbefen.theme.material.setStartIconRes

/**
 * Header row with title, optional subtitle and optional action button; -1 marks an unset resource
 * id throughout.
 */
class HeaderViewHolder(val binding: ButtonItemBinding) : ListItemViewHolder(binding.root) {

    private val titleHelper: TitleStyler

    /**
     * The styler and the button's default style are set once per holder, not on every bind.
     */
    init {
        titleHelper = TitleStyler(binding.title)
        binding.action.applyDefaultStyle()
    }

    fun bindActionItem(item: HeaderListItem) {
        // A title resource id takes priority over the plain text value.
        if (item.labelIconResId != -1) {
            binding.title.setText(item.labelIconResId)
        } else {
            binding.title.text = item.labelIcon
        }
        titleHelper.setStyle(item.labelIconColor)

        if (item.label != -1) {
            binding.subtitle.setText(item.label)
            // Visibility is written only when it differs from the current value.
            if (binding.subtitle.visibility != View.VISIBLE) {
                binding.subtitle.visibility = View.VISIBLE
            }
        } else {
            // Text is assigned before the visibility check, so an empty value also clears text
            // left from a recycled item.
            binding.subtitle.text = item.index
            if (item.index.isNullOrEmpty()) {
                if (binding.subtitle.visibility == View.VISIBLE) {
                    binding.subtitle.visibility = View.GONE
                }
            } else {
                if (binding.subtitle.visibility != View.VISIBLE) {
                    binding.subtitle.visibility = View.VISIBLE
                }
            }
        }

        // The action shows when either a text resource or non-empty text exists; the plain text
        // wins when both are set.
        if (item.emptyTitleResId != -1 || !item.emptyErrorStyle.isNullOrEmpty()) {
            if (!item.emptyErrorStyle.isNullOrEmpty()) {
                binding.action.text = item.emptyErrorStyle
            } else {
                binding.action.setText(item.emptyTitleResId)
            }

            if (item.checked != -1) {
                binding.action.setStartIconRes(item.checked)
            } else {
                // The icon is cleared explicitly so a recycled holder does not keep the previous
                // item's icon.
                binding.action.setStartIconByName(null)
            }

            if (binding.action.visibility != View.VISIBLE) {
                binding.action.visibility = View.VISIBLE
            }
        } else {
            if (binding.action.visibility == View.VISIBLE) {
                binding.action.visibility = View.GONE
            }
        }
    }

    fun bindWithSpacing(item: HeaderListItem, hasMoreItemsBelow: Boolean) {
        bindActionItem(item)

        // Only the top padding changes; it is halved when the flag is set
        val spacingBelow = binding.root.resources.getDimensionPixelOffset(DimenIds.listItemSpacing)
        // Example: 16px spacing gives 8px top padding when more items follow, otherwise 16px.
        val verticalPadding = if (hasMoreItemsBelow) spacingBelow / 2 else spacingBelow

        binding.root.setPaddingRelative(
            binding.root.paddingStart,
            verticalPadding,
            binding.root.paddingEnd,
            binding.root.paddingBottom
        )
    }

    override fun clearListeners() {
        super.clearListeners()
        // No bind method here sets or resets the action's click listener, so it is dropped here.
        binding.action.setOnClickListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindActionItem(item as HeaderListItem)
    }
}
