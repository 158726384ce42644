/*
 * Binds a ListItem.TextInputWithSubtitleItem to a row with a subtitle above a text input and
 * reports edits through TextInputViewHolder2.ValueChangeListener. bindItem sets texts and
 * validation rules, then inputType picks a masked, multi-line, disabled or single-line editor, and
 * finally the end icon and the symbol filter are set. Edits reach notifyValue from either the mask
 * listener or the input's validation callback. The mask watcher, the default key listener and the
 * filter are kept in fields so a later bind can undo what an earlier one installed.
 */
package app.list.holder

import android.text.InputType
import android.text.method.DigitsKeyListener
import android.text.method.KeyListener
import android.view.View
import app.listitem.ListItem
import app.mask.MaskedInputHelper
import app.res3.ViewIds
import app.ui.binding9.ListItemTextInputWithSubtitleBinding
import app.validation.AllowedSymbolsFilter
import app.validation.ReservedNameValidator
import java.util.Locale

class TextInputSubtitleViewHolder(val binding: ListItemTextInputWithSubtitleBinding) : ListItemViewHolder(binding.rootView) {

    /**
     * This is the mask helper installed on the edit text, or null. When it is non-null, case 1 is
     * active and the other branches must remove it.
     */
    private var textWatcher: MaskedInputHelper? = null
    /**
     * Created on the first masked bind and reused afterwards; it forwards the formatted text with
     * the input's current validation error, then clears the shown error.
     */
    private var formatWatcher: MaskedInputHelper.MaskWatcherListener? = null
    /**
     * The key listener the edit text had at construction, restored by non-masked binds after case
     * 1 replaced it with a digits-and-dot listener.
     */
    private val defaultKeyListener: KeyListener

    var valueChangeListener: TextInputViewHolder2.ValueChangeListener? = null
    var itemClickCallback: ((id: Int) -> Unit)? = null

    private var autoCompleteHelper: AllowedSymbolsFilter? = null
    /**
     * Copied from the item on each bind because notifyValue runs later from listeners and needs
     * the mode of the item now shown.
     */
    private var validationMode = 0

    private val clickListener by lazy {
        // Calls itemClickCallback only when the clicked view carries an Int under
        // ViewIds.tagItemId; bind stores the item id under that key on the edit text.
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
        bindItem(item as ListItem.TextInputWithSubtitleItem)
    }

    fun bindItem(item: ListItem.TextInputWithSubtitleItem) {
        val cont = binding.rootView
        cont.setSubtitleMode(item.subtitleMode)
        if (item.subtitleResId != -1) {
            cont.setSubtitle(item.subtitleResId)
        } else {
            cont.setSubtitle(item.subtitle)
        }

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
        // Here validationMode drives validation; reserved names apply only in mode 0 with a non-empty
        // list.
        if (item.validationMode == 0 && !item.reservedNames.isNullOrEmpty()) {
            input.setValidator(ReservedNameValidator(item.reservedNames))
        }

        input.setAllowedSymbols(item.allowedSymbols)
        input.setMaxLength(item.maxLength)
        input.setOptional(item.isOptional)
        input.setRequired(item.isRequired)

        when (item.inputType) {
            // Masked input in the form of four dot-separated numbers
            1 -> {
                // The mask is installed only once per holder, so rebinding another masked item
                // does not stack watchers on the same edit text.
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

            // Multi-line text: the default key listener is restored, the input type gets the
            // multi-line flag, and the view shows between 1 and 10 lines.
            2 -> {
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
                editText.setSingleLine(false)
                input.setOnTextValidationChanged { text, error ->
                    notifyValue(text, error)
                }
            }

            // Read-only display: single line, no validation callback and the input disabled, so
            // this row has no path to notifyValue.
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
                // Any other inputType, including 0, gives a plain single-line input that reports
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
            // For example, inputType 2 with maxLines 3 ends at 3 lines instead of 10, while 0
            // keeps the branch's setting.
            input.editText.maxLines = item.maxLines
        }

        // The value is set after the input kind is configured, so the mask or validation callback
        // installed above is already attached.
        input.setText(item.value)

        if (item.endIconResId == -1) {
            input.clearEndIcon()
        } else {
            // Stores the item id for clickListener to read; the icon itself is a string resolved
            // from endIconResId.
            input.editText.setTag(ViewIds.tagItemId, item.id)
            val endIcon = input.resources.getString(item.endIconResId)
            input.setEndIcon(endIcon, clickListener)
        }

        // The old filter is detached on every bind; a new one is attached only when title is
        // non-empty and its size matches autoCompleteStyles.
        autoCompleteHelper?.detach()
        autoCompleteHelper = null
        // A filter is attached only when macroContainers is non-empty, macroStyles is non-null and
        // both have the same size. For example, two containers with two styles attach, but two
        // with three do not.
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
            // Locale.ENGLISH keeps the lower-casing independent of the device locale, e.g. "ABC"
            // becomes "abc".
            valueChangeListener?.onValueChanged(
                binding.rootView.textInput,
                text.lowercase(Locale.ENGLISH),
                errorMessage
            )
        } else {
            valueChangeListener?.onValueChanged(binding.rootView.textInput, text, errorMessage)
        }
        if (!errorMessage.isNullOrEmpty()) {
            // A non-empty error asks the row to be measured and laid out again; a null or empty
            // error skips this.
            binding.rootView.requestLayout()
        }
    }
}
