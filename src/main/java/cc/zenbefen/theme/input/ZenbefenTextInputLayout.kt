/*
 * Wraps a Material edit text with a label above it and an error line below it, and validates the
 * typed value. The value is checked for required-ness, minimum length and an optional pluggable
 * validator. A main-looper handler re-runs validation 700 ms after typing pauses, but only once
 * the field has left the `empty` state. Losing focus, or the keyboard hiding on a focused required
 * field, also triggers validation. Each result either shows an error or clears it, and is reported
 * through an edit-layout callback. Input is limited by a length filter, an optional symbol-mask
 * filter and, for event names, a space-to-underscore filter. Configuration survives state saving
 * through `LayoutSavedState`.
 */
package cc.zenbefen.theme.input

import com.zenbefen.android.R

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.TextViewCompat
import cc.zenbefen.theme.material.ZenbefenMaterialEditText
import cc.zenbefen.theme.utils.BooleanCallback
import app.ui.binding9.EditTextDualTextBinding
import java.util.Locale
import org.apache.commons.lang3.ArrayUtils
import validation.ValidatedInput
import app.validation.AnalyticsEventNameValidator
import app.validation.EmailValidator
import app.validation.InputValidatorBase
import validators.NumericValidator
import validators.PhoneValidator
import app.validation.SpaceToUnderscoreFilter
import app.validation.StreamSchemeValidator
import app.validation.WebOrAssetSchemeValidator
import app.validation.ZipCodeValidator
import com.zenbefen.android.R as StringsR

/**
 * Configured from XML attributes in `initView`. The inner views come from the
 * `edit_text_dual_text` layout: `firstText` is the label, `editText` is the input and `secondText`
 * is the error line.
 */
class ZenbefenTextInputLayout : LinearLayout, ValidatedInput {
    /**
     * Last value passed to `setText`; it is saved and restored with the instance state.
     */
    private var text: CharSequence? = null
    private lateinit var binding: EditTextDualTextBinding
    /**
     * When null, `computeError` only checks required-ness and minimum length.
     */
    private var validator: InputValidatorBase? = null
    private var validationWatcher: TextWatcher? = null
    /**
     * Receives the current text and its error, or null, after every edit once
     * `setOnTextValidationChanged` installs its watcher.
     */
    private var validationListener: ((String, String?) -> Unit)? = null
    /**
     * While true and the field is not required, `updateLabel` shows the label through the
     * `label_optional` format. The field starts true, but the XML path overwrites it with an
     * attribute that defaults to false.
     */
    private var optional = true
    /**
     * Called with false when an error is shown or external validation is pending, and with true
     * when the value passes.
     */
    private var editLayoutListener: BooleanCallback? = null
    private var keyboardVisible = false
    /**
     * Set by `markExternalPending` when a required field passes local checks but
     * `externalValidation` is off. It is cleared when an error is shown or external validation is
     * switched on.
     */
    private var pendingValidation = false

    /**
     * Decides whether a valid required field reports success directly (true) or is left pending
     * (false).
     */
    private var externalValidation = false

    /**
     * Stays true until the field first loses focus, an error is set, or `setText` receives
     * non-empty text. While true, typing does not schedule the delayed revalidation, so a fresh
     * field is not flagged mid-entry.
     */
    private var empty = true
    private var emptyError: String? = null
    private var invalidError: String? = null
    /**
     * Kept so `setMaxLength` can remove the previous instance from the filter array before adding
     * a new one.
     */
    private var lengthFilter: LengthFilter? = null
    private var maxLength = 255
    private var minLength = 0
    private var labelVisible = true
    private var label: CharSequence? = null
    private var hint: String? = null
    /**
     * Bit mask of allowed character classes decoded by `AllowedSymbolsFilter.applyMask`; 0 means
     * no symbol filter is installed.
     */
    private var allowedSymbols = 0
    private var allowedSymbolsFilter: AllowedSymbolsFilter? = null
    private var required = false

    /**
     * Posts message 100 to trigger a delayed `revalidate`. It is created first in `initView`
     * because `textWatcher` and `clearError` use it.
     */
    private lateinit var messageHandler: Handler

