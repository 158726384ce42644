/*
 * Wraps a labelled phone-number field: a label text, an edit text and an error text inflated into
 * this vertical layout, with libphonenumber formatting input as it is typed and a flag drawn at
 * the start of the edit text. On each text change, the formatting watcher runs first and then
 * phoneTextWatcher. phoneTextWatcher reads the digits between the first character and the first
 * space as a calling code, resolves its region and swaps the flag. Region and calling code are
 * shared state that setRegionCode and setText also write. Taps on the flag area are intercepted
 * and, through a gesture detector, hand every supported region with its English country name and
 * dial prefix to a CountryCodeListener. Validation picks an empty or invalid message from the
 * required flag, the label and the configured errors, and SavedState carries text, hint, label and
 * error settings across recreation while child views are left out of state dispatch.
 */
package cc.zenbefen.theme.input

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import cc.zenbefen.theme.input.phone.TextDrawable
import cc.zenbefen.theme.utils.PhoneNumberValidator
import app.ui.binding9.EditTextDualTextBinding
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import phone.format.PhoneNumberFormattingWatcher
import app.resources5.ResourceIds
import app.res3.LayoutIds
import app.res3.Styleable
import app.util2.DeviceUtils
import app.util2.NumberParser
import app.util2.TextFormatUtils
import validation.ValidatedInput
import java.util.Locale

class ZenbefenPhoneNumberInputLayout : ZenbefenInputLayoutBase, ValidatedInput {
    private lateinit var binding: EditTextDualTextBinding

    /**
     * Resolves calling codes to regions and back, builds the as-you-type formatter, and lists the
     * supported regions for the picker.
     */
    lateinit var phoneNumberUtil: PhoneNumberUtil
    /**
     * Kept as a field so onDetachedFromWindow can reset it.
     */
    private lateinit var phoneNumberFormattingTextWatcher: PhoneNumberFormattingWatcher

    private var required: Boolean = false
    private var label: CharSequence? = null
    /**
     * When true and the field is not required, updateLabel shows the label through the
     * requiredLabelFormat string instead of as is.
     */
    private var labelForced = false
    /**
     * Region and calling code change together: initialize seeds them from the default locale, and
     * setRegionCode, setText and phoneTextWatcher update both once a typed code maps to a real
     * region.
     */
    private var regionCode: String? = null
    /**
     * Compared in phoneTextWatcher against the typed calling code to skip redundant flag updates.
     */
    private var countryCode: Int = 0
    /**
     * When null, getValidationError builds the empty message from the label text.
     */
    private var emptyError: String? = null
    /**
     * initialize replaces a null or empty value here with the default invalid message.
     */
    private var invalidError: String? = null
    /**
     * The configured hint; when empty, updateLabel derives the edit text hint from the label. It
     * is separate from the edit text's current hint, which SavedState stores on its own.
     */
    private var hint: String? = null
    /**
     * Its text is either the placeholder glyph or a two-symbol flag from buildFlag, and its bounds
     * width also sets the touch area in onInterceptTouchEvent.
     */
    private lateinit var flagDrawable: TextDrawable
    private lateinit var gestureDetector: GestureDetectorCompat

    /**
     * When null, flag taps are not intercepted and single taps do nothing.
     */
    private var onPhoneNumberCodeClickListener: CountryCodeListener? = null

