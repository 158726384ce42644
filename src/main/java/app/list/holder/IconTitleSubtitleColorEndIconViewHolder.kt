package app.list.holder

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
     * This holds the bound item's id. The click handler reads it at click time, so it reports the
     * item shown now. Before the first bind it is 0.
     */
    private var itemId: Int = 0

    /**
     * Registered once. The listener is read when the click happens, so setting or clearing it
     * later needs no new registration.
     */
    init {
        binding.root.setOnColorClickListener {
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
        itemId = item.emptyErrorStyle
        binding.root.setTitleMode(item.stateMode)
        if (item.stateResId != -1) {
            binding.root.setTitle(item.stateResId)
        } else {
            binding.root.setTitle(item.state)
        }
        binding.root.setSubtitleMode(item.linkify)

        if (item.getLinksClickable() != -1) {
            binding.root.setSubtitle(item.getLinksClickable())
        } else {
            binding.root.setSubtitle(item.labelResId)
        }
        binding.root.setColor(item.getChecked())

        binding.root.setStartIconColor(item.getLabelIconColor())
        // For both the start and the end icon, a value other than -1 is resolved as a string
        // resource. Otherwise the other field is passed as it is.
        if (item.getLabelIconResId() != -1) {
            binding.root.setStartIcon(binding.root.resources.getString(item.getLabelIconResId()))
        } else {
            binding.root.setStartIcon(item.getLabelIcon())
        }

        binding.root.setEndIconColor(item.index)
        if (item.getLabel() != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.getLabel()))
        } else {
            binding.root.setEndIcon(item.emptyTitleResId)
        }
    }
}
