package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.RadioTextInputBinding
import app.resources5.ResourceIds

class RadioTextInputViewHolder(val binding: RadioTextInputBinding) : ListItemViewHolder(binding.root) {

    var onRadioTextChanged: TextInputViewHolder.ValueChangeListener? = null

    init {
        // Registered once. The callback is read at event time, and the text input itself is passed
        // as the source.
        binding.root.textInput.setOnTextValidationChanged { text, error -> onRadioTextChanged?.onValueChanged(binding.root.textInput, text, error) }
    }

    /**
     * Clears both the checked listener and the text callback so a recycled row cannot report to
     * the old item.
     */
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
            titleMode = item.subTitle
            if (item.textColor != -1) {
                setTitle(item.textColor)
            } else {
                setTitle(item.title)
            }
            subtitleMode = item.subTitleValue
            if (item.listIndex != -1) {
                setSubtitle(item.listIndex)
            } else {
                setSubtitle(item.state_icon)
            }
            isChecked = item.checked
        }
        binding.root.textInput.apply {
            // The hint and the required flag are the same for every item; only the text, from
            // labelResId, changes per bind.
            setHint(ResourceIds.textInputHint)
            text = item.labelResId
            required = true
        }
    }
}
