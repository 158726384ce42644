/*
 * Copies the text entered in a visible text-input row onto its list item and passes the new value,
 * plus an optional second value, to the row's text listener or to the default one.
 */
package app.util

import android.view.View
import app.list.holder.TextInputViewHolder2
import app.listitem.ListItem
import app.res3.ViewIds
import cc.zenbefen.theme.input.ZenbefenTextInputLayout

class TextInputChangeListener internal constructor(private val adapter: ZenbefenListAdapter) :
    TextInputViewHolder2.ValueChangeListener {
    override fun onValueChanged(textInput: ZenbefenTextInputLayout, value: String, secondValue: String?) {
        val visibility = textInput.visibility
        // Here the input layout's own visibility is checked, not its parent's, and a change from a
        // hidden input is ignored.
        if (visibility != View.VISIBLE) {
            return
        }

        val tagId = (textInput.parent as View).getTag(ViewIds.listItemTagKey)
        if (tagId is Int) {
            var item: ListItem? = null
            for (i in adapter.items) {
                if (tagId is Int && i.id == tagId) {
                    item = i
                    break
                }
            }
            // Only the three text item types take the value; secondValue is never stored on the
            // item, and other item types are left as they are.
            when (item) {
                is ListItem.TextInputListItem -> item.value = value
                is ListItem.TextInputWithSubtitleItem -> item.value = value
                is ListItem.RadioTextInputListItem -> item.value = value
                else -> {}
            }
            // Without a per-id text listener, the default text listener gets the change instead.
            adapter.textChangeListeners?.get(tagId)?.onTextChanged(tagId, value, secondValue)
                ?: adapter.defaultTextChangeListener?.onTextChanged(tagId, value, secondValue)
        }
    }
}
