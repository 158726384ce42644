/*
 * Binds a radio item that carries a text input: the title, subtitle and checked state go to the
 * root, then the hint, text and required flag go to the embedded text input. The init block
 * attaches one validation listener that passes the text input, its text and its error to
 * onRadioTextChanged. clearListeners nulls that callback and the root's check listener.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.RadioTextInputBinding
import app.resources5.ResourceIds

class RadioTextInputViewHolder(val binding: RadioTextInputBinding) : ListItemViewHolder(binding.root) {

    var onRadioTextChanged: TextInputViewHolder2.ValueChangeListener? = null

    init {
        // getTextInput is called again inside the callback, so onValueChanged receives the input
        // view along with the text and error.
        binding.root.getTextInput().setOnTextValidationChanged { text, error -> onRadioTextChanged?.onValueChanged(binding.root.getTextInput(), text, error) }
    }

    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnCheckedChangeListener(null)
        onRadioTextChanged = null
    }

    override fun bindItem(item: ListItem) {
        bindRadioTextInput(item as ListItem.RadioTextInputListItem)
    }

    fun bindRadioTextInput(item: ListItem.RadioTextInputListItem) {
        with(binding.root) {
            setTitleMode(item.titleMode)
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
            // The checked state is set on the root before the text input is filled.
            isChecked = item.isChecked
        }
        binding.root.getTextInput().apply {
            // The hint and the required flag are the same for every item; only the text, from
            // value, changes per bind.
            setHint(ResourceIds.textInputHint)
            setText(item.value)
            setRequired(true)
        }
    }
}
