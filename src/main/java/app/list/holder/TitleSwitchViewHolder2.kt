package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.TitleVisibilitySwitchItemBinding

class TitleSwitchViewHolder2(private val binding: TitleVisibilitySwitchItemBinding) :
    ListItemViewHolder(binding.rootView) {

    var listener: ((itemId: Int, checked: Boolean) -> Unit)? = null
        private set

    /**
     * This holds item.id, not the adapter position. The listener attached in init reads it when it
     * fires.
     */
    private var itemIndex = 0

    init {
        binding.rootView.setOnCheckedChangedListener { _, isChecked ->
            listener?.invoke(itemIndex, isChecked)
        }
    }

    fun setOnCheckedListener(listener: ((itemId: Int, checked: Boolean) -> Unit)?) {
        this.listener = listener
    }

    override fun clearListeners() {
        super.clearListeners()
        listener = null
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleVisibilitySwitchListItem)
    }

    fun bindItem(item: ListItem.TitleVisibilitySwitchListItem) {
        // This is assigned before isChecked changes, so a callback raised by the programmatic
        // check carries the new item's id.
        itemIndex = item.id
        binding.rootView.setTitleMode(
            item.titleMode
        )
        // -1 means no title resource, so the plain string is used instead.
        if (item.titleResId != -1) {
            binding.rootView.setTitle(
                item.titleResId
            )
        } else {
            binding.rootView.title = item.title
        }
        binding.rootView.isChecked = item.isChecked
    }
}
