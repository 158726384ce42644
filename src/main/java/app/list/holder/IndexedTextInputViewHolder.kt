/*
 * Binds an IndexedTextInputListItem to an indexed row with a text input, setting labels, errors,
 * validation and one of four input modes picked by item.inputType. The holder keeps state across
 * bindings: the edit text's original key listener, the installed mask helper and its watcher. This
 * lets a reused row switch modes and restore or remove them. Validation results reach
 * validationCallback through notifyValidation.
 */
package app.list.holder

import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import app.listitem.ListItem
import app.mask.MaskedInputHelper
import app.ui.binding9.ListItemIndexedTextInputBinding
import app.validation.ReservedNameValidator

class IndexedTextInputViewHolder(val binding: ListItemIndexedTextInputBinding) : ListItemViewHolder(binding.root) {
    /**
     * Receives the input's Int tag, the current text and the error, which is null when valid;
     * clearListeners sets it to null.
     */
    var validationCallback: ((id: Any, value: String, validationError: String?) -> Unit)? = null
    /**
     * Captured at construction so that non-mask modes can restore it after mode 1 replaced it with
     * a digits-and-dots listener.
     */
    private val keyListener = binding.root.textInput.editText.keyListener
    /**
     * Non-null exactly while the mask helper is installed. Its null check decides whether mode 1
     * installs the helper and whether the other modes tear it down.
     */
    private var numberFormatListener: MaskedInputHelper? = null

    /**
     * Created on the first use of mode 1 and reused for every later install.
     */
    private var valueChangeListener: MaskedInputHelper.MaskWatcherListener? = null

    override fun clearListeners() {
        super.clearListeners()
        validationCallback = null
    }

    override fun bindItem(item: ListItem) {
        bindIndexedTextInput(item as ListItem.IndexedTextInputListItem)
    }

    fun bindIndexedTextInput(item: ListItem.IndexedTextInputListItem) {
        binding.root.setIndex(item.index)
        binding.root.setEndIconColor(item.endIconColor)
        if (item.endIconResId != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.endIconResId))
        } else {
            binding.root.setEndIcon(item.endIcon)
        }

        val ti = binding.root.textInput
        // The tag carries the item id to notifyValidation, which forwards it only when it is an
        // Int.
        ti.setTag(item.id)
        if (item.labelResId != -1) {
            ti.setLabel(item.labelResId)
        } else {
            ti.setLabel(item.label)
        }

        if (item.hintResId != -1) {
            ti.setHint(item.hintResId)
        } else {
            ti.setHint(item.hint)
        }

        if (item.invalidErrorResId != -1) {
            ti.setInvalidError(ti.resources.getString(item.invalidErrorResId))
        } else {
            ti.setInvalidError(null)
        }

        if (item.emptyErrorResId != -1) {
            ti.setEmptyError(ti.resources.getString(item.emptyErrorResId))
        } else {
            ti.setEmptyError(null)
        }

        ti.setValidationMode(item.validationMode)
        // A reserved-name validator is attached only for validation mode 0 with a non-null,
        // non-empty list.
        if (item.validationMode == 0) {
            val rules = item.reservedNames
            if (rules != null && rules.isNotEmpty()) {
                ti.setValidator(ReservedNameValidator(item.reservedNames))
            }
        }
        ti.setAllowedSymbols(item.allowedSymbols)
        ti.setMaxLength(item.maxLength)
        ti.setOptional(item.isOptional)
        ti.setRequired(item.isRequired)
        // inputType picks the input mode: 2 is multi-line text, 3 is a disabled single line, 1 is
        // a masked dotted-number field, and anything else is single-line text.
        when (item.inputType) {
            2 -> {
                // Tears down a mask helper left from an earlier mode-1 binding by removing its
                // text watcher and clearing the focus listener.
                if (numberFormatListener != null) {
                    ti.editText.removeTextChangedListener(numberFormatListener)
                    ti.editText.onFocusChangeListener = null
                    numberFormatListener = null
                }
                ti.editText.setKeyListener(keyListener)
                ti.editText.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_CLASS_TEXT
                ti.editText.minLines = 1
                ti.editText.maxLines = 10
                ti.editText.setSingleLine(false)
                ti.setOnTextValidationChanged { value, validationError ->
                    notifyValidation(value, validationError)
                }
            }
            // Mode 3 shows a single line with text-validation reporting turned off and the input
            // disabled.
            3 -> {
                if (numberFormatListener != null) {
                    ti.editText.removeTextChangedListener(numberFormatListener)
                    ti.editText.onFocusChangeListener = null
                    numberFormatListener = null
                }
                ti.editText.setKeyListener(keyListener)
                ti.editText.setSingleLine()
                ti.setOnTextValidationChanged(null)
                ti.setEnabled(false)
            }
            // Installs the mask only once, so a row already in mode 1 keeps its helper. Reports
            // then come from mask changes instead of text validation.
            1 -> {
                if (numberFormatListener == null) {
                    val edit = ti.editText
                    if (valueChangeListener == null) {
                        valueChangeListener = object : MaskedInputHelper.MaskWatcherListener {
                            override fun onMaskChanged(completed: Boolean, extractedValue: String, formattedValue: String) {
                                // Reports the formatted text with whatever error the input
                                // currently holds, then clears the displayed error.
                                notifyValidation(formattedValue, binding.root.textInput.validationError)
                                binding.root.textInput.clearError()
                            }
                        }
                    }
                    // Only digits and dots can be typed; the other modes restore the saved key
                    // listener.
                    edit.keyListener = DigitsKeyListener.getInstance("0123456789.")
                    numberFormatListener = MaskedInputHelper.installOn(ti.editText, "[099]{.}[099]{.}[099]{.}[099]", valueChangeListener!!)
                }
                ti.setOnTextValidationChanged(null)
            }
            else -> {
                // If we were number format before, we should remove listeners.
                if (numberFormatListener != null) {
                    ti.editText.removeTextChangedListener(numberFormatListener)
                    ti.editText.onFocusChangeListener = null
                    numberFormatListener = null
                }
                ti.editText.setKeyListener(keyListener)
                ti.editText.setSingleLine()
                ti.setOnTextValidationChanged { value, validationError ->
                    notifyValidation(value, validationError)
                }
            }
        }
        ti.setText(item.value)
    }

    private fun notifyValidation(value: String, validationError: String?) {
        // Events from an input that is not visible are ignored. A non-empty error also requests a
        // new layout of the row, while a null or empty error skips that.
        if (binding.root.textInput.visibility == View.VISIBLE) {
            val tag = binding.root.textInput.tag
            if (tag is Int) {
                validationCallback?.invoke(tag, value, validationError)
            }
            if (validationError?.isNotEmpty() == true) {
                binding.root.requestLayout()
            }
        }
    }
}
