/*
 * A password input view that stacks a label, a password edit text and an error line, and
 * optionally adds a strength panel and a visibility toggle, all configured from XML attributes.
 * Validation runs in three ways: on focus loss, on explicit validate() calls, and 700 ms after the
 * last edit once the field is no longer pristine. The delayed run uses a main-looper Handler
 * message that every edit cancels and reposts. getValidationError decides the message and validate
 * shows or clears it. Instance state is saved only for this view, through SavedState, so the child
 * edit text does not save its own state.
 */
package cc.zenbefen.theme.input

import validation.ValidatedInput
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import app.res3.LayoutIds
import app.res3.Styleable
import app.res3.ViewIds
import app.resources5.ResourceIds
import binding.PasswordInputBinding
import app.ui.binding9.StatusPanelBinding
import app.util2.TextFormatUtils
import app.validation.InputValidatorBase
import cc.zenbefen.theme.material.ZenbefenPasswordEditText

class ZenbefenPasswordInputLayout : LinearLayout, ValidatedInput {
    companion object {
        /**
         * Delay between the last edit and the automatic validation; each edit restarts the
         * countdown, so a fast typist sees no error until they pause.
         */
        private const val DELAY_AUTO_VALIDATION_MS = 700L
        /**
         * The `what` code of the delayed validation message, so removeMessages cancels only that
         * message and the handler callback can recognise it.
         */
        private const val VALIDATION_MSG = 100
    }

    /**
     * Set once in initialize; most members reach it with safe calls, but getEditText and
     * getValidationError assume it is non-null.
     */
    private var binding: PasswordInputBinding? = null
    /**
     * Non-null only when the showStrength attribute is true; setStrengthLevel returns early
     * otherwise.
     */
    private var strengthBinding: StatusPanelBinding? = null
    private var handler: Handler? = null

