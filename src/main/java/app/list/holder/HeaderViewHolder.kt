/*
 * Binds a header item into a button-item layout: a title, an optional subtitle and an optional
 * action button. Each text is taken from its resource id unless that id is -1, in which case the
 * plain string field is used. bindWithSpacing runs the same bind and then rewrites only the top
 * padding. The generic bindItem casts to HeaderListItem, so any other item type throws
 * ClassCastException.
 */
package app.list.holder

import android.view.View
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.res3.DimenIds
import app.ui.binding9.ButtonItemBinding
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.setStartIconByName
import cc.zenbefen.theme.material.setStartIconRes

class HeaderViewHolder(val binding: ButtonItemBinding) : ListItemViewHolder(binding.rootView) {

    private val titleHelper: TitleStyler

    /**
     * The styler is set once per holder, not on every bind.
     */
    init {
        titleHelper = TitleStyler(binding.titleText)
    }

    fun bindActionItem(item: HeaderListItem) {
        // -1 marks an absent resource id; the string title is used instead, even when it is null.
        if (item.titleResId != -1) {
            binding.titleText.setText(item.titleResId)
        } else {
            binding.titleText.text = item.title
        }
        titleHelper.setStyle(item.titleMode)

        // A subtitle resource always shows the view. Visibility is only written when it actually
        // has to change.
        if (item.subtitleResId != -1) {
            binding.subtitleText.setText(item.subtitleResId)
            if (binding.subtitleText.visibility != View.VISIBLE) {
                binding.subtitleText.visibility = View.VISIBLE
            }
        } else {
            binding.subtitleText.text = item.subtitle
            // A null or empty subtitle string hides the view with GONE, so it takes no layout
            // space.
            if (item.subtitle.isNullOrEmpty()) {
                if (binding.subtitleText.visibility == View.VISIBLE) {
                    binding.subtitleText.visibility = View.GONE
                }
            } else {
                if (binding.subtitleText.visibility != View.VISIBLE) {
                    binding.subtitleText.visibility = View.VISIBLE
                }
            }
        }

        // The button shows when either a resource or a non-empty string title exists; when both
        // are set, the string wins.
        if (item.actionTitleResId != -1 || !item.actionTitle.isNullOrEmpty()) {
            if (!item.actionTitle.isNullOrEmpty()) {
                binding.button.text = item.actionTitle
            } else {
                binding.button.setText(item.actionTitleResId)
            }

            if (item.actionIconResId != -1) {
                binding.button.setStartIconRes(item.actionIconResId)
            } else {
                // Passing null clears any icon left from an earlier bind of this holder.
                binding.button.setStartIconByName(null)
            }

            if (binding.button.visibility != View.VISIBLE) {
                binding.button.visibility = View.VISIBLE
            }
        } else {
            if (binding.button.visibility == View.VISIBLE) {
                binding.button.visibility = View.GONE
            }
        }
    }

    fun bindWithSpacing(item: HeaderListItem, hasMoreItemsBelow: Boolean) {
        bindActionItem(item)

        // Only the top padding changes; it is halved when the flag is set
        val spacingBelow = binding.rootView.resources.getDimensionPixelOffset(DimenIds.listItemSpacing)
        // For example, a 16 px spacing gives 8 px of top padding when more items follow and 16 px
        // otherwise; integer division turns 15 into 7.
        val verticalPadding = if (hasMoreItemsBelow) spacingBelow / 2 else spacingBelow

        binding.rootView.setPaddingRelative(
            binding.rootView.paddingStart,
            verticalPadding,
            binding.rootView.paddingEnd,
            binding.rootView.paddingBottom
        )
    }

    /**
     * The button's click listener is dropped along with the base listeners, so a reused holder
     * does not fire an old callback.
     */
    override fun clearListeners() {
        super.clearListeners()
        binding.button.setOnClickListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindActionItem(item as HeaderListItem)
    }
}
