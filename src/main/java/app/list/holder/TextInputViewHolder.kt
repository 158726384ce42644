/*
 * Binds a text-input row that has an index, a start icon and an end icon, and reports edits upward
 * as (id, value, error) through valueListener. Each bind reconfigures the reused input from the
 * item: label, hint, error texts, validation, symbol and length limits, and then one of four input
 * modes chosen by inputType. The masked mode installs a MaskedInputHelper once and keeps it across
 * binds until another mode removes it; textWatcher records whether the mask is attached. The
 * item's value is written last, once the mode is configured.
 */
package app.list.holder

import android.text.InputType
import android.text.method.DigitsKeyListener
import androidx.core.view.isVisible
import app.listitem.ListItem
import app.mask.MaskedInputHelper
import app.mask.MaskedInputHelper.MaskWatcherListener
import app.ui.binding9.IndexedIconTextInputItemBinding
import app.validation.ReservedNameValidator

class TextInputViewHolder(val binding: IndexedIconTextInputItemBinding) :
    ListItemViewHolder(binding.rootView) {

    /**
     * Captured at construction so the plain modes can restore it after the masked mode swaps in a
     * digits-and-dot key listener.
     */
    private val defaultKeyListener = binding.rootView.textInput.editText.keyListener

    private var valueListener: ((id: Any?, value: String?, error: String?) -> Unit)? = null
    var iconClickListener: ((id: Int) -> Unit)? = null
        private set

    init {
        // Registered once for the holder's lifetime. It reads iconClickListener when a click
        // happens, so setting or clearing that field takes effect without registering again.
        binding.rootView.setOnIconClickListener { id ->
            iconClickListener?.invoke(id)
        }
    }

    /**
     * textWatcher is non-null exactly while the mask is attached to the edit text. formatListener
     * is built once and reused for later installs.
     */
    private var textWatcher: MaskedInputHelper? = null
    private var formatListener: MaskWatcherListener? = null

    fun setOnValueListener(listener: ((id: Any?, value: String?, error: String?) -> Unit)?) {
        this.valueListener = listener
    }

    fun setOnIconClickListener(listener: ((id: Int) -> Unit)?) {
        this.iconClickListener = listener
    }

    /**
     * Reports only while the input is visible and only when its tag is an Int. Because bindItem
     * sets the tag to item.id, an id that is not an Int suppresses the callback. A non-empty error
     * also requests a layout pass.
     */
    private fun notifyValueChanged(newValue: String?, error: String?) {
        if (binding.rootView.textInput.isVisible) {
            val tag = binding.rootView.textInput.tag
            if (tag is Int) {
                valueListener?.invoke(tag, newValue, error)
            }

            if (!error.isNullOrEmpty()) {
                binding.rootView.requestLayout()
            }
        }
    }

    /**
     * Dropping valueListener also silences the validation and mask callbacks, since both report
     * through notifyValueChanged and its null-safe invoke.
     */
    override fun clearListeners() {
        super.clearListeners()
        iconClickListener = null
        valueListener = null
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.IndexedIconTextInputListItem)
    }

    fun bindItem(item: ListItem.IndexedIconTextInputListItem) {

        binding.rootView.setIndex(item.index)

        binding.rootView.setEndIconColor(item.endIconColor)

        // -1 means no resource, so the end icon comes from the item's plain string; the label and
        // hint below follow the same rule.
        if (item.endIconResId != -1) {
            binding.rootView.setEndIcon(
                binding.rootView.resources.getString(item.endIconResId)
            )
        } else {
            binding.rootView.setEndIcon(item.endIcon)
        }

        binding.rootView.setIconAndTag(
            item.icon,
            item.iconColor,
            item.iconPickerClickId
        )

        binding.rootView.textInput.tag = item.id
        if (item.labelResId != -1) {
            binding.rootView.textInput.setLabel(item.labelResId)
        } else {
            binding.rootView.textInput.setLabel(item.label)
        }

        if (item.hintResId != -1) {
            binding.rootView.textInput.setHint(item.hintResId)
        } else {
            binding.rootView.textInput.setHint(item.hint)
        }

        // Errors are set to null when absent, so error texts from a previously bound item do not
        // carry over.
        if (item.invalidErrorResId != -1) {
            binding.rootView.textInput.setInvalidError(
                binding.rootView.textInput.resources.getString(
                    item.invalidErrorResId
                )
            )
        } else {
            binding.rootView.textInput.setInvalidError(null)
        }

        if (item.emptyErrorResId != -1) {
            binding.rootView.textInput.setEmptyError(
                binding.rootView.textInput.resources.getString(
                    item.emptyErrorResId
                )
            )
        } else {
            binding.rootView.textInput.setEmptyError(null)
        }

        binding.rootView.textInput.setValidationMode(item.validationMode)
        // A reserved-name validator is installed only in validation mode 0 with a non-empty list.
        // Otherwise this bind does not call setValidator.
        if (item.validationMode == 0) {
            if (!item.reservedNames.isNullOrEmpty()) {
                binding.rootView.textInput.setValidator(
                    ReservedNameValidator(
                        item.reservedNames
                    )
                )
            }
        }

        binding.rootView.textInput.setAllowedSymbols(item.allowedSymbols)
        binding.rootView.textInput.setMaxLength(item.maxLength)
        binding.rootView.textInput.setOptional(item.isOptional)
        binding.rootView.textInput.setRequired(item.isRequired)

        // Modes: 2 is multi-line text, 1 is masked digits-and-dots input, 3 is a disabled single
        // line, and any other value is single-line text.
        when (item.inputType) {
            2 -> {
                // Each non-masked mode first removes the mask watcher and its focus listener;
                // otherwise the mask would keep reformatting the text.
                if (textWatcher != null) {
                    binding.rootView.textInput.editText.removeTextChangedListener(textWatcher)
                    binding.rootView.textInput.editText.setOnFocusChangeListener(null)
                    textWatcher = null
                }

                binding.rootView.textInput.editText.keyListener = defaultKeyListener
                binding.rootView.textInput.editText.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE
                binding.rootView.textInput.editText.minLines = 1
                // Lets the field grow from one line up to ten.
                binding.rootView.textInput.editText.maxLines = 10
                binding.rootView.textInput.editText.isSingleLine = false
                binding.rootView.textInput.setOnTextValidationChanged { string, error ->
                    notifyValueChanged(
                        string,
                        error
                    )
                }
            }

            1 -> {
                // Installs only when no mask is attached, so binding mode 1 twice in a row keeps
                // the existing helper instead of stacking watchers.
                if (textWatcher == null) {
                    if (formatListener == null) {
                        formatListener = object : MaskWatcherListener {
                            override fun onMaskChanged(
                                complete: Boolean,
                                extractedValue: String,
                                formattedValue: String
                            ) {
                                // Each mask change reports the formatted text with the current
                                // validation error, then clears the error shown on the field.
                                notifyValueChanged(
                                    formattedValue,
                                    binding.rootView.textInput.validationError
                                )
                                binding.rootView.textInput.clearError()
                            }
                        }
                    }

                    binding.rootView.textInput.editText.keyListener =
                        DigitsKeyListener.getInstance("0123456789.")

                    // IPv4 address mask
                    textWatcher = MaskedInputHelper.installOn(
                        binding.rootView.textInput.editText,
                        "[099]{.}[099]{.}[099]{.}[099]",
                        formatListener
                    )
                }

                // Validation callbacks are off in this mode, so values reach valueListener only
                // through the mask listener.
                binding.rootView.textInput.setOnTextValidationChanged(null)
            }

            3 -> {
                if (textWatcher != null) {
                    binding.rootView.textInput.editText.removeTextChangedListener(textWatcher)
                    binding.rootView.textInput.editText.setOnFocusChangeListener(null)
                    textWatcher = null
                }

                binding.rootView.textInput.editText.keyListener = defaultKeyListener
                binding.rootView.textInput.editText.setSingleLine()
                binding.rootView.textInput.setOnTextValidationChanged(null)
                binding.rootView.textInput.isEnabled = false
            }

            else -> {
                if (textWatcher != null) {
                    binding.rootView.textInput.editText.removeTextChangedListener(textWatcher)
                    binding.rootView.textInput.editText.setOnFocusChangeListener(null)
                    textWatcher = null
                }

                binding.rootView.textInput.editText.keyListener = defaultKeyListener
                binding.rootView.textInput.editText.setSingleLine()
                binding.rootView.textInput.setOnTextValidationChanged { string, error ->
                    notifyValueChanged(
                        string,
                        error
                    )
                }
            }
        }

        binding.rootView.textInput.setText(item.value)
    }
}