    /**
     * Debounces validation of typed text. Every keystroke cancels the pending check, and once the
     * field is no longer `empty` it schedules a new one.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
            // Drops any revalidation scheduled by the previous keystroke so it cannot fire
            // mid-edit.
            messageHandler.removeMessages(100)
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            // Validate again once typing has paused for a while
            if (!empty) {
                messageHandler.removeMessages(100)
                messageHandler.sendEmptyMessageDelayed(100, 700)
            }
            // While an error is visible, it is hidden as soon as the text becomes valid, without
            // waiting for the debounce. A still-invalid value keeps the old message until the
            // delayed revalidation replaces it.
            if (binding.secondText.visibility == VISIBLE) {
                if (computeError(editable.toString()) == null) {
                    clearError()
                }
            }
        }
    }

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView(context, attributeSet)
    }

    private fun initView(context: Context, attributeSet: AttributeSet?) {
        // Only message 100 is handled. Returning false for any other `what` lets the handler's
        // default processing run.
        messageHandler = Handler(Looper.getMainLooper()) { message: Message ->
            if (message.what == 100) {
                revalidate()
                return@Handler true
            }
            false
        }
        orientation = VERTICAL
        // Attaches the inflated children directly to this vertical layout. `bind(this)` then
        // resolves them by ID.
        LayoutInflater.from(context).inflate(R.layout.edit_text_dual_text, this, true)
        binding = EditTextDualTextBinding.bind(this)
        binding.editText.setOnFocusChangeListener { view: View?, isFocus: Boolean ->
            handleFocusChange(
                view,
                isFocus
            )
        }
        // Added before any attributes are applied. `setText` later detaches and reattaches this
        // watcher so programmatic text does not schedule validation.
        binding.editText.addTextChangedListener(textWatcher)
        // Default 255-character limit, appended to whatever filters the edit text already has. An
        // XML `maxLength` attribute replaces it through `setMaxLength`.
        lengthFilter = LengthFilter(maxLength)
        binding.editText.filters = ArrayUtils.add(binding.editText.filters, lengthFilter)
        var allowedSymbolsMask = 0
        var autofillHint: String? = null
        if (attributeSet != null) {
            // Values that need the label or appearance resources are collected into locals here
            // and applied only after the typed array is recycled.
            val ta = context.obtainStyledAttributes(attributeSet, R.styleable.ZenbefenTextInputLayout)
            var labelId = -1
            var errorColor = -1
            var labelAppearanceId = -1
            var labelColor: Int? = null
            var errorAppearanceId = -1
            var validationMode = VALIDATION_MODE_NONE
            try {
                labelId = ta.getResourceId(R.styleable.ZenbefenTextInputLayout_label, -1)
                autofillHint = ta.getString(R.styleable.ZenbefenTextInputLayout_autofillHint)
                // Null means no attribute was given, so the label keeps the color from its text
                // appearance.
                labelColor = if (ta.hasValue(R.styleable.ZenbefenTextInputLayout_labelTextColor)) ta.getColor(R.styleable.ZenbefenTextInputLayout_labelTextColor, 0) else null
                labelAppearanceId = ta.getResourceId(R.styleable.ZenbefenTextInputLayout_labelTextAppearance, -1)
                errorColor = ta.getColor(R.styleable.ZenbefenTextInputLayout_errorTextColor, -1)
                errorAppearanceId = ta.getResourceId(R.styleable.ZenbefenTextInputLayout_errorTextAppearance, -1)
                emptyError = ta.getString(R.styleable.ZenbefenTextInputLayout_emptyError)
                invalidError = ta.getString(R.styleable.ZenbefenTextInputLayout_invalidError)
                optional = ta.getBoolean(R.styleable.ZenbefenTextInputLayout_optional, false)

                // Defaults to `VALIDATION_MODE_NONE`. The mode is applied through
                // `setValidationMode` after recycling.
                validationMode = ta.getInt(R.styleable.ZenbefenTextInputLayout_validationMode, VALIDATION_MODE_NONE)
                allowedSymbolsMask = ta.getInt(R.styleable.ZenbefenTextInputLayout_allowedSymbols, 0)

                hint = ta.getString(R.styleable.ZenbefenTextInputLayout_hint)

                binding.editText.setHint(hint)

                val imeActionLabel = ta.getString(R.styleable.ZenbefenTextInputLayout_imeActionLabel)
                if (imeActionLabel != null) {
                    binding.editText.setImeActionLabel(
                        imeActionLabel,
                        ta.getInteger(R.styleable.ZenbefenTextInputLayout_imeActionId, 0)
                    )
                }

                binding.editText.imeOptions =
                    ta.getInteger(R.styleable.ZenbefenTextInputLayout_imeOptions, EditorInfo.IME_NULL)

                val inputType = ta.getInteger(
                    R.styleable.ZenbefenTextInputLayout_inputType,
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                )


                binding.editText.inputType = inputType

                val maxLines = ta.getInteger(R.styleable.ZenbefenTextInputLayout_maxLines, -1)
                if (maxLines > 0) {
                    binding.editText.maxLines = maxLines
                }

                val minLines = ta.getInteger(R.styleable.ZenbefenTextInputLayout_minLines, -1)
                if (minLines > 0) {
                    binding.editText.minLines = minLines
                }

                val gravity =
                    ta.getInteger(R.styleable.ZenbefenTextInputLayout_gravity, Gravity.START or Gravity.CENTER_VERTICAL)
                binding.editText.gravity = gravity

                val maxLen = ta.getInteger(R.styleable.ZenbefenTextInputLayout_maxLength, -1)
                if (maxLen > 0) {
                    // Replaces the default 255 filter. Non-positive values leave it in place.
                    setMaxLength(maxLen)
                }

                val minLen = ta.getInteger(R.styleable.ZenbefenTextInputLayout_minLength, -1)
                if (minLen > 0) {
                    setMinLength(minLen)
                }

                val colorStateList = ta.getColorStateList(R.styleable.ZenbefenTextInputLayout_iconColor)
                if (colorStateList != null) {
                    binding.editText.setIconColorStateList(colorStateList)
                }

                val iconStart = ta.getString(R.styleable.ZenbefenTextInputLayout_startIcon)
                if (iconStart != null) {
                    binding.editText.setStartIcon(iconStart)
                }

                val iconEnd = ta.getString(R.styleable.ZenbefenTextInputLayout_endIcon)
                if (iconEnd != null) {
                    binding.editText.setEndIcon(iconEnd)
                }

                // Runs before `label` is assigned below, so its `updateLabel` sees no label; the
                // final `updateLabel` call at the end of `initView` covers that.
                setRequired(ta.getBoolean(R.styleable.ZenbefenTextInputLayout_required, false))

                // The same horizontal margin is applied to the input and the error line so they
                // stay aligned. The label's margins are left unchanged.
                val margins = ta.getDimensionPixelSize(R.styleable.ZenbefenTextInputLayout_horizontalMargin, 0)
                if (margins > 0) {
                    val marginLayoutParams1 =
                        binding.editText.layoutParams as ViewGroup.MarginLayoutParams
                    marginLayoutParams1.marginStart = margins
                    marginLayoutParams1.marginEnd = margins
                    binding.editText.layoutParams = marginLayoutParams1

                    val marginLayoutParams2 =
                        binding.secondText.layoutParams as ViewGroup.MarginLayoutParams
                    marginLayoutParams2.marginStart = margins
                    marginLayoutParams2.marginEnd = margins
                    binding.secondText.layoutParams = marginLayoutParams2
                }
            } finally {
                // Recycled in `finally` so the typed array is released even if reading an
                // attribute throws.
                ta.recycle()
            }
            if (labelAppearanceId != -1) {
                TextViewCompat.setTextAppearance(binding.firstText, labelAppearanceId)
            }
            if (labelColor != null) {
                binding.firstText.setTextColor(labelColor)
            }
            if (errorAppearanceId != -1) {
                TextViewCompat.setTextAppearance(binding.secondText, errorAppearanceId)
            }
            if (errorColor != -1) {
                binding.secondText.setTextColor(errorColor)
            }
            // `label` is only set when the attribute holds a resource ID; a literal string is not
            // read.
            if (labelId != -1) {
                label = context.getString(labelId)
            }
            // Only reached when attributes exist. A view built in code starts with no validator.
            setValidationMode(validationMode)
        }
        // With a mask of 0 this returns early, because `allowedSymbols` already starts at 0, so no
        // filter is added.
        setAllowedSymbols(allowedSymbolsMask)
        if (autofillHint != null) {
            ViewCompat.setAutofillHints(binding.editText, autofillHint)
            // The importance flag is set only on API 26 and up, the first level with the autofill
            // framework.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ViewCompat.setImportantForAutofill(binding.editText, View.IMPORTANT_FOR_AUTOFILL_YES)
            }
        }
        // Applies the label, optional suffix and label-derived hint once every attribute,
        // including `required`, has been read.
        updateLabel(label, labelVisible)
    }

    /**
     * Only losing focus matters. Leaving `empty` here enables debounced revalidation for all later
     * typing.
     */
    private fun handleFocusChange(view: View?, isFocus: Boolean) {
        if (!isFocus) {
            empty = false
            revalidate()
        }
    }

