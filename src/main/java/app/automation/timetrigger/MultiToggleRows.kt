package app.automation.timetrigger

import app.listitem.ListItem
import app.util.ZenbefenListAdapter

/**
 * Listens to one multi-toggle row (the week days): the listener gets the toggled button's id and
 * whether it is now checked.
 */
fun ZenbefenListAdapter.setOnListItemMultiToggleChangedListener(id: Int, listener: (Int, Boolean) -> Unit) {
    (multiToggleListeners ?: HashMap<Int, (Int, Boolean) -> Unit>().also { multiToggleListeners = it })[id] = listener
}

/**
 * Checks the buttons of a multi-toggle row whose ids are in values, and redraws the row.
 */
fun ZenbefenListAdapter.setItemValues(id: Int, values: IntArray?) {
    val index = items.indexOfFirst { it.id == id }
    val item = items.getOrNull(index) as? ListItem.MultiToggleListItem ?: return
    item.selection = values?.clone()
    notifyItemChanged(index)
}
