/*
 * Binds a toggle row from a FlexToggleListItem, setting the label, the buttons and the selected
 * id, and forwards button check events to listener. bindToggle stores item.id in selectedValue, so
 * each callback reports the row's item id along with the button id and whether it is now checked.
 * The view listener is attached once in init and reads listener on every event, so clearListeners
 * only has to null that field.
 */
package app.list.holder

import app.ui.binding9.ListItemFlexToggleBinding
import cc.zenbefen.theme.material.ZenbefenFlexToggleLayout
import app.listitem.ListItem
import app.listitem.ListItem.FlexToggleListItem

@Suppress("MemberVisibilityCanBePrivate")
class FlexToggleHolder(
    private val binding: ListItemFlexToggleBinding
) : ListItemViewHolder(binding.root) {

    private var selectedValue: Int = 0

    var listener: ((Int, Int, Boolean) -> Unit)? = null
    private val buttonListener by lazy {
        object : ZenbefenFlexToggleLayout.OnButtonCheckedListener {
            /**
             * The group argument is ignored, and only the button id and the checked state are
             * passed on.
             */
            override fun onButtonChecked(group: ZenbefenFlexToggleLayout?, id: Int, isChecked: Boolean) {
                listener?.invoke(selectedValue, id, isChecked)
            }
        }
    }

    init {
        binding.root.setOnButtonCheckedListener(createListener())
    }

    private fun createListener(): ZenbefenFlexToggleLayout.OnButtonCheckedListener {
        return buttonListener
    }

    override fun clearListeners() {
        super.clearListeners()
        listener = null
    }

    override fun bindItem(item: ListItem) {
        bindToggle(item as FlexToggleListItem)
    }

    fun bindToggle(item: FlexToggleListItem) {
        selectedValue = item.id

        if (item.labelResId != -1) {
            binding.root.setLabel(item.labelResId)
        } else {
            binding.root.setLabel(item.label)
        }


        // index wins over titleResIds. A source is used only if its size matches checked;
        // otherwise the selection is cleared.
        if (item.titles != null && item.ids != null && item.ids.size == item.titles.size) {
            // selectedId is applied only in the two branches that set items; when neither titles
            // nor titleResIds has one entry per id, clearSelection runs and no items are passed.
            binding.root.setItemsText(item.titles, item.ids, item.layoutParamsListener)
            binding.root.setSelection(item.selectedId)
        } else if (item.titleResIds != null && item.ids != null && item.ids.size == item.titleResIds.size) {
            binding.root.setItems(item.titleResIds, item.ids, item.layoutParamsListener)
            binding.root.setSelection(item.selectedId)
        } else {
            binding.root.clearSelection()
        }
    }
}