    /**
     * Created by setOnTextValidationChanged and detached around programmatic setText, so the
     * validation listener is not called for that replacement.
     */
    private var validationWatcher: TextWatcher? = null
    /**
     * Receives the raw edit text and the result of getValidationError after each edit.
     */
    private var textValidationListener: ((String, String?) -> Unit)? = null
    private var labelVisible: Boolean = true

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initialize(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL

        val detector =
            object : GestureDetector.SimpleOnGestureListener() {
                // Returning true on down lets the detector receive the rest of the gesture, so
                // onSingleTapUp can fire.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (onPhoneNumberCodeClickListener == null) {
                        return true
                    }

                    // Builds three parallel arrays, one entry per supported region: the region
                    // code, the English country name from a Locale with that region, and the dial
                    // prefix. For DE the entries are DE, Germany and +49.
                    val regions = phoneNumberUtil.getSupportedRegions()
                    var regionCodes: Array<String> = emptyArray()
                    var dialCodes: Array<String> = emptyArray()
                    var countryCodes: Array<String> = emptyArray()
                    for (regionCode in regions) {
                        regionCodes = regionCodes + regionCode
                        val locale = Locale("en", regionCode)
                        val country = locale.displayCountry
                        dialCodes = dialCodes + country
                        countryCodes = countryCodes + ("+" + phoneNumberUtil.getCountryCodeForRegion(regionCode))
                    }
                    // Non-null here because of the check at the top of this method.
                    onPhoneNumberCodeClickListener!!.onCountryCodesLoaded(regionCodes, dialCodes, countryCodes)
                    return true
                }
            }
        gestureDetector = GestureDetectorCompat(context, detector)

        val inflater = LayoutInflater.from(context)
        // Attaches the inflated children directly to this layout, so the binding is bound to this
        // view itself.
        inflater.inflate(LayoutIds.zenbefenPhoneNumberInput, this, true)

        binding = EditTextDualTextBinding.bind(this)

        val locale = Locale.getDefault()
        // Seeds the region from the device locale; for an empty or unsupported country,
        // getCountryCodeForRegion returns 0.
        regionCode = locale.country
        countryCode = phoneNumberUtil.getCountryCodeForRegion(regionCode)
        binding.firstText.setText(ResourceIds.defaultLabel)

        binding.editText.inputType = InputType.TYPE_CLASS_PHONE

        // The formatter is built for the initial region only; later region changes do not rebuild
        // it.
        val formatter = phoneNumberUtil.getAsYouTypeFormatter(regionCode)
        phoneNumberFormattingTextWatcher = PhoneNumberFormattingWatcher(phoneNumberUtil, formatter)
        // Added before phoneTextWatcher, so in each change the flag logic runs after formatting
        // and sees the formatted text.
        binding.editText.addTextChangedListener(phoneNumberFormattingTextWatcher)
        binding.editText.addTextChangedListener(phoneTextWatcher)

        // 16dp text in pixels; the bounds below are 18dp wide and 16dp tall, which leaves a little
        // room around the glyph.
        val textSize = DeviceUtils.dpToPx(16f, context)
        flagDrawable = TextDrawable(textSize, Color.DKGRAY)
        // Placeholder glyph shown whenever no region is resolved; phoneTextWatcher compares
        // against this exact string.
        flagDrawable.text = "\uD83C\uDF0D"
        flagDrawable.setBounds(
            0, 0,
            DeviceUtils.dpToPxInt(16 + 2f, context),
            DeviceUtils.dpToPxInt(16f, context)
        )
        // Relative start position puts the flag on the leading side of the edit text.
        binding.editText.setCompoundDrawablesRelative(flagDrawable, null, null, null)

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, Styleable.ZenbefenPhoneNumberInputLayout)
            var labelTextId = -1
            // -1 marks "not set" for every attribute but the label colour, where null does. For
            // the error colour that means an explicit opaque white (0xFFFFFFFF == -1) is also
            // treated as unset.
            var labelColor: Int? = null
            var labelAppearance = -1
            var errorColor = -1
            var errorAppearance = -1
            try {
                labelTextId = a.getResourceId(Styleable.labelText, -1)
                // hasValue separates an absent colour from any real value, including 0.
                labelColor = if (a.hasValue(Styleable.labelColor)) a.getColor(Styleable.labelColor, 0) else null
                labelAppearance = a.getResourceId(Styleable.labelAppearance, -1)
                errorColor = a.getColor(Styleable.errorColor, -1)
                errorAppearance = a.getResourceId(Styleable.errorAppearance, -1)
                emptyError = a.getString(Styleable.emptyError)
                invalidError = a.getString(Styleable.invalidError)
                // setRequired also calls updateLabel, which at this point still sees a null label
                // and just hides the label text.
                setRequired(a.getBoolean(Styleable.required, false))
                hint = a.getString(Styleable.hint)
                binding.editText.hint = hint
                val imeActionLabel = a.getString(Styleable.imeActionLabel)

                if (imeActionLabel != null) {
                    // The action id defaults to 0 when only the label is given.
                    binding.editText.setImeActionLabel(imeActionLabel, a.getInteger(Styleable.imeActionId, 0))
                }
                binding.editText.imeOptions = a.getInteger(Styleable.imeOptions, 0)
            } finally {
                // Recycled in finally so the typed array is released even if a read throws.
                a.recycle()
            }

            if (labelAppearance != -1) {
                TextViewCompat.setTextAppearance(binding.firstText, labelAppearance)
            }
            if (labelColor != null) {
                binding.firstText.setTextColor(labelColor)
            }

            if (errorAppearance != -1) {
                TextViewCompat.setTextAppearance(binding.secondText, errorAppearance)
            }
            if (errorColor != -1) {
                binding.secondText.setTextColor(errorColor)
            }

            // The label string is resolved from the id read earlier, after the array is recycled.
            if (labelTextId != -1) {
                label = context.getString(labelTextId)
            }
        }

        if (TextUtils.isEmpty(this.invalidError)) {
            this.invalidError = context.getString(ResourceIds.invalidErrorDefault)
        }

        ViewCompat.setAutofillHints(binding.editText, View.AUTOFILL_HINT_PHONE)

        // Only called on API 26 and later, where autofill importance exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ViewCompat.setImportantForAutofill(binding.editText, View.IMPORTANT_FOR_AUTOFILL_YES)
        }

        updateLabel()
    }

    override fun getEditText(): EditText {
        return binding.editText
    }

    /**
     * Hides the error text, requesting layout only when visibility actually changes and not during
     * a layout pass, then passes false to the edit text's setError.
     */
    fun clearError() {
        if (binding.secondText.visibility != GONE) {
            binding.secondText.visibility = GONE
            if (!isInLayout) {
                requestLayout()
            }
        }
        binding.editText.setError(false)
    }

    fun isRequired(): Boolean {
        return required
    }

    /**
     * Sticks until state restore; nothing here sets it back to false.
     */
    fun forceLabel() {
        labelForced = true

        updateLabel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Resets the formatting watcher when the view leaves the window.
        phoneNumberFormattingTextWatcher.reset()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // if event is on editText compound drawable
        if (onPhoneNumberCodeClickListener != null) {
            // The hit area spans the edit text's height and, horizontally, runs from its left edge
            // to its start padding plus flag width plus drawable padding. With left 0, padding 12,
            // flag 40 and drawable padding 8 px, x between 0 and 60, both excluded, is captured.
            // Returning true sends the gesture to onTouchEvent and the detector.
            if (ev.y >= binding.editText.top && ev.y < binding.editText.bottom &&
                ev.x > binding.editText.left &&
                ev.x < binding.editText.paddingStart + flagDrawable.bounds.width() +
                binding.editText.compoundDrawablePadding
            ) {
                return true
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            // Setting the text below runs the attached watchers, so the flag and region follow the
            // restored number.
            super.onRestoreInstanceState(state.superState)
            binding.editText.setText(state.text)
            hint = state.hint
            binding.editText.hint = state.currentHint
            label = state.label
            // setRequired calls updateLabel with labelForced not yet restored; the updateLabel
            // call at the end applies the full state.
            setRequired(state.required)
            labelForced = state.labelForced
            invalidError = state.invalidError
            emptyError = state.emptyError
            updateLabel()
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        // Saves the typed text too, since child views are excluded from state dispatch.
        val baseState = super.onSaveInstanceState()
        val state = SavedState(baseState)
        state.text = binding.editText.text?.toString()
        state.currentHint = binding.editText.hint?.toString()
        state.hint = hint
        state.label = label?.toString()
        state.labelForced = labelForced
        state.invalidError = invalidError
        state.emptyError = emptyError
        state.required = isRequired()
        return state
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Only this view's own state is frozen and thawed; child views, including the edit text,
        // are skipped, so SavedState carries the typed text.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch reaching this view, including those intercepted over the flag, goes through
        // the gesture detector, whose result is returned.
        return gestureDetector.onTouchEvent(event)
    }

    fun setEmptyError(emptyError: String?) {
        this.emptyError = emptyError
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.editText.isEnabled = enabled
    }

    fun setError(error: String?) {
        // An empty or null message clears the error instead of showing an empty line.
        if (TextUtils.isEmpty(error)) {
            clearError()
        } else {
            binding.secondText.text = error
            if (binding.secondText.visibility != VISIBLE) {
                binding.secondText.visibility = VISIBLE
                if (!isInLayout) {
                    requestLayout()
                }
            }
            binding.editText.setError(true)
        }
    }

    fun setLabel(label: CharSequence?) {
        this.label = label
        updateLabel()
    }

    fun setLabelVisibility(visible: Boolean) {
        this.labelVisible = visible
        updateLabel()
    }

    fun setOnPhoneNumberCodeClickListener(onPhoneNumberCodeClickListener: CountryCodeListener?) {
        this.onPhoneNumberCodeClickListener = onPhoneNumberCodeClickListener
    }

    /**
     * Passing null removes the watcher; passing a listener adds one watcher the first time only,
     * and later calls just replace the listener it invokes.
     */
    override fun setOnTextValidationChanged(listener: ((String, String?) -> Unit)?) {
        this.textValidationListener = listener
        if (listener == null) {
            if (validationWatcher != null) {
                binding.editText.removeTextChangedListener(validationWatcher)
                validationWatcher = null
            }
        } else {
            if (validationWatcher == null) {
                validationWatcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // don't need now
                    }

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // don't need now
                    }

                    override fun afterTextChanged(s: Editable) {
                        // Reads textValidationListener on each call, so a replaced listener takes
                        // effect without adding the watcher again.
                        textValidationListener?.invoke(s.toString(), getValidationError())
                    }
                }

                binding.editText.addTextChangedListener(validationWatcher)
            }
        }
    }

    fun getRegionCode(): String? {
        return regionCode
    }

    fun setRegionCode(regionCode: String) {
        this.regionCode = regionCode
        this.countryCode = phoneNumberUtil.getCountryCodeForRegion(regionCode)
        // Replaces any typed number with a prefix such as +49 for DE; setText then resolves the
        // flag from it.
        setText("+" + countryCode)

        if (binding.secondText.visibility == VISIBLE) {
            // A visible error is dropped because the number was replaced.
            clearError()
        }
    }

    override fun setRequired(required: Boolean) {
        this.required = required
        updateLabel()
    }

    val text: String
        get() {
            // Strips every non-digit and puts one '+' in front, so '+49 30 1234' becomes
            // '+49301234'; non-empty text without digits, such as '-', becomes '+', and an empty
            // field stays empty.
            val out = binding.editText.text.toString()
            return if (out.isNotEmpty()) {
                "+" + out.replace(Regex("\\D"), "")
            } else {
                out
            }.trim()
        }

    override fun setText(text: CharSequence?) {
        // Detaches phoneTextWatcher and the validation watcher while the text is replaced, so no
        // validation callback fires and the flag logic below runs once here instead. The
        // formatting watcher stays attached.
        if (validationWatcher != null) {
            binding.editText.removeTextChangedListener(validationWatcher)
        }

        binding.editText.removeTextChangedListener(phoneTextWatcher)
        binding.editText.setText(text)
        binding.editText.addTextChangedListener(phoneTextWatcher)

        if (validationWatcher != null) {
            binding.editText.addTextChangedListener(validationWatcher)
        }

        if (text == null) {
            flagDrawable.text = "\uD83C\uDF0D"
            return
        }

        // Reads back the edit text rather than the argument, so the code comes from the text after
        // any reformatting.
        val fullPhone = binding.editText.text.toString()
        // The calling code is the text between the first character and the first space: '+44 20'
        // gives 44. With no space past index 1, everything after the first character is used, so
        // '+44' gives 44, and a single character or empty text gives -1.
        val idx = fullPhone.indexOf(" ")
        val countryCallingCode: Int
        if (idx > 1) {
            val code = fullPhone.substring(1, idx)
            countryCallingCode = NumberParser.parseInt(code, -1)
        } else {
            if (fullPhone.length > 1) {
                val code = fullPhone.substring(1)
                countryCallingCode = NumberParser.parseInt(code, -1)
            } else {
                countryCallingCode = -1
            }
        }

        // -1 covers both text that is too short and a code NumberParser could not read with its -1
        // default.
        if (countryCallingCode == -1) {
            flagDrawable.text = "\uD83C\uDF0D"
            return
        }

        // ZZ is the library's unknown region and 001 its non-geographic region. Neither has a
        // flag, so both show the placeholder and leave region and calling code unchanged.
        val regionId = phoneNumberUtil.getRegionCodeForCountryCode(countryCallingCode)
        if ("ZZ" == regionId) {
            flagDrawable.text = "\uD83C\uDF0D"
            return
        }
        if ("001" == regionId) {
            flagDrawable.text = "\uD83C\uDF0D"
            return
        }

        // Region and calling code change only for a code that maps to a real region.
        this.regionCode = regionId
        this.countryCode = countryCallingCode
        flagDrawable.text = buildFlag(regionId)
    }

    override fun validate(): String? {
        // Shows or clears the error text to match the result and returns the same message.
        val error = getValidationError()
        return if (error == null) {
            clearError()
            null
        } else {
            setError(error)
            error
        }
    }

    /**
     * Same as the CharSequence overload, with the label looked up from a string resource.
     */
    fun setLabel(labelRes: Int) {
        this.label = resources.getString(labelRes)
        updateLabel()
    }

    /**
     * Unlike setError(String?), there is no empty check; the resource text is always shown.
     */
    fun setError(errorRes: Int) {
        binding.secondText.setText(errorRes)
        if (binding.secondText.visibility != VISIBLE) {
            binding.secondText.visibility = VISIBLE
            if (!isInLayout) {
                requestLayout()
            }
        }
        binding.editText.setError(true)
    }

    override fun getValidationError(): String? {
        // Uses the normalised text property, so formatting characters do not count and the
        // validator sees '+' followed by digits.
        val text = text.trim()

        // Required and empty gives the empty message; otherwise, non-empty text that fails the
        // validator gives the invalid message. Empty optional text or a valid number gives null.
        return if (isRequired() && text.isEmpty()) {
            // if empty error message not provided
            if (emptyError == null) {
                // The fallback puts the label as displayed, lowercased, into the message, so a
                // forced label appears in its formatted form.
                val currentLabel = binding.firstText.text.toString()
                if (TextFormatUtils.isBlank(currentLabel)) {
                    resources.getString(ResourceIds.emptyErrorMessage)
                } else {
                    resources.getString(ResourceIds.emptyErrorFormat, currentLabel.lowercase())
                }
            } else {
                emptyError
            }
        } else if (text.isNotEmpty() && PhoneNumberValidator.isNotPhoneNumber(text)) {
            if (invalidError == null) {
                val currentLabel = binding.firstText.text.toString()
                if (TextFormatUtils.isBlank(currentLabel)) {
                    resources.getString(ResourceIds.invalidErrorDefault)
                } else {
                    resources.getString(ResourceIds.invalidErrorFormat, currentLabel.lowercase())
                }
            } else {
                invalidError
            }
        } else {
            null
        }
    }

    /**
     * Shows the label only when it is non-empty and labelVisible is true; otherwise the label text
     * is gone.
     */
    private fun updateLabel() {
        if (label != null && label!!.isNotEmpty()) {
            var labelRes = label

            // When forced and not required, the label is formatted from label.
            if (labelForced && !isRequired()) {
                val optional = label
                labelRes = resources.getString(ResourceIds.requiredLabelFormat, optional)
            }

            binding.firstText.text = labelRes

            // A configured hint is left as is; only without one does the label produce the hint.
            if (TextUtils.isEmpty(hint)) {
                binding.editText.hint = resources.getString(ResourceIds.hintFormat, label)
            }

            if (labelVisible) {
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
     * Property initializers run before the secondary constructor bodies, so this watcher already
     * exists when initialize adds it.
     */
    private val phoneTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // do nothing
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // do nothing
        }

        override fun afterTextChanged(s: Editable) {
            // Parses the calling code the same way setText does, here on the live editable after
            // formatting.
            val fullPhone = s.toString()
            val countryCallingCode: Int
            val idx = fullPhone.indexOf(" ")
            val countryCode: String
            if (idx > 1) {
                countryCode = fullPhone.substring(1, idx)
                countryCallingCode = NumberParser.parseInt(countryCode, -1)
            } else {
                if (fullPhone.length > 1) {
                    countryCode = fullPhone.substring(1)
                    countryCallingCode = NumberParser.parseInt(countryCode, -1)
                } else {
                    countryCode = ""
                    countryCallingCode = -1
                }
            }

            if (countryCallingCode == -1) {
                flagDrawable.text = "\uD83C\uDF0D"
                return
            }

            // Returns early when the typed calling code equals the current one and its flag is
            // shown, leaving region, flag and error as they are.
            if (countryCallingCode == this@ZenbefenPhoneNumberInputLayout.countryCode &&
                flagDrawable.text != "\uD83C\uDF0D"
            ) {
                return
            }

            // ZZ and 001 have no flag, as in setText, so region and calling code stay unchanged.
            val regionId = phoneNumberUtil.getRegionCodeForCountryCode(countryCallingCode)
            if ("ZZ" == regionId) {
                flagDrawable.text = "\uD83C\uDF0D"
                return
            }
            if ("001" == regionId) {
                flagDrawable.text = "\uD83C\uDF0D"
                return
            }

            this@ZenbefenPhoneNumberInputLayout.regionCode = regionId
            this@ZenbefenPhoneNumberInputLayout.countryCode = countryCallingCode
            flagDrawable.text = buildFlag(regionId)

            // Only a change to a new, real region clears a visible error.
            if (binding.secondText.visibility == VISIBLE) {
                clearError()
            }
        }
    }

    /**
     * Fields must be read in the parcel constructor in exactly the order writeToParcel writes
     * them: six strings, then two flag bytes.
     */
    class SavedState : View.BaseSavedState {
        var text: String? = null
        var label: String? = null
        var currentHint: String? = null
        var hint: String? = null
        var emptyError: String? = null
        var invalidError: String? = null
        var required: Boolean = false
        var labelForced: Boolean = false

        constructor(superState: Parcelable?) : super(superState)

        private constructor(parcel: Parcel) : super(parcel) {
            text = parcel.readString()
            label = parcel.readString()
            currentHint = parcel.readString()
            hint = parcel.readString()
            emptyError = parcel.readString()
            invalidError = parcel.readString()
            // Reads 0 as true to match how the flags are written.
            required = parcel.readByte() == 0.toByte()
            labelForced = parcel.readByte() == 0.toByte()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(text)
            out.writeString(label)
            out.writeString(currentHint)
            out.writeString(hint)
            out.writeString(emptyError)
            out.writeString(invalidError)
            // flags are stored inverted: 0 means true
            out.writeByte((if (required) 0 else 1).toByte())
            out.writeByte((if (labelForced) 0 else 1).toByte())
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState?> =
                object : Parcelable.ClassLoaderCreator<SavedState?> {
                    // Both creator methods go through the parcel constructor; the version without
                    // a loader supplies this class's loader.
                    override fun createFromParcel(source: Parcel, loader: ClassLoader) =
                        SavedState(source)
                    override fun createFromParcel(source: Parcel): SavedState? {
                        return createFromParcel(source, ZenbefenPhoneNumberInputLayout::class.java.classLoader!!)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    companion object {
        // Maps both region letters to their regional indicator symbols
        private fun buildFlag(countryCode: String): String {
            // Each letter is shifted from 'A' onto the regional indicator block starting at
            // U+1F1E6: for DE, 'D' gives U+1F1E9 and 'E' gives U+1F1EA, and together they show as
            // a flag. Expects at least two uppercase ASCII letters.
            return String(Character.toChars(Character.codePointAt(countryCode, 0) - 'A'.code + 0x1F1E6)) +
                String(Character.toChars(Character.codePointAt(countryCode, 1) - 'A'.code + 0x1F1E6))
        }
    }

    /**
     * Receives three arrays of equal length, where the same index in each describes the same
     * region.
     */
    fun interface CountryCodeListener {
        fun onCountryCodesLoaded(
            regions: Array<String>,
            dialCodes: Array<String>,
            countryCodes: Array<String>
        )
    }
}