    /**
     * Compared against the trimmed text length; zero or less disables the check, and the minLength
     * attribute overrides this default only when it is positive.
     */
    private var minLength = 8
    private var required = false
    /**
     * Stays true until the user leaves the field, an error is set, or non-empty text is set; while
     * true, typing schedules no delayed validation.
     */
    private var pristine = true
    private var emptyError: String? = null
    private var invalidError: String? = null
    private var validator: InputValidatorBase? = null
    private var pendingText: CharSequence? = null
    /**
     * Receives the current text and the error from getValidationError, or null when the text
     * passes every check.
     */
    private var validationListener: ((String, String?) -> Unit)? = null
    private var validationWatcher: TextWatcher? = null

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
        // Delayed validation while the user is typing
        handler = Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == VALIDATION_MSG) {
                // Returning true marks the validation message as handled; any other message falls
                // through as unhandled.
                revalidate()
                true
            } else false
        }

        val inflater = LayoutInflater.from(context)
        // Inflated with attachToRoot so the children join this layout directly, which bind(this)
        // on the next line relies on.
        inflater.inflate(LayoutIds.password_input, this, true)

        val binding = PasswordInputBinding.bind(this).also { this.binding = it }

        // Leaving the field marks it touched and validates at once, so an error can appear even if
        // the user never typed.
        binding.editPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                pristine = false
                revalidate()
            }
        }

        // The -1 values act as "not set" markers and are checked before anything is applied.
        var showStrength = false
        var showVisibilityToggle = false
        var iconRes: String? = null
        // Nullable because it is read only when the attribute is present, so any color value the
        // attribute holds is applied.
        var textColorLabel: Int? = null
        var textColorError = -1
        var textColorHelp = -1
        var textAppearanceLabel = -1
        var textAppearanceError = -1
        var textAppearanceHelp = -1
        var labelStr = -1
        var inputType = 0

        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, Styleable.PasswordInput)
            // The finally block recycles the typed array even if reading an attribute throws.
            try {
                labelStr = ta.getResourceId(Styleable.PasswordInput_label, -1)
                showStrength = ta.getBoolean(Styleable.PasswordInput_showStrength, false)
                showVisibilityToggle = ta.getBoolean(Styleable.PasswordInput_showVisibilityToggle, false)
                // This integer later selects the autofill behaviour: 1 marks a password, 2 marks a
                // new password, and anything else opts out.
                inputType = ta.getInteger(Styleable.PasswordInput_autofillType, inputType)
                textColorLabel = if (ta.hasValue(Styleable.PasswordInput_labelTextColor)) ta.getColor(Styleable.PasswordInput_labelTextColor, 0) else null
                textAppearanceLabel = ta.getResourceId(Styleable.PasswordInput_labelTextAppearance, -1)
                textColorError = ta.getColor(Styleable.PasswordInput_errorTextColor, -1)
                textAppearanceError = ta.getResourceId(Styleable.PasswordInput_labelTextAppearance, -1)
                textColorHelp = ta.getColor(Styleable.PasswordInput_strengthTextColor, -1)
                textAppearanceHelp = ta.getResourceId(Styleable.PasswordInput_strengthTextAppearance, -1)
                emptyError = ta.getString(Styleable.PasswordInput_emptyError)
                invalidError = ta.getString(Styleable.PasswordInput_invalidError)
                required = ta.getBoolean(Styleable.PasswordInput_required, false)
                binding.editPassword.hint = ta.getString(Styleable.PasswordInput_hint)
                ta.getString(Styleable.PasswordInput_imeActionLabel)?.let { label ->
                    binding.editPassword.setImeActionLabel(label, ta.getInteger(Styleable.PasswordInput_imeActionId, 0))
                }
                binding.editPassword.imeOptions = ta.getInteger(Styleable.PasswordInput_imeOptions, EditorInfo.IME_NULL)
                ta.getColorStateList(Styleable.PasswordInput_iconTint)?.let { csl ->
                    binding.editPassword.setIconColorStateList(csl)
                }
                iconRes = ta.getString(Styleable.PasswordInput_startIcon)
                iconRes?.let { binding.editPassword.setStartIcon(it) }
                // Only positive values reach setMinLength, so a zero or negative attribute leaves
                // the default of 8 in place.
                ta.getInteger(Styleable.PasswordInput_minLength, -1).let { value ->
                    if (value > 0) {
                        setMinLength(value)
                    }
                }
            } finally {
                ta.recycle()
            }
        }

        if (showStrength) {
            // Inflated after the main layout, so in this vertical layout the panel sits below the
            // edit text.
            inflater.inflate(LayoutIds.password_strength, this)
            val strength = StatusPanelBinding.bind(findViewById(ViewIds.strength_panel)).also {
                strengthBinding = it
            }
            // Starts at level 0 so the panel shows the "none" state before anything is typed.
            setStrengthLevel(0)
            if (textAppearanceHelp != -1) {
                TextViewCompat.setTextAppearance(strength.titleText, textAppearanceHelp)
            }
            if (textColorHelp != -1) {
                strength.titleText.setTextColor(textColorHelp)
            }
            // The edit text reports a strength level on its own, and this forwards it to
            // setStrengthLevel, which maps levels 0 to 4.
            binding.editPassword.addPasswordStrengthListener { level ->
                setStrengthLevel(level)
            }
        }

        if (showVisibilityToggle) {
            // The toggle layout is added as a child but is not bound or wired up here.
            inflater.inflate(LayoutIds.password_visibility_toggle, this)
        }

        if (textAppearanceLabel != -1) {
            TextViewCompat.setTextAppearance(binding.textLabel, textAppearanceLabel)
        }
        if (textColorLabel != null) {
            binding.textLabel.setTextColor(textColorLabel)
        }
        if (textAppearanceError != -1) {
            TextViewCompat.setTextAppearance(binding.textError, textAppearanceError)
        }
        if (textColorError != -1) {
            binding.textError.setTextColor(textColorError)
        }

        if (inputType == 1) {
            ViewCompat.setAutofillHints(binding.editPassword, View.AUTOFILL_HINT_PASSWORD)
            // setImportantForAutofill is only called from API 26 (O) onward, and each branch
            // guards it separately.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ViewCompat.setImportantForAutofill(binding.editPassword, View.IMPORTANT_FOR_AUTOFILL_YES)
            }
        } else if (inputType == 2) {
            ViewCompat.setAutofillHints(binding.editPassword, "newPassword")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ViewCompat.setImportantForAutofill(binding.editPassword, View.IMPORTANT_FOR_AUTOFILL_YES)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ViewCompat.setImportantForAutofill(binding.editPassword, View.IMPORTANT_FOR_AUTOFILL_NO)
            }
        }

        if (labelStr != -1) {
            binding.textLabel.setText(labelStr)
            // The hint is derived from the label only when no hint attribute was given. For
            // example, a label of "Password" is formatted into hint_enter_label.
            if (binding.editPassword.hint.isNullOrEmpty()) {
                binding.editPassword.hint = resources.getString(
                    ResourceIds.hint_enter_label,
                    resources.getString(labelStr)
                )
            }
            binding.textLabel.visibility = VISIBLE
        } else {
            // With no label the label view is removed from layout, so no empty gap is left above
            // the field.
            binding.textLabel.visibility = GONE
        }
    }

    /**
     * One watcher is created lazily and passing null removes it. Later non-null calls only swap
     * the listener, because the watcher reads validationListener on every change.
     */
    override fun setOnTextValidationChanged(l: ((String, String?) -> Unit)?) {
        validationListener = l

        if (l == null) {
            validationWatcher?.let { binding?.editPassword?.removeTextChangedListener(it) }
            validationWatcher = null
        } else {
            if (validationWatcher == null) {
                binding?.editPassword?.let {
                    it.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable) {
                            // Fires on every change, whatever the pristine state, and only reports
                            // the error without showing it.
                            validationListener?.invoke(s.toString(), getValidationError())
                        }

                        override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }
                    }.also { watcher -> validationWatcher = watcher })
                }
            }
        }
    }

    /**
     * The validation watcher is detached while the text is set programmatically, so the external
     * listener is not told about it. The internal textWatcher still sees the change.
     */
    override fun setText(text: CharSequence?) {
        pendingText = text
        validationWatcher?.let { binding?.editPassword?.removeTextChangedListener(it) }
        binding?.editPassword?.setText(text)
        if (text != null && text.isNotEmpty()) {
            // Moves the cursor to the end of the new text.
            binding?.editPassword?.setSelection(text.length)
        }
        validationWatcher?.let { binding?.editPassword?.addTextChangedListener(it) }
        // For example, setText("abc") makes the field non-pristine, so later edits schedule
        // delayed validation; setText("") or setText(null) makes it pristine again.
        pristine = text.isNullOrEmpty()
    }

    fun getText(): String {
        return binding?.editPassword?.text?.toString() ?: ""
    }

    override fun getEditText(): ZenbefenPasswordEditText {
        // Throws if binding is null; initialize sets it in both constructors.
        return binding!!.editPassword
    }

    /**
     * Shows the first failing rule's message and returns it; otherwise hides any error and returns
     * null.
     */
    override fun validate(): String? {
        val resp = getValidationError()
        if (resp != null) {
            setError(resp)
            return resp
        } else {
            clearError()
        }
        return null
    }

    fun setLabel(text: CharSequence?) {
        // A null or empty label hides the label view; the visibility checks skip redundant
        // assignments.
        if (text.isNullOrEmpty()) {
            if (binding?.textLabel?.visibility != GONE) {
                binding?.textLabel?.visibility = GONE
            }
        } else {
            binding?.textLabel?.text = text
            if (binding?.textLabel?.visibility != VISIBLE) {
                binding?.textLabel?.visibility = VISIBLE
            }
        }
    }

    fun setLabel(resId: Int) {
        // Unlike the text overload, this always shows the label, even if the resource text is
        // empty.
        binding?.textLabel?.setText(resId)
        if (binding?.textLabel?.visibility != VISIBLE) {
            binding?.textLabel?.visibility = VISIBLE
        }
    }

    fun setError(text: String?) {
        // The field becomes non-pristine even when the text is empty and the call only clears the
        // error.
        pristine = false
        if (text.isNullOrEmpty()) {
            clearError()
        } else {
            binding?.textError?.text = text
            if (binding?.textError?.visibility != VISIBLE) {
                binding?.textError?.visibility = VISIBLE
            }
            binding?.editPassword?.setError(true)
        }
    }

    fun setError(resId: Int) {
        pristine = false
        binding?.textError?.setText(resId)
        if (binding?.textError?.visibility != VISIBLE) {
            binding?.textError?.visibility = VISIBLE
        }
        binding?.editPassword?.setError(true)
    }

    /**
     * Unlike clearValidationError, this also marks the field non-pristine, so later typing
     * triggers delayed validation.
     */
    fun resetErrorState() {
        pristine = false
        clearError()
    }

    override fun setRequired(required: Boolean) {
        // Affects only the next getValidationError call; nothing is revalidated here.
        this.required = required
    }

    fun isRequired(): Boolean {
        return required
    }

    fun setValidator(validator: InputValidatorBase?) {
        this.validator = validator
    }

    fun setInvalidError(value: String?) {
        invalidError = value
    }

    fun setEmptyError(value: String?) {
        emptyError = value
    }

    fun setMinLength(length: Int) {
        // Takes effect at the next validation; zero or less disables the length check.
        minLength = length
    }

    private fun revalidate() {
        // The shared entry point for the handler message and focus loss; it both shows and clears
        // errors.
        validate()
    }

    fun clearValidationError() {
        clearError()
    }

    /**
     * Hides the error line and clears the edit text's error flag; pristine is left unchanged.
     */
    private fun clearError() {
        if (binding?.textError?.visibility != GONE) {
            binding?.textError?.visibility = GONE
        }
        binding?.editPassword?.setError(false)
    }

    /**
     * Checks run in a fixed order and the first failure wins. With required true, "   " gives the
     * empty error. With minLength 8, "abc" gives the min-length message formatted with 8. A
     * ten-character text that the validator rejects gives the invalid error.
     */
    override fun getValidationError(): String? {
        val textValue = getText()
        if (required && textValue.trim().isEmpty()) {
            // The emptyError attribute takes precedence. Otherwise a non-blank label is lowercased
            // into error_label_required (a label of "Password" gives "password"), and a blank
            // label falls back to error_field_required.
            val error = emptyError ?: run {
                val label = binding!!.textLabel.text.toString()
                if (TextFormatUtils.isBlank(label)) {
                    resources.getString(ResourceIds.error_field_required)
                } else {
                    resources.getString(ResourceIds.error_label_required, label.lowercase())
                }
            }
            return error
        }

        // Spaces at either end do not count: "  abcdefg  " trims to 7 characters and fails a
        // minimum of 8. This check also runs when the field is not required, so empty text fails
        // it whenever minLength is positive.
        if (minLength > 0 && textValue.trim().length < minLength) {
            return resources.getString(ResourceIds.error_min_length, minLength)
        }

        val localValidator = validator
        // The validator receives the untrimmed text. Its message follows the same precedence as
        // the empty error: the invalidError attribute first, then the label-based text.
        if (localValidator != null && !localValidator.isValid(textValue)) {
            val error = invalidError ?: run {
                val label = binding!!.textLabel.text.toString()
                if (TextFormatUtils.isBlank(label)) {
                    resources.getString(ResourceIds.error_field_invalid)
                } else {
                    resources.getString(ResourceIds.error_label_invalid, label.lowercase())
                }
            }
            return error
        }

        return null
    }

    /**
     * Levels 0 and 1 both select only the first divider and differ only in the title. Each higher
     * level selects one more divider. Values outside 0 to 4 change nothing.
     */
    private fun setStrengthLevel(level: Int) {
        val bind = strengthBinding ?: return
        when (level) {
            0 -> {
                bind.fourthDivider.isSelected = false
                bind.thirdDivider.isSelected = false
                bind.secondDivider.isSelected = false
                bind.firstDivider.isSelected = true
                bind.titleText.setText(ResourceIds.password_strength_none)
            }

            1 -> {
                bind.fourthDivider.isSelected = false
                bind.thirdDivider.isSelected = false
                bind.secondDivider.isSelected = false
                bind.firstDivider.isSelected = true
                bind.titleText.setText(ResourceIds.password_strength_weak)
            }

            2 -> {
                bind.fourthDivider.isSelected = false
                bind.thirdDivider.isSelected = false
                bind.secondDivider.isSelected = true
                bind.firstDivider.isSelected = true
                bind.titleText.setText(ResourceIds.password_strength_fair)
            }

            3 -> {
                bind.fourthDivider.isSelected = false
                bind.thirdDivider.isSelected = true
                bind.secondDivider.isSelected = true
                bind.firstDivider.isSelected = true
                bind.titleText.setText(ResourceIds.password_strength_good)
            }

            4 -> {
                bind.fourthDivider.isSelected = true
                bind.thirdDivider.isSelected = true
                bind.secondDivider.isSelected = true
                bind.firstDivider.isSelected = true
                bind.titleText.setText(ResourceIds.password_strength_strong)
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        if (visibility == VISIBLE) {
            // Removing before adding keeps the watcher from being registered twice when the view
            // becomes visible more than once.
            binding?.editPassword?.removeTextChangedListener(textWatcher)
            binding?.editPassword?.addTextChangedListener(textWatcher)
        } else {
            binding?.editPassword?.removeTextChangedListener(textWatcher)
            // Hiding the view drops the watcher and any pending validation, so no error appears
            // while it is hidden.
            handler?.removeMessages(VALIDATION_MSG)
        }
    }

    /**
     * Debounces validation while typing and removes stale errors early.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (!pristine) {
                // Each edit cancels the pending message and posts a new one, so validation runs
                // once, 700 ms after the last edit.
                handler?.removeMessages(VALIDATION_MSG)
                handler?.sendEmptyMessageDelayed(VALIDATION_MSG, DELAY_AUTO_VALIDATION_MS)
            }

            val err = binding?.textError
            // A visible error is cleared as soon as the text becomes valid, without waiting for
            // the delay; new errors appear only after the delay.
            if (err != null && err.visibility == VISIBLE && getValidationError() == null) {
                clearError()
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // Cancels the pending validation as soon as a change starts, before the new text is in
            // place.
            handler?.removeMessages(VALIDATION_MSG)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops the handler from running validate after the view has left the window.
        binding?.editPassword?.removeTextChangedListener(textWatcher)
        handler?.removeMessages(VALIDATION_MSG)
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Only this view freezes its state, so the children, including the edit text, save nothing
        // themselves; the text travels in SavedState instead.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        // The restore side mirrors the save: children get no dispatched state of their own.
        dispatchThawSelfOnly(container)
    }

    /**
     * Captures the text, hint, label, error strings, flags, validator and minimum length, so a
     * recreated view rebuilds them without re-reading attributes.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val state = SavedState(super.onSaveInstanceState())
        state.pendingText = pendingText?.toString()
        state.text = binding?.editPassword?.text?.toString()
        state.hint = binding?.editPassword?.hint?.toString()
        state.label = binding?.textLabel?.text?.toString()
        state.invalidError = invalidError
        state.emptyError = emptyError
        state.required = isRequired()
        state.pristine = pristine
        state.validator = validator
        state.minLength = minLength
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            pendingText = state.pendingText
            // The text goes straight to the edit text, so the cursor is not moved and pristine
            // comes from the saved value on the line below instead of being recomputed.
            binding?.editPassword?.setText(state.text)
            binding?.editPassword?.hint = state.hint
            binding?.textLabel?.text = state.label
            setRequired(state.required)
            invalidError = state.invalidError
            emptyError = state.emptyError
            pristine = state.pristine
            validator = state.validator
            minLength = state.minLength
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    class SavedState : BaseSavedState {
        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> =
                object : Parcelable.ClassLoaderCreator<SavedState> {
                    override fun createFromParcel(source: Parcel): SavedState {
                        // Delegates to the loader overload with this class's own loader; that
                        // overload does not use the loader.
                        return createFromParcel(source, SavedState::class.java.classLoader!!)
                    }

                    override fun createFromParcel(source: Parcel, loader: ClassLoader): SavedState {
                        return SavedState(source)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        var pendingText: String? = null
        var text: String? = null
        var label: String? = null
        var hint: String? = null
        var emptyError: String? = null
        var invalidError: String? = null
        var required = false
        var pristine = false
        var validator: InputValidatorBase? = null
        var minLength = 0

        constructor(superState: Parcelable?) : super(superState)

        /**
         * The read order must match writeToParcel field for field, or every later value is read
         * from the wrong position.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            pendingText = parcel.readString()
            text = parcel.readString()
            label = parcel.readString()
            hint = parcel.readString()
            emptyError = parcel.readString()
            invalidError = parcel.readString()
            // Booleans are stored inverted: 0 means true
            required = parcel.readByte() == 0.toByte()
            pristine = parcel.readByte() == 0.toByte()
            // API 33 and later use the typed readSerializable; older versions cast the untyped
            // result.
            validator = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                parcel.readSerializable() as InputValidatorBase?
            } else {
                parcel.readSerializable(
                    InputValidatorBase::class.java.classLoader,
                    InputValidatorBase::class.java
                )
            }
            minLength = parcel.readInt()
        }

        /**
         * The parent state is written first, then the fields in the same order the parcel
         * constructor reads them.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)

            out.writeString(pendingText)
            out.writeString(text)
            out.writeString(label)
            out.writeString(hint)
            out.writeString(emptyError)
            out.writeString(invalidError)
            out.writeByte(if (required) 0 else 1)
            out.writeByte(if (pristine) 0 else 1)
            // Written with Java serialization; a null validator is written as null and read back
            // as null.
            out.writeSerializable(validator)
            out.writeInt(minLength)
        }
    }
}
