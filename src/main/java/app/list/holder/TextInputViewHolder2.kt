/*
 * Binds a ListItem.TextInputListItem to one text input and reports edits through the
 * ValueChangeListener declared below, which the subtitle holder also uses. bindItem applies
 * labels, hints, errors and validation rules, then lets inputType choose a masked, multi-line,
 * wrapping, disabled or plain editor. After that it sets the end icon, a Done IME action and the
 * symbol filter. Callbacks route through notifyValue, which applies the stored validationMode.
 * Fields keep the mask watcher, the original key listener and the filter so each bind can undo the
 * previous one.
 */
package app.list.holder

import android.text.InputType
import android.text.method.DigitsKeyListener
import android.text.method.KeyListener
import android.view.View
import android.view.inputmethod.EditorInfo
import app.listitem.ListItem
import app.mask.MaskedInputHelper
import app.res3.ViewIds
import app.resources5.ResourceIds
import app.ui.binding9.ListItemTextInputBinding
import app.validation.AllowedSymbolsFilter
import app.validation.ReservedNameValidator
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import java.util.Locale

class TextInputViewHolder2(val binding: ListItemTextInputBinding) : ListItemViewHolder(binding.rootView) {

    /**
     * Non-null while the mask from case 1 is installed; the other branches remove it and its focus
     * listener before reconfiguring.
     */
    private var textWatcher: MaskedInputHelper? = null
    /**
     * Built once on the first masked bind and reused; it reports the formatted text with the
     * input's current validation error, then clears the error display.
     */
    private var formatWatcher: MaskedInputHelper.MaskWatcherListener? = null
    /**
     * Captured at construction so binds after a masked one can restore it in place of the
     * digits-and-dot listener.
     */
    private val defaultKeyListener: KeyListener

    var valueChangeListener: ValueChangeListener? = null
    var itemClickCallback: ((id: Int) -> Unit)? = null

    private var autoCompleteHelper: AllowedSymbolsFilter? = null
    private var validationMode = 0

    private val clickListener by lazy {
        // Calls itemClickCallback only if the clicked view has an Int under ViewIds.tagItemId,
        // which bind sets to the item id on the edit text; otherwise the click is ignored.
        View.OnClickListener {
            val id = it.getTag(ViewIds.tagItemId)
            if (id is Int) {
                itemClickCallback?.invoke(id)
            }
        }
    }

    init {
        defaultKeyListener = binding.rootView.textInput.editText.keyListener
    }