    private fun revalidate() {
        validate()
    }

    /**
     * `title` decides whether a label is shown, but the optional and hint texts are built from the
     * `label` field. An empty or null title hides the label view whatever `visible` says.
     */
    private fun updateLabel(title: CharSequence?, visible: Boolean) {
        var label = title
        if (label != null && !label.isEmpty()) {
            // A required field never gets the optional wording, even when `optional` is true.
            if (optional && !isRequired()) {
                label = resources.getString(StringsR.string.label_optional, this.label)
            }
            // The label-based hint is used only when no explicit `hint` was set. For example, a
            // label "Email" becomes the `hint_message_colon` text formatted with "Email".
            if (hint.isNullOrEmpty()) {
                if (!this.label.isNullOrEmpty()) {
                    val hintText = resources.getString(StringsR.string.hint_message_colon, this.label)
                    (binding.editText as EditText).hint = hintText
                }
            }

            binding.firstText.text = label
            // Visibility is written only when it changes, which avoids redundant layout requests.
            if (visible) {
                if (binding.firstText.visibility != VISIBLE) {
                    binding.firstText.visibility = VISIBLE
                }
            } else {
                if (binding.firstText.visibility != GONE) {
                    binding.firstText.visibility = GONE
                }
            }
        } else {
            if (binding.firstText.visibility != GONE) {
                binding.firstText.visibility = GONE
            }
        }
    }

