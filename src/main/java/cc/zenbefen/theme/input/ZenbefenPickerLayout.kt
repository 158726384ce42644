/*
 * A vertical form field that shows a picked value in a read-only, single-line text box, with a
 * label above it and an error line below it. The constructors call init, which reads the XML
 * attributes to set up the label, error styling, icons and the required flag. Any change to the
 * label, the required flag or the label's visibility goes through updateLabel, which works out the
 * label text again. The error comes from the box's text and the required flag: validate shows it,
 * and an optional text watcher passes it to a listener on each edit, except edits made through
 * setText. The view saves its own state in SavedState and does not let its children save theirs.
 */
package cc.zenbefen.theme.input

import com.zenbefen.android.R

import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import app.ui.binding9.EditTextDualTextBinding
import com.zenbefen.android.R as StringsR
import validation.ValidatedInput

class ZenbefenPickerLayout : LinearLayout, ValidatedInput {
    private var textWatcher: TextWatcher? = null
    private var validationListener: ((String, String?) -> Unit)? = null
    /**
     * Bound in init, which every constructor calls before any other member touches the children.
     */
    private lateinit var binding: EditTextDualTextBinding

    private var required: Boolean = false
    private var label: CharSequence? = null
    private var hint: String? = null

    private var emptyError: String? = null
    /**
     * Starts true, so a view built without attributes marks optional labels; when attributes exist
     * it takes the attribute value, which defaults to false.
     */
    private var showOptionalHint = true
    private var labelVisible = true

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
        // The layout is attached to this view, so bind(this) finds the label text, the box and the
        // error text among its children.
        LayoutInflater.from(context).inflate(R.layout.edit_text_dual_text, this, true)
        binding = EditTextDualTextBinding.bind(this)
        binding.editText.apply {
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            // With no input type and no touch focus, no keyboard opens. The value only changes
            // through code such as setText, and taps go to the click listener.
            setInputType(EditorInfo.TYPE_NULL)
            isFocusableInTouchMode = false
            disableFocusStyling()
            setCursorVisible(false)
        }

