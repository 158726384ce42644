/*
 * Binds a multi-toggle row: it sets the label, the buttons and the selection from a
 * FlexMultiToggleListItem, and reports button checks through the listener lambda. bindToggle saves
 * the item's id in selectedValue, and every callback passes that id first, then the checked button
 * id and its new state. A single view listener is registered in init and reads listener on each
 * event, so listener can be set or cleared at any time after construction.
 */
package app.list.holder

import app.ui.binding9.FlexMultiToggleBinding2
import cc.zenbefen.theme.material.ZenbefenFlexMultiToggleLayout
import app.listitem.ListItem
import app.listitem.ListItem.FlexMultiToggleListItem

@Suppress("MemberVisibilityCanBePrivate")
class FlexMultiToggleHolder(
    private val binding: FlexMultiToggleBinding2
) : ListItemViewHolder(binding.root) {

    private var selectedValue: Int = 0

    var listener: ((Int, Int, Boolean) -> Unit)? = null
    /**
     * Lazy, but init reads it through createListener, so it is built once per holder and that same
     * object is the one registered on the view.
     */
    private val buttonListener by lazy {
        object : ZenbefenFlexMultiToggleLayout.OnButtonCheckedListener {
            override fun onChecked(
                group: ZenbefenFlexMultiToggleLayout,
                checkedId: Int,
                isChecked: Boolean
            ) {
                listener?.invoke(selectedValue, checkedId, isChecked)
            }
        }
    }

    init {
        binding.root.setOnButtonCheckedListener(createListener())
    }

    private fun createListener(): ZenbefenFlexMultiToggleLayout.OnButtonCheckedListener {
        return buttonListener
    }

    override fun clearListeners() {
        super.clearListeners()
        listener = null
    }

    override fun bindItem(item: ListItem) {
        bindToggle(item as FlexMultiToggleListItem)
    }

    fun bindToggle(item: FlexMultiToggleListItem) {
        selectedValue = item.id

        // A labelResId of -1 marks no resource, so the plain label string is used instead.
        if (item.labelResId != -1) {
            binding.root.setLabel(item.labelResId)
        } else {
            binding.root.setLabel(item.label)
        }


        // Texts in titles take precedence over resource ids in titleResIds. Each is used only
        // when its size equals checked's size, e.g. 3 labels with 3 checked values. Otherwise the
        // selection is cleared.
        if (item.titles != null && item.ids != null && item.ids.size == item.titles.size) {
            // Text titles are tried first and need exactly one id per title: 3 titles with 3 ids
            // take this branch, while 3 titles with 2 ids fall through to titleResIds.
            binding.root.setItemsText(item.titles, item.ids, item.layoutParamsConsumer)
            binding.root.setSelection(item.selected)
        } else if (item.titleResIds != null && item.ids != null && item.ids.size == item.titleResIds.size) {
            binding.root.setItems(item.titleResIds, item.ids, item.layoutParamsConsumer)
            binding.root.setSelection(item.selected)
        } else {
            binding.root.clearSelection()
        }
    }
}