    /**
     * Computes the validation error message for the given text, or `null` if valid.
     * Checks emptiness (if required), then min length, then custom validator.
     */
    private fun computeError(text: String?): String? {
        // Emptiness and minimum length are checked only for required fields. For a required field
        // with label "Name", minLength 3 and text " ab ", the trimmed length is 2, which is below
        // 3, so the `error_min_length` text is returned with "Name" and 3.
        if (isRequired()) {
            val trimmed = text?.trim()?.toString()
            if (trimmed.isNullOrEmpty()) {
                return emptyError ?: if (label.isNullOrEmpty()) {
                    resources.getString(StringsR.string.error_required)
                } else {
                    resources.getString(
                        StringsR.string.error_field_required,
                        this.label.toString().lowercase(Locale.ROOT)
                    )
                }
            }
            // `text!!` cannot fail here because a null or blank value already returned the empty
            // error above.
            if (minLength > 0) {
                val trimmedLength = text!!.trim().length
                if (trimmedLength < minLength) {
                    val fieldName = label.takeIf { !it.isNullOrEmpty() } ?: resources.getString(StringsR.string.this_field)
                    return resources.getString(StringsR.string.error_min_length, fieldName, minLength)
                }
            }
        }
        // An optional field that is empty skips the validator and passes. An optional field with
        // text must still satisfy the validator.
        if (isRequired() || !text.isNullOrEmpty()) {
            val activeValidator = validator
            if (activeValidator != null && !activeValidator.isValid(text)) {
                return invalidError ?: if (label.isNullOrEmpty()) {
                    resources.getString(StringsR.string.error_invalid)
                } else {
                    resources.getString(
                        StringsR.string.error_field_invalid,
                        this.label.toString().lowercase(Locale.ROOT)
                    )
                }
            }
        }
        return null
    }

    /**
     * Only this layout's own state is restored. The inner edit text's text comes back from
     * `LayoutSavedState`, so several instances that inflate the same child IDs do not restore each
     * other's text.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    /**
     * Pairs with `dispatchRestoreInstanceState`: children are not frozen under their own IDs.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    /**
     * Returns the empty string rather than null, so `computeError` always receives a non-null
     * value from here.
     */
    fun getText(): String {
        return if (binding.editText.text == null) "" else binding.editText.text.toString()
    }

    override fun getValidationError(): String? {
        return computeError(getText())
    }

    /**
     * Also cancels any pending delayed revalidation, so a cleared error is not reshown by an
     * earlier scheduled check. It does not call the edit-layout listener.
     */
    fun clearError() {
        messageHandler.removeMessages(100)
        if (binding.secondText.visibility != GONE) {
            binding.secondText.visibility = GONE
        }
        (binding.editText as ZenbefenMaterialEditText).setError(false)
    }

    fun isRequired(): Boolean {
        return required
    }