        // These defaults apply when attrs is null: the chevron is shown and no label or error
        // styling is changed.
        var showChevron = true
        var labelId = -1
        var labelColor: Int? = null
        var labelStyleId = -1
        var textColor = -1
        var textAppearanceId = -1

        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs,
                R.styleable.ZenbefenPickerLayout
            ).apply {
                try {
                    labelId = getResourceId(R.styleable.ZenbefenPickerLayout_label, -1)
                    // hasValue separates a missing attribute from a real color 0, so a transparent
                    // label color is still applied.
                    labelColor = if (hasValue(R.styleable.ZenbefenPickerLayout_labelColor)) getColor(R.styleable.ZenbefenPickerLayout_labelColor, 0) else null
                    labelStyleId = getResourceId(R.styleable.ZenbefenPickerLayout_labelTextAppearance, -1)
                    textColor = getColor(R.styleable.ZenbefenPickerLayout_errorTextColor, textColor)
                    textAppearanceId =
                        getResourceId(R.styleable.ZenbefenPickerLayout_errorTextAppearance, -1)
                    emptyError = getString(R.styleable.ZenbefenPickerLayout_emptyError)
                    // Called while label is still null, so this updateLabel only hides the label;
                    // the call at the end of init shows it once label is set.
                    setRequired(getBoolean(R.styleable.ZenbefenPickerLayout_required, false))
                    showOptionalHint = getBoolean(R.styleable.ZenbefenPickerLayout_showOptional, false)
                    // The attribute hides the icon, so its value is inverted to get showChevron.
                    showChevron = !getBoolean(R.styleable.ZenbefenPickerLayout_hideEndIcon, false)
                    hint = getString(R.styleable.ZenbefenPickerLayout_hint)
                    // When this hint is empty, updateLabel later puts a hint built from the label
                    // in its place.
                    binding.editText.hint = hint
                    val iconColor = getColorStateList(R.styleable.ZenbefenPickerLayout_iconColor)
                    if (iconColor != null) {
                        binding.editText.setIconColorStateList(iconColor)
                    }
                    val icon = getString(R.styleable.ZenbefenPickerLayout_startIcon)
                    if (icon != null) {
                        binding.editText.setStartIcon(icon)
                    }
                } finally {
                    // Runs in finally so the TypedArray is recycled even if a read throws.
                    recycle()
                }
            }

            if (labelStyleId != -1) {
                TextViewCompat.setTextAppearance(binding.firstText, labelStyleId)
            }
            if (labelColor != null) {
                binding.firstText.setTextColor(labelColor)
            }
            if (textAppearanceId != -1) {
                TextViewCompat.setTextAppearance(binding.secondText, textAppearanceId)
            }
            if (textColor != -1) {
                binding.secondText.setTextColor(textColor)
            }

            if (labelId != -1) {
                // Only a resource reference sets the label from XML; it is resolved after the
                // TypedArray is recycled.
                label = context.getString(labelId)
            }
        }

        if (showChevron) {
            binding.editText.setEndIcon(context.getString(StringsR.string.Iconik_Chevron_Down))
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ViewCompat.setImportantForAutofill(
                binding.editText,
                View.IMPORTANT_FOR_ACCESSIBILITY_NO
            )
        }

        // Runs last so the label uses the final label, required flag and optional-hint values.
        updateLabel()
    }

    // Shows the label (marked optional when needed) or hides it when there is none
    private fun updateLabel() {
        if (!label.isNullOrEmpty()) {
            // For example, with label "Country", showOptionalHint true and not required, the shown
            // text is the na_Input_OptionalLabel string formatted with "Country"; a required field
            // shows "Country" alone.
            val labelText = if(showOptionalHint && !isRequired()){
                resources.getString(StringsR.string.na_Input_OptionalLabel, label)
            }else{
                label
            }

            if(hint.isNullOrEmpty()){
                // The hint fallback is built from the plain label, not from the text marked
                // optional.
                binding.editText.hint = resources.getString(StringsR.string.cd_Hint_Label, label)
            }

            binding.firstText.text = labelText

            if (labelVisible) {
                // The visibility checks skip setting a value that is already in place.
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

    fun isRequired(): Boolean {
        return required
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        // Only this view's state is restored from the container. Children are not dispatched, so
        // the box's text comes back only through SavedState.
        this.dispatchThawSelfOnly(container)
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        this.dispatchFreezeSelfOnly(container)
    }

    override fun getEditText(): EditText {
        return binding.editText
    }

    fun getText(): String? {
        // Returns null only when the box has no Editable; an empty box gives "".
        return if (binding.editText.text != null) {
            binding.editText.text.toString()
        } else null
    }

    override fun getValidationError(): String? {
        // For example, a required field with an empty box and emptyError null returns the generic
        // message when there is no label. With label "Email" it returns na_BasicValue_Required
        // formatted with "email".
        if (isRequired() && (binding.editText.text == null || binding.editText.text!!.isEmpty())) {
            return emptyError ?: if (TextUtils.isEmpty(label)) {
                resources.getString(StringsR.string.na_Input_GenericRequired)
            } else {
                resources.getString(StringsR.string.na_BasicValue_Required, label.toString().lowercase())
            }
        }

        // A field that is not required, or a non-empty box, has no error.
        return null
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            // This call goes straight to the box, unlike this class's setText, so an attached text
            // watcher sees the restored text.
            binding.editText.setText(state.text5)
            binding.editText.hint = state.viewHint
            hint = state.hint
            label = state.label5
            // setRequired runs updateLabel before showOptionalHint is restored; the updateLabel at
            // the end redraws with every restored field.
            setRequired(state.required5)
            emptyError = state.emptyError5
            showOptionalHint = state.optionalHint
            updateLabel()
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        // The fields written here must match the order that SavedState uses when it writes and
        // reads the parcel.
        return SavedState(superState).also { state ->
            state.text5 = binding.editText.text?.toString()
            state.viewHint = binding.editText.hint?.toString()
            state.hint = hint
            state.label5 = label?.toString()
            state.emptyError5 = emptyError
            state.required5 = isRequired()
            state.optionalHint = showOptionalHint
        }
    }

    fun setEmptyError(emptyError: String?) {
        this.emptyError = emptyError
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Passed on to the box so its own enabled look and input match this container.
        binding.editText.isEnabled = enabled
    }

    fun setError(messageRes: Int) {
        // Unlike the String version, this overload always shows the message, since a resource id
        // has no empty case.
        binding.secondText.setText(messageRes)
        if (binding.secondText.visibility != VISIBLE) {
            binding.secondText.visibility = VISIBLE
        }
        binding.editText.setError(true)
    }

    fun setError(message: String?) {
        // A null or empty message clears the error, so validate clears any shown error once the
        // field passes.
        if (TextUtils.isEmpty(message)) {
            clearError()
        } else {
            binding.secondText.text = message
            if (binding.secondText.visibility != VISIBLE) {
                binding.secondText.visibility = VISIBLE
            }
            binding.editText.setError(true)
        }
    }

    fun clearError() {
        if (binding.secondText.visibility != GONE) {
            binding.secondText.visibility = GONE
        }
        binding.editText.setError(false)
    }

    fun setLabel(labelRes: Int) {
        label = resources.getString(labelRes)
        updateLabel()
    }

    fun setLabel(label: CharSequence?) {
        this.label = label
        updateLabel()
    }

    fun setLabelVisibility(visibility: Boolean) {
        labelVisible = visibility
        updateLabel()
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        // The box gets the listener too, so taps on the box reach the same handler as taps on the
        // container.
        binding.editText.setOnClickListener(listener)
    }

    override fun setOnTextValidationChanged(listener: ((value: String, error: String?) -> Unit)?) {
        // The watcher reads this field each time it fires, so swapping one listener for another
        // needs no new watcher.
        validationListener = listener
        if (listener == null) {
            if (textWatcher != null) {
                binding.editText.removeTextChangedListener(textWatcher)
                textWatcher = null
            }
        } else {
            // Only one watcher is ever added, so calling this again with a listener does not stack
            // watchers.
            if (textWatcher == null) {
                textWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        // Reports the new text and the error it would have, without showing the
                        // error on screen.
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
                }
                binding.editText.addTextChangedListener(textWatcher)
            }
        }
    }

    override fun setRequired(required: Boolean) {
        this.required = required
        updateLabel()
    }

    override fun setText(text: CharSequence?) {
        // The watcher is removed for the duration of the change, so setting text from code does
        // not trigger the validation listener.
        if (textWatcher != null) {
            binding.editText.removeTextChangedListener(textWatcher)
        }
        binding.editText.setText(text)
        if (textWatcher != null) {
            binding.editText.addTextChangedListener(textWatcher)
        }
    }

    override fun validate(): String? {
        // Computes the error, shows it or clears it with setError, and returns it so the caller
        // can check the result.
        val error = getValidationError()
        setError(error)
        return error
    }

    /**
     * Holds the view's text, hints, label, empty-error message and flags across process death and
     * configuration changes.
     */
    class SavedState : BaseSavedState {
        var text5: String? = null
        var label5: String? = null

        var viewHint: String? = null
        var hint: String? = null
        var emptyError5: String? = null
        var required5 = false
        var optionalHint = false

        constructor(superState: Parcelable?) : super(superState)

        /**
         * Reads fields in the same order writeToParcel writes them; any change to one side must be
         * made to the other.
         */
        private constructor(`in`: Parcel) : super(`in`) {
            text5 = `in`.readString()
            label5 = `in`.readString()
            viewHint = `in`.readString()
            hint = `in`.readString()
            emptyError5 = `in`.readString()
            // Zero is read as true, which matches the inverted writing.
            required5 = `in`.readByte().toInt() == 0
            optionalHint = `in`.readByte().toInt() == 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(text5)
            out.writeString(label5)
            out.writeString(viewHint)
            out.writeString(hint)
            out.writeString(emptyError5)
            // Flags are stored inverted: 0 means true
            out.writeByte((if (required5) 0 else 1).toByte())
            out.writeByte((if (optionalHint) 0 else 1).toByte())
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    // Delegates using this class's loader; the two-argument overload ignores the
                    // loader because every field is a String or a byte.
                    return createFromParcel(
                        `in`,
                        ZenbefenPickerLayout::class.java.classLoader!!
                    )
                }

                override fun createFromParcel(`in`: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(
                        `in`
                    )
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