    override fun clearListeners() {
        super.clearListeners()
        valueChangeListener = null
        itemClickCallback = null
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TextInputListItem)
    }

    fun bindItem(item: ListItem.TextInputListItem) {
        val input = binding.rootView.textInput
        if (item.labelResId != -1) {
            input.setLabel(item.labelResId)
        } else {
            input.setLabel(item.label)
        }
        input.setLabelVisibility(item.isLabelVisible)

        if (item.hintResId != -1) {
            input.setHint(item.hintResId)
        } else {
            input.setHint(item.hint)
        }

        if (item.invalidErrorResId != -1) {
            input.setInvalidError(input.resources.getString(item.invalidErrorResId))
        } else {
            input.setInvalidError(null)
        }

        if (item.emptyErrorResId != -1) {
            input.setEmptyError(input.resources.getString(item.emptyErrorResId))
        } else {
            input.setEmptyError(null)
        }

        validationMode = item.validationMode
        input.setValidationMode(item.validationMode)
        // The validator is set only in mode 0 with at least one reserved name, so mode 0 with an
        // empty list sets none in this bind.
        if (item.validationMode == 0 && !item.reservedNames.isNullOrEmpty()) {
            input.setValidator(ReservedNameValidator(item.reservedNames))
        }

        input.setAllowedSymbols(item.allowedSymbols)
        input.setMaxLength(item.maxLength)
        input.setOptional(item.isOptional)
        input.setRequired(item.isRequired)

        // inputType picks the input kind. Every branch except 1 removes any mask watcher and
        // its focus listener and restores the default key listener, so a reused view loses the
        // digits-only filter.
        when (item.inputType) {
            // Masked input in the form of four dot-separated numbers
            1 -> {
                // Only the first masked bind installs the watcher; rebinding another masked item
                // keeps it rather than adding a second one.
                if (textWatcher == null) {
                    val editText = input.editText
                    if (formatWatcher == null) {
                        formatWatcher = MaskedInputHelper.MaskWatcherListener { _, _, formatted ->
                            notifyValue(formatted, binding.rootView.textInput.validationError)
                            binding.rootView.textInput.clearError()
                        }
                    }
                    editText.keyListener = DigitsKeyListener.getInstance("0123456789.")
                    textWatcher = MaskedInputHelper.installOn(editText, "[099]{.}[099]{.}[099]{.}[099]", formatWatcher)
                }
                // With the validation callback removed, values reach notifyValue only through the
                // mask listener.
                input.setOnTextValidationChanged(null)
            }

            4 -> {
                if (textWatcher != null) {
                    input.editText.removeTextChangedListener(textWatcher)
                    input.editText.onFocusChangeListener = null
                    textWatcher = null
                }
                input.editText.keyListener = defaultKeyListener
                val editText = input.editText
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                editText.minLines = 1
                editText.maxLines = 10
                input.setOnTextValidationChanged { text, error ->
                    notifyValue(text, error)
                }
            }

            2 -> {
                if (textWatcher != null) {
                    input.editText.removeTextChangedListener(textWatcher)
                    input.editText.onFocusChangeListener = null
                    textWatcher = null
                }
                input.editText.keyListener = defaultKeyListener
                val editText = input.editText
                // setSingleLine runs first, and the line limits and
                // setHorizontallyScrolling(false) after it take precedence, so long text wraps
                // onto up to 10 lines.
                editText.setSingleLine()
                editText.minLines = 1
                editText.maxLines = 10
                editText.setHorizontallyScrolling(false)
                input.setOnTextValidationChanged { text, error ->
                    notifyValue(text, error)
                }
            }

            3 -> {
                if (textWatcher != null) {
                    input.editText.removeTextChangedListener(textWatcher)
                    input.editText.onFocusChangeListener = null
                    textWatcher = null
                }
                input.editText.keyListener = defaultKeyListener

                val editText = input.editText
                editText.setSingleLine()
                input.setOnTextValidationChanged(null)
                input.isEnabled = false
            }

            else -> {
                // Any other inputType, 0 included, gives a plain single-line input that reports
                // every validation change.
                if (textWatcher != null) {
                    input.editText.removeTextChangedListener(textWatcher)
                    input.editText.onFocusChangeListener = null
                    textWatcher = null
                }
                val editText = input.editText
                editText.keyListener = defaultKeyListener
                editText.setSingleLine()
                input.setOnTextValidationChanged { text, error ->
                    notifyValue(text, error)
                }
            }
        }
        // A line limit of the item overrides the input kind's own.
        if (item.maxLines > 0) {
            // For example, inputType 4 with maxLines 3 shows at most 3 lines instead of 10, while
            // 0 keeps the branch's limit.
            input.editText.maxLines = item.maxLines
        }

        input.setText(item.value)

        if (item.endIconResId == -1) {
            input.clearEndIcon()
        } else {
            // Stores the item id for clickListener; the icon is a string looked up from
            // endIconResId.
            input.editText.setTag(ViewIds.tagItemId, item.id)
            val endIcon = input.resources.getString(item.endIconResId)
            input.setEndIcon(endIcon, clickListener)
        }

        // Every input kind gets a Done action labelled from ResourceIds.actionDone.
        input.editText.setImeActionLabel(
            input.editText.resources.getString(ResourceIds.actionDone),
            EditorInfo.IME_ACTION_DONE
        )
        input.editText.imeOptions = EditorInfo.IME_ACTION_DONE

        // The previous filter is detached on every bind so a reused row does not keep the last
        // item's symbols. A new one is attached only when subtitle is non-empty and matches
        // autoCompleteStyles in size.
        autoCompleteHelper?.detach()
        autoCompleteHelper = null
        // A filter is attached only with non-empty macroContainers, non-null macroStyles and equal
        // sizes. For example, 3 containers and 3 styles attach, but 3 and 2 do not.
        if (!item.macroContainers.isNullOrEmpty() && item.macroStyles != null && item.macroContainers.size == item.macroStyles.size) {
            autoCompleteHelper = AllowedSymbolsFilter.attach(
                input.editText,
                item.macroContainers,
                item.macroStyles
            )
        }
    }

    private fun notifyValue(text: String, errorMessage: String?) {
        // Validation mode 5 reports the value in lower case
        if (validationMode == 5) {
            // Lower-casing with Locale.ENGLISH gives the same result on every device locale, e.g.
            // "Name" becomes "name".
            valueChangeListener?.onValueChanged(
                binding.rootView.textInput,
                text.lowercase(Locale.ENGLISH),
                errorMessage
            )
        } else {
            valueChangeListener?.onValueChanged(binding.rootView.textInput, text, errorMessage)
        }
        if (!errorMessage.isNullOrEmpty()) {
            // Only a non-empty error triggers a new measure and layout of the row.
            binding.rootView.requestLayout()
        }
    }

    /**
     * Receives the text input that changed, its value (lower-cased in validation mode 5) and the
     * error message, which may be null.
     */
    interface ValueChangeListener {
        fun onValueChanged(textInput: ZenbefenTextInputLayout, value: String, errorMessage: String?)
    }
}
