/*
 * Binds a ListItem.RadioStateListItem to its radio layout: title, subtitle, state mode and state,
 * then the checked flag. clearListeners removes the layout's checked change listener after the
 * base cleanup, so a cleared holder reports no checked changes until a new listener is set.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.RadioStateBinding

class RadioStateViewHolder(
    val binding: RadioStateBinding
) : ListItemViewHolder(binding.root) {

    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnCheckedChangeListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindRadioState(item as ListItem.RadioStateListItem)
    }

    fun bindRadioState(item: ListItem.RadioStateListItem) {
        // Inside apply, the receiver and binding.root are the same view, so the explicit
        // binding.root calls below target that same object.
        binding.root.apply {
            setTitleMode(item.titleMode)
            // -1 means no resource id, so title supplies the title instead.
            if (item.titleResId != -1) {
                setTitle(item.titleResId)
            } else {
                setTitle(item.title)
            }

            setSubtitleMode(item.subtitleMode)

            if (item.subtitleResId != -1) {
                setSubtitle(item.subtitleResId)
            } else {
                setSubtitle(item.subtitle)
            }

            binding.root.setStateMode(item.stateMode)

            if (item.stateResId != -1) {
                binding.root.setState(item.stateResId)
            } else {
                binding.root.setState(item.state)
            }

            // The checked flag is set last, after every text and state field.
            isChecked = item.isChecked
        }
    }
}