    /**
     * Continue-on-subtree dispatch lets child views also receive the keyboard inset animation. The
     * callback is removed again in `onDetachedFromWindow`.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ViewCompat.setWindowInsetsAnimationCallback(
            this,
            object : WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
            ) {
                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: List<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    // The keyboard counts as visible while the IME inset has a height
                    val visible =
                        insets.getInsets(WindowInsetsCompat.Type.ime()).bottom > 0
                    // Acts only on transitions, so the many progress frames of one animation
                    // validate at most once.
                    if (keyboardVisible != visible) {
                        keyboardVisible = visible
                        // A required field that still has focus is validated when the keyboard
                        // closes, because no focus change will trigger it.
                        if (!keyboardVisible && isRequired()) {
                            if (binding.editText.isFocused) {
                                validate()
                            }
                        }
                    }
                    return insets
                }
            }
        )
    }

    /**
     * Removes the inset callback and any scheduled revalidation so neither runs after the view has
     * left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ViewCompat.setWindowInsetsAnimationCallback(this, null)
        messageHandler.removeMessages(100)
    }

    /**
     * States of any other type go straight to the superclass.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable) {
        if (parcelable is LayoutSavedState) {
            super.onRestoreInstanceState(parcelable.superState)
            text = parcelable.savedText
            // Set directly without detaching `textWatcher`. If `empty` was still true from
            // construction, no revalidation is scheduled, because the saved `empty` is applied
            // only afterwards.
            binding.editText.setText(parcelable.inputText)
            binding.editText.hint = parcelable.editHint
            hint = parcelable.hint
            label = parcelable.label
            this.labelVisible = parcelable.labelVisible

            // Goes through `setMaxLength` so the length filter is rebuilt, not just the number.
            setMaxLength(parcelable.maxLength)
            minLength = parcelable.minLength
            invalidError = parcelable.invalidError
            emptyError = parcelable.emptyError
            empty = parcelable.empty
            externalValidation = parcelable.externalValidation
            optional = parcelable.optional
            // The validator is not written to the parcel. After a parcel round trip it is null, so
            // the validator configured from XML is kept.
            validator = parcelable.validator ?: validator
            // Applied before `updateLabel` because the optional suffix depends on `isRequired`.
            setRequired(parcelable.required)
            updateLabel(label, labelVisible)
        } else {
            super.onRestoreInstanceState(parcelable)
        }
    }

    /**
     * Captures the whole configuration, including hints and error texts set at runtime, because
     * children are not frozen separately.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val savedState = LayoutSavedState(superState)
        // Strings are used because `CharSequence` spans are not written by `LayoutSavedState`.
        savedState.savedText = if (text == null) null else text.toString()
        savedState.inputText = if (binding.editText.text == null) null else binding.editText.text.toString()
        savedState.editHint = if (binding.editText.hint == null) null else binding.editText.hint.toString()
        savedState.hint = hint
        savedState.label = if (label == null) null else label.toString()

        savedState.invalidError = invalidError
        savedState.emptyError = emptyError
        savedState.maxLength = maxLength
        savedState.minLength = minLength
        savedState.required = isRequired()
        savedState.empty = empty
        savedState.optional = optional
        savedState.externalValidation = externalValidation
        // Kept only in memory; `writeToParcel` leaves it out.
        savedState.validator = validator
        savedState.labelVisible = labelVisible
        return savedState
    }

    fun clearEndIcon() {
        binding.editText.setEndIcon(null)
        binding.editText.endIconOnClickListener = null
    }

    fun setEndIcon(endIconName: String, endIconListener: OnClickListener) {
        binding.editText.setEndIcon(endIconName)
        binding.editText.endIconOnClickListener = endIconListener
    }

    /**
     * Used when a required value passed local checks but still awaits an outside check. It hides
     * any error and reports not-valid to the edit-layout listener.
     */
    fun markExternalPending() {
        empty = false
        pendingValidation = true
        clearError()
        editLayoutListener?.onStateChanged(false)
    }

    /**
     * An unchanged mask is ignored. A mask of 0 removes the filter, and a new non-zero mask either
     * installs one filter or reconfigures the existing one in place.
     */
    fun setAllowedSymbols(symbols: Int) {
        if (allowedSymbols == symbols) {
            return
        }
        allowedSymbols = symbols
        if (allowedSymbols == 0) {
            if (allowedSymbolsFilter != null) {
                binding.editText.filters = ArrayUtils.removeElement(
                    binding.editText.filters,
                    allowedSymbolsFilter
                )
            }
            allowedSymbolsFilter = null
        } else {
            // The filter is appended after existing filters such as the length filter, so it sees
            // text already trimmed to length.
            if (allowedSymbolsFilter == null) {
                val curFilters = binding.editText.filters
                allowedSymbolsFilter =
                    AllowedSymbolsFilter(
                        symbols
                    )
                val newFilters = ArrayUtils.add(curFilters, allowedSymbolsFilter)
                binding.editText.filters = newFilters
            } else {
                // Reconfiguring in place keeps the filter's position in the array.
                allowedSymbolsFilter!!.applyMask(symbols)
            }
        }
    }

    fun setEmptyError(emptyError: String?) {
        this.emptyError = emptyError
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.editText.isEnabled = enabled
    }

    /**
     * Null or empty text clears the error instead of showing a blank line. Either way the field
     * leaves the `empty` state, so later typing revalidates with the debounce.
     */
    open fun setError(text: String?) {
        empty = false
        if (text.isNullOrEmpty()) {
            clearError()
        } else {
            pendingValidation = false
            binding.secondText.text = text
            if (binding.secondText.visibility != VISIBLE) {
                binding.secondText.visibility = VISIBLE
            }
            (binding.editText as ZenbefenMaterialEditText).setError(true)
            editLayoutListener?.onStateChanged(false)
        }
    }

    /**
     * Same as `setError(String)` but takes a string resource. There is no clearing branch, so it
     * always shows an error.
     */
    open fun setError(errorResId: Int) {
        pendingValidation = false
        empty = false
        binding.secondText.setText(errorResId)
        if (binding.secondText.visibility != VISIBLE) {
            binding.secondText.visibility = VISIBLE
        }
        (binding.editText as ZenbefenMaterialEditText).setError(true)
        editLayoutListener?.onStateChanged(false)
    }

