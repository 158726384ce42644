package app.list.holder

import app.input.AllowedSymbolsFilter
import app.listitem.ListItem
import app.ui.binding9.ListItemTextInputColorBinding

class TextInputColorViewHolder(val binding: ListItemTextInputColorBinding) : ListItemViewHolder(binding.root) {

    var onColorClick: ((Int) -> Unit)? = null
    /**
     * The tag is the item id stored on the text input, so the callback can tell which row changed.
     */
    var onTextValidation: ((tag: Int, value: String, error: String?) -> Unit)? = null
    private var symbolsFilter: AllowedSymbolsFilter? = null

    init {
        binding.root.setOnColorClickListener { onColorClick?.invoke(it) }
        binding.root.textInput.setOnTextValidationChanged { value, error ->
            (binding.root.textInput.tag as? Int)?.let {
                onTextValidation?.invoke(it, value, error)
            }
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        onColorClick = null
        onTextValidation = null
    }

    override fun bindItem(item: ListItem) {
        bindTextInputColor(item as ListItem.TextInputColorListItem2)
    }

    fun bindTextInputColor(item: ListItem.TextInputColorListItem2) {
        binding.root.apply {
            if (item.labelIcon != -1) {
                setLabel(item.labelIcon)
            } else {
                setLabel(item.labelResId)
            }
            setCircleColor(item.listIndex, item.subTitleValue)
        }
        binding.root.textInput.apply {
            // Set before text is assigned below, so any validation event caused by assigning text
            // carries this item's id.
            tag = item.id
            if (item.state_icon_color != -1) {
                setHint(item.state_icon_color)
            } else {
                hint = item.hintText
            }
            if (item.labelIconResId != -1) {
                setInvalidError(resources.getString(item.labelIconResId))
            } else {
                // Null clears an error message left from a previously bound item.
                setInvalidError(null)
            }
            if (item.label != -1) {
                setEmptyError(resources.getString(item.label))
            } else {
                setEmptyError(null)
            }
            allowedSymbols = item.checked
            maxLength = item.linksClickable
            isOptional = item.state
            required = item.stateResId
            text = item.subtitle
            // The previous filter is detached first so filters do not accumulate on the reused
            // EditText.
            symbolsFilter?.detach()
            symbolsFilter = null
            val stateIcons = item.state_icon
            // A filter is attached only when state_icon is non-empty and state_label_color has the
            // same size. Otherwise the field stays unfiltered.
            if (!stateIcons.isNullOrEmpty()) {
                val stateLabelColors = item.state_label_color
                if (stateLabelColors != null && stateIcons.size == stateLabelColors.size) {
                    symbolsFilter = AllowedSymbolsFilter.attach(editText, stateIcons, stateLabelColors)
                }
            }
        }
    }
}
