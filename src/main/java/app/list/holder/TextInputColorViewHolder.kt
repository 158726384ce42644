/*
 * Binds a colour entry made of a label, a colour circle and a text input, and reports colour taps
 * and validation results to callbacks set from outside. The text input's tag holds the item id
 * from the last bind. The validation listener from init reads that tag back, so onTextValidation
 * learns which item the value belongs to; if the tag is not an Int, no callback is made. Each bind
 * detaches any AllowedSymbolsFilter left from the previous item before it may attach a new one
 * built from macroContainers and macroStyles.
 */
package app.list.holder

import app.validation.AllowedSymbolsFilter
import app.listitem.ListItem
import app.ui.binding9.ListItemTextInputColorBinding

class TextInputColorViewHolder(val binding: ListItemTextInputColorBinding) : ListItemViewHolder(binding.rootView) {

    var onColorClick: ((Int) -> Unit)? = null
    var onTextValidation: ((tag: Int, value: String, error: String?) -> Unit)? = null
    /**
     * Holds the filter attached to editText for the currently bound item, or null when none is
     * attached.
     */
    private var symbolsFilter: AllowedSymbolsFilter? = null

    init {
        binding.rootView.onColorClickListener = { onColorClick?.invoke(it) }
        binding.rootView.textInput.setOnTextValidationChanged { value, error ->
            (binding.rootView.textInput.tag as? Int)?.let {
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
        binding.rootView.apply {
            if (item.labelResId != -1) {
                setLabel(item.labelResId)
            } else {
                setLabel(item.label)
            }
            setCircleColor(item.colorId, item.color)
        }
        binding.rootView.textInput.apply {
            // The tag is set before setText, so it already holds this item's id for any validation
            // that follows.
            tag = item.id
            if (item.hintResId != -1) {
                setHint(item.hintResId)
            } else {
                setHint(item.hint)
            }
            if (item.invalidErrorResId != -1) {
                // Both errors are resolved to strings here; a resource id of -1 clears them with
                // null.
                setInvalidError(resources.getString(item.invalidErrorResId))
            } else {
                setInvalidError(null)
            }
            if (item.emptyErrorResId != -1) {
                setEmptyError(resources.getString(item.emptyErrorResId))
            } else {
                setEmptyError(null)
            }
            setAllowedSymbols(item.allowedSymbols)
            setMaxLength(item.maxLength)
            setOptional(item.isOptional)
            setRequired(item.isRequired)
            setText(item.value)
            // The old filter is detached on every bind, so a recycled holder does not keep a
            // filter from an earlier item.
            symbolsFilter?.detach()
            symbolsFilter = null
            val stateIcons = item.macroContainers
            // A filter is attached only when autoCompleteValues is non-empty and autoCompleteStyles has the
            // same size. Otherwise the field stays unfiltered.
            if (!stateIcons.isNullOrEmpty()) {
                val stateLabelColors = item.macroStyles
                // Example: three containers with three styles attach a filter; three containers
                // with two styles, or null styles, leave symbolsFilter null.
                if (stateLabelColors != null && stateIcons.size == stateLabelColors.size) {
                    symbolsFilter = AllowedSymbolsFilter.attach(editText, stateIcons, stateLabelColors)
                }
            }
        }
    }
}