    /**
     * Switching to external validation discards a pending marker left by `markExternalPending`.
     */
    fun setExternalValidation(external: Boolean) {
        externalValidation = external
        if (externalValidation && pendingValidation) {
            pendingValidation = false
        }
    }

    fun setHint(hintResId: Int) {
        this.hint = resources.getString(hintResId)
        (binding.editText as EditText).hint = this.hint
    }

    /**
     * When the hint is empty and a label exists, the hint is rebuilt from the label. Clearing
     * `this.hint` lets `updateLabel` keep regenerating it when the label changes. A non-empty hint
     * is shown without being stored in `hint`.
     */
    fun setHint(hint: CharSequence?) {
        var hintToUse = hint
        if (hintToUse.isNullOrEmpty()) {
            if (!label.isNullOrEmpty()) {
                this.hint = null
                hintToUse = resources.getString(StringsR.string.hint_message_colon, label)
            }
        }

        (binding.editText as EditText).hint = hintToUse
    }

    fun setInvalidError(invalidError: String?) {
        this.invalidError = invalidError
    }

    /**
     * Both `setLabel` overloads reuse the stored `labelVisible` flag.
     */
    open fun setLabel(labelResId: Int) {
        label = resources.getString(labelResId)
        updateLabel(label, labelVisible)
    }

    open fun setLabel(label: CharSequence?) {
        this.label = label
        updateLabel(label, labelVisible)
    }

    /**
     * The flag is stored so later label changes and restored state keep the chosen visibility.
     */
    fun setLabelVisibility(visible: Boolean) {
        labelVisible = visible
        updateLabel(label, visible)
    }

    /**
     * The previous length filter is always removed first. A non-positive length therefore leaves
     * no length limit, while `maxLength` records that value. For example, `setMaxLength(50)` swaps
     * `LengthFilter(255)` for `LengthFilter(50)`.
     */
    fun setMaxLength(length: Int) {
        maxLength = length
        var curFilters = binding.editText.filters
        if (lengthFilter != null) {
            curFilters = ArrayUtils.removeElement(curFilters, lengthFilter)
        }
        if (length > 0) {
            lengthFilter = LengthFilter(maxLength)
            val newFilters = ArrayUtils.add(curFilters, lengthFilter)
            binding.editText.filters = newFilters
        }
    }

    fun setMinLength(length: Int) {
        minLength = length
    }

    fun setOnEditLayoutListener(listener: BooleanCallback?) {
        editLayoutListener = listener
    }

