/*
 * Binds a PasswordInputListItem to the theme's password input. One TextWatcher, added in init,
 * forwards edits with the current row id. bindItem sets the label and writes the item's value only
 * when it differs from the shown text, and mutes the watcher during that write.
 */
package app.list.holder

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import cc.zenbefen.theme.list.widget.ZenbefenListItemPasswordInputLayout

/** A password input row; typed text goes to textListener with the row's id. */
class PasswordInputViewHolder(private val layout: ZenbefenListItemPasswordInputLayout) : ListItemViewHolder(layout) {

    var textListener: ((id: Int, value: String) -> Unit)? = null
    private var itemId: Int = 0
    /**
     * Raised only for the duration of bindItem's setText, during which the watcher runs
     * synchronously and must stay silent.
     */
    private var binding = false

    init {
        // The row takes the list's full width and the height of its content.
        layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.getPasswordInputLayout().editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Text set while binding is the item's own value, not the user's.
                if (!binding) textListener?.invoke(itemId, s?.toString() ?: "")
            }
        })
    }

    override fun clearListeners() {
        super.clearListeners()
        textListener = null
    }

    override fun bindItem(item: ListItem) {
        item as ListItem.PasswordInputListItem
        itemId = item.id
        val input = layout.getPasswordInputLayout()
        input.isEnabled = item.isEnabled
        if (item.titleResId != -1) input.setLabel(item.titleResId) else input.setLabel(item.title)
        // Skips the write when the text already matches. For example, a value "abc" over a shown
        // "abc" leaves the text and cursor as they are. A null value compares as empty.
        if (input.getText() != (item.value ?: "")) {
            binding = true
            input.setText(item.value)
            binding = false
        }
    }
}