    /**
     * One watcher is created lazily and reads `validationListener` at call time, so replacing the
     * listener needs no new watcher. Passing null detaches it.
     */
    override fun setOnTextValidationChanged(listener: ((String, String?) -> Unit)?) {
        validationListener = listener
        if (listener == null) {
            if (validationWatcher != null) {
                binding.editText.removeTextChangedListener(validationWatcher)
                validationWatcher = null
            }
        } else {
            if (validationWatcher == null) {
                validationWatcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        charSequence: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        charSequence: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(editable: Editable) {
                        // `getValidationError` recomputes the error from the current text and does
                        // not show it in the UI.
                        val currentListener = validationListener
                        currentListener?.invoke(
                            editable.toString(),
                            getValidationError()
                        )
                    }
                }
                binding.editText.addTextChangedListener(validationWatcher)
            }
        }
    }

    /**
     * Refreshes the label text because the optional wording depends on this flag.
     */
    fun setOptional(optional: Boolean) {
        this.optional = optional
        updateLabel(label, labelVisible)
    }

    /**
     * The label is rebuilt only when the value actually changes.
     */
    override fun setRequired(required: Boolean) {
        val r = this.required
        this.required = required
        if (r != this.required) {
            updateLabel(label, labelVisible)
        }
    }

    /**
     * Both watchers are detached around `setText`, so programmatic text neither schedules
     * revalidation nor notifies the validation listener. Non-empty text leaves `empty`, which
     * enables debounced checks for later typing.
     */
    override fun setText(text: CharSequence?) {
        this.text = text
        empty = text == null || text.isEmpty()
        binding.editText.removeTextChangedListener(textWatcher)
        if (validationWatcher != null) {
            binding.editText.removeTextChangedListener(validationWatcher)
        }
        binding.editText.setText(text)
        // Puts the cursor after the inserted text.
        if (!empty) {
            binding.editText.setSelection(binding.editText.length())
        }
        binding.editText.addTextChangedListener(textWatcher)
        if (validationWatcher != null) {
            binding.editText.addTextChangedListener(validationWatcher)
        }
    }

    /**
     * Maps the XML `validationMode` integer to a validator. Unknown values behave like
     * `VALIDATION_MODE_NONE`.
     */
    fun setValidationMode(mode: Int) {
        when (mode) {
            VALIDATION_MODE_NONE -> {
                setValidator(null)
            }

            VALIDATION_MODE_NUMERIC -> {
                setValidator(NumericValidator())
            }

            VALIDATION_MODE_EMAIL -> {
                setValidator(EmailValidator())
            }

            VALIDATION_MODE_URI -> {
                setValidator(WebOrAssetSchemeValidator())
            }

            VALIDATION_MODE_ZIP_CODE -> {
                setValidator(ZipCodeValidator())
            }

            VALIDATION_MODE_EVENT_NAME -> {
                setValidator(
                    AnalyticsEventNameValidator()
                )
            }

            VALIDATION_MODE_STREAM_NAME -> {
                setValidator(StreamSchemeValidator())
            }

            VALIDATION_MODE_PHONE -> {
                setValidator(PhoneValidator())
            }

            else -> {
                setValidator(null)
            }
        }
    }

    fun setValidator(validator: InputValidatorBase?) {
        this.validator = validator
        // The event-name validator also gets an input filter that turns spaces into underscores.
        // Any other validator, or null, removes every such filter.
        if (validator is AnalyticsEventNameValidator) {
            binding.editText.filters =
                if (binding.editText.filters.isNotEmpty()) ArrayUtils.add(
                    binding.editText.filters,
                    SpaceToUnderscoreFilter()
                ) else arrayOf(
                    SpaceToUnderscoreFilter()
                )
        } else {
            binding.editText.filters =
                binding.editText.filters.filter { it !is SpaceToUnderscoreFilter }
                    .toTypedArray()
        }
    }

    /**
     * Shows any error. Without an error, a required field with `externalValidation` off is only
     * marked pending, and the listener receives false. Otherwise the error is cleared and the
     * listener receives true. The returned value is the error, or null.
     */
    override fun validate(): String? {
        val error = computeError(getText())
        if (error != null) {
            setError(error)
        } else {
            if (isRequired()) {
                if (!externalValidation) {
                    markExternalPending()
                } else {
                    clearError()
                    editLayoutListener?.onStateChanged(true)
                }
            } else {
                clearError()
                editLayoutListener?.onStateChanged(true)
            }
        }
        return error
    }

    override fun getEditText(): ZenbefenMaterialEditText = binding.editText

    /**
     * Values of the `validationMode` XML attribute understood by `setValidationMode`.
     */
    companion object {
        const val VALIDATION_MODE_NONE = 0
        const val VALIDATION_MODE_NUMERIC = 1
        const val VALIDATION_MODE_EMAIL = 2
        const val VALIDATION_MODE_URI = 3
        const val VALIDATION_MODE_ZIP_CODE = 4
        const val VALIDATION_MODE_EVENT_NAME = 5
        const val VALIDATION_MODE_STREAM_NAME = 6
        const val VALIDATION_MODE_PHONE = 7
    }

    /**
     * Keeps only characters whose class is enabled by a bit mask. Bits: 1 letters, 2 digits, 4
     * space characters, 8 '-', 16 '.', 32 an apostrophe, 64 '_'. Every other character is dropped.
     */
    class AllowedSymbolsFilter(mask: Int) :
        InputFilter {
        /**
         * Holds the enabled bit values themselves. For example, mask 3 gives [1, 2].
         */
        private var allowedCodes = IntArray(0)

        /**
         * The class tests run in order, so a character is matched by the first test that applies
         * to it.
         */
        private fun isAllowed(c: Char): Boolean {
            return if (Character.isLetter(c)) {
                allowedCodes.contains(
                    1
                )
            } else if (Character.isDigit(c)) {
                allowedCodes.contains(
                    2
                )
            } else if (Character.isSpaceChar(c)) {
                allowedCodes.contains(
                    4
                )
            } else if ('.' == c) {
                allowedCodes.contains(
                    16
                )
            } else if ('-' == c) {
                allowedCodes.contains(
                    8
                )
            } else if ('\'' == c) {
                allowedCodes.contains(
                    32
                )
            } else if ('_' == c) {
                allowedCodes.contains(
                    64
                )
            } else {
                false
            }
        }

        /**
         * Rebuilds the array from scratch, so bits missing from a new mask are disabled.
         */
        fun applyMask(mask: Int) {
            allowedCodes = IntArray(0)
            if ((mask and 1) == 1) {
                allowedCodes = ArrayUtils.add(
                    allowedCodes,
                    1
                )
            }
            if ((mask and 2) == 2) {
                allowedCodes = ArrayUtils.add(
                    allowedCodes,
                    2
                )
            }
            if ((mask and 4) == 4) {
                allowedCodes = ArrayUtils.add(
                    allowedCodes,
                    4
                )
            }
            if ((mask and 8) == 8) {
                allowedCodes = ArrayUtils.add(
                    allowedCodes,
                    8
                )
            }
            if ((mask and 16) == 16) {
                allowedCodes = ArrayUtils.add(
                    allowedCodes,
                    16
                )
            }
            if ((mask and 32) == 32) {
                allowedCodes = ArrayUtils.add(
                    allowedCodes,
                    32
                )
            }
            if ((mask and 64) == 64) {
                allowedCodes = ArrayUtils.add(
                    allowedCodes,
                    64
                )
            }
        }

        /**
         * Runs after the property initializer, so `applyMask` overwrites the empty array.
         */
        init {
            applyMask(mask)
        }

        /**
         * Returning null accepts the input unchanged. Otherwise only allowed characters are kept.
         * For example, with mask 3 the input "a-1" becomes "a1".
         */
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int, dend: Int
        ): CharSequence? {
            val result = StringBuilder(end - start)
            var valid = true
            for (i in start until end) {
                val c = source[i]
                if (isAllowed(c)) {
                    result.append(c)
                } else {
                    valid = false
                }
            }
            var filterResult: CharSequence? = result
            if (valid) {
                // null keeps the original input unchanged
                filterResult = null
            } else if (source is Spanned) {
                // Spans from a styled source are carried onto the filtered text so formatting such
                // as composing spans is not simply dropped.
                val spannable = SpannableString(result)
                TextUtils.copySpansFrom(
                    source,
                    start,
                    result.length,
                    null, spannable,
                    0
                )
                filterResult = spannable
            }
            return filterResult
        }
    }

    /**
     * Carries the layout's configuration and text across instance state saving.
     */
    class LayoutSavedState : BaseSavedState {
        var savedText: String? = null
        var invalidError: String? = null
        var minLength = 0
        var maxLength = 255
        var required = false
        var empty = false
        var optional = false
        var externalValidation = false
        var validator: InputValidatorBase? = null
        var inputText: String? = null
        var labelVisible = false
        var editHint: String? = null
        var hint: String? = null
        var label: String? = null
        var emptyError: String? = null

        constructor(parcelable: Parcelable?) : super(parcelable)
        /**
         * Values must be read in exactly the order `writeToParcel` writes them, because parcels
         * are positional.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            savedText = parcel.readString()
            inputText = parcel.readString()
            label = parcel.readString()
            editHint = parcel.readString()
            hint = parcel.readString()
            emptyError = parcel.readString()
            invalidError = parcel.readString()
            minLength = parcel.readInt()
            maxLength = parcel.readInt()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                required = parcel.readBoolean()
                empty = parcel.readBoolean()
                externalValidation = parcel.readBoolean()
                optional = parcel.readBoolean()
                labelVisible = parcel.readBoolean()
            } else {
                // Before Q the flags are stored as bytes where 0 means true
                required = parcel.readByte().toInt() == 0
                empty = parcel.readByte().toInt() == 0
                externalValidation = parcel.readByte().toInt() == 0
                optional = parcel.readByte().toInt() == 0
                labelVisible = parcel.readByte().toInt() == 0
            }
        }

        /**
         * The flag encoding switches with the SDK level. It must match the reading constructor on
         * the same device, where bytes store 0 for true.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(savedText)
            out.writeString(inputText)
            out.writeString(label)
            out.writeString(editHint)
            out.writeString(hint)
            out.writeString(emptyError)
            out.writeString(invalidError)
            out.writeInt(minLength)
            out.writeInt(maxLength)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                out.writeBoolean(required)
                out.writeBoolean(empty)
                out.writeBoolean(externalValidation)
                out.writeBoolean(optional)
                out.writeBoolean(labelVisible)
            } else {
                out.writeByte((if (required) 0 else 1).toByte())
                out.writeByte((if (empty) 0 else 1).toByte())
                out.writeByte((if (externalValidation) 0 else 1).toByte())
                out.writeByte((if (optional) 0 else 1).toByte())
                out.writeByte((if (labelVisible) 0 else 1).toByte())
            }
        }

        /**
         * Required by `Parcelable` for recreating the state from a parcel.
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<LayoutSavedState?> =
                object : Parcelable.ClassLoaderCreator<LayoutSavedState?> {
                    override fun createFromParcel(
                        parcel: Parcel,
                        classLoader: ClassLoader
                    ): LayoutSavedState {
                        return LayoutSavedState(parcel)
                    }

                    override fun createFromParcel(parcel: Parcel): LayoutSavedState {
                        // Without a supplied loader, this class's own class loader is used to read
                        // the superclass state.
                        return createFromParcel(
                            parcel,
                            ZenbefenTextInputLayout::class.java.classLoader!!
                        )
                    }

                    override fun newArray(size: Int): Array<LayoutSavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
