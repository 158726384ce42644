/*
 * Wraps a ZenbefenNumberEditText in a vertical layout with a label and an error text. When a
 * non-zero step is set, taps on the edit text's start and end compound drawables change its value
 * by that step. onInterceptTouchEvent and the gesture listener test the same two hit zones, so a
 * touch there is taken from the child and handled through onTouchEvent and the gesture detector.
 * The label, the required flag and formatLabel all feed updateLabel, which also derives a hint
 * when none was given. validate runs getValidationError and then shows or clears the error text,
 * and SavedState carries this view's state while the children's own state is not dispatched.
 */
package cc.zenbefen.theme.input

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import cc.zenbefen.theme.input.phone.TextDrawable
import cc.zenbefen.theme.material.ZenbefenNumberEditText
import databinding.NumberInputBinding
import java.util.Locale
import app.res3.LayoutIds
import app.res3.Styleable
import app.resources5.ResourceIds
import app.util2.DeviceUtils
import app.util2.TextFormatUtils
import validation.ValidatedInput

class ZenbefenNumberInputLayout : LinearLayout, ValidatedInput {

	/**
	 * Bound once in init right after inflation; every other method reads the children through it,
	 * and init runs from both constructors.
	 */
	private lateinit var binding: NumberInputBinding
	/**
	 * Changed only through setRequired, so that a change also refreshes the label text.
	 */
	private var required = false
	private var label: CharSequence? = null
	/**
	 * Read by updateLabel; within this class it is assigned only in onRestoreInstanceState, so
	 * otherwise it keeps false.
	 */
	private var formatLabel = false
	private var emptyError: String? = null
	/**
	 * Hint taken from attributes or restored state; while it is null or empty, updateLabel writes
	 * a label-derived hint into the edit text instead.
	 */
	private var hint: String? = null

	/**
	 * Both drawables are non-null exactly when step is non-zero, and their bounds widths size the
	 * tap zones.
	 */
	private var decrementDrawable: TextDrawable? = null
	private var incrementDrawable: TextDrawable? = null

	private var gestureDetector: GestureDetectorCompat? = null
	/**
	 * Zero means no step controls; setStep compares against it to skip redundant work.
	 */
	private var step = 0f

	private var labelVisible = true

	constructor(context: Context) : super(context) {
		init(context, null)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		init(context, attrs)
	}

	private fun init(context: Context, attrs: AttributeSet?) {
		orientation = VERTICAL

		// Taps on the start/end drawables change the value by the configured step
		gestureDetector = GestureDetectorCompat(
			context,
			object : GestureDetector.SimpleOnGestureListener() {
				// Claiming the down event keeps the detector receiving the gesture, so it can
				// report onSingleTapUp.
				override fun onDown(e: MotionEvent): Boolean {
					return true
				}

				override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
					val editText = binding.editText

					if (decrementDrawable != null) {
						// Start zone: within the edit text's vertical span and with x from its
						// left edge up to paddingStart plus drawable width plus drawable padding,
						// e.g. 12 + 27 + 6 gives x < 45.
						if (motionEvent.y >= editText.top && motionEvent.y < editText.bottom && motionEvent.x > editText.left) {
							if (motionEvent.x < editText.paddingStart + decrementDrawable!!.bounds.width() + editText.compoundDrawablePadding) {
								// The start zone subtracts the step in RTL and adds it otherwise,
								// clamped only when min/max is enforced: value 5, step 0.5, max 5,
								// enforced, LTR gives 5.5 coerced to 5.
								val newValue = if (DeviceUtils.isRtl(this@ZenbefenNumberInputLayout)) {
									if (binding.editText.isMinMaxEnforced()) {
										(editText.value - step).coerceAtLeast(editText.minValue)
									} else {
										editText.value - step
									}
								} else {
									if (binding.editText.isMinMaxEnforced()) {
										(editText.value + step).coerceAtMost(editText.maxValue)
									} else {
										editText.value + step
									}
								}
								// The listener is invoked directly after setting, so it receives
								// the clamped value.
								binding.editText.setValue_(newValue)
								editText.onValueChangedListener?.invoke(editText, newValue)
								return true
							}
						}
					}
					if (incrementDrawable != null) {
						if (motionEvent.y >= editText.top && motionEvent.y < editText.bottom) {
							// End zone: x between right minus paddingEnd minus drawable width
							// minus padding and right, e.g. right 300, paddingEnd 12, width 27,
							// padding 6 gives 255 < x < 300.
							if (motionEvent.x > editText.right - editText.paddingEnd - incrementDrawable!!.bounds.width() - editText.compoundDrawablePadding) {
								if (motionEvent.x < editText.right) {
									// Mirrors the start zone: RTL adds the step, LTR subtracts it,
									// with the same optional clamping.
									val newValue = if (DeviceUtils.isRtl(this@ZenbefenNumberInputLayout)) {
										if (binding.editText.isMinMaxEnforced()) {
											(editText.value + step).coerceAtMost(
												binding.editText.maxValue
											)
										} else {
											editText.value + step
										}
									} else {
										if (binding.editText.isMinMaxEnforced()) {
											(editText.value - step).coerceAtLeast(
												binding.editText.minValue
											)
										} else {
											editText.value - step
										}
									}
									binding.editText.setValue_(newValue)
									editText.onValueChangedListener?.invoke(editText, newValue)
									return true
								}
							}
						}
					}
					// Taps outside both zones are not consumed.
					return false
				}
			}
		)

		// Attached directly to this layout, so the binding is made over this view itself.
		LayoutInflater.from(context)
			.inflate(LayoutIds.numberInputContent, this, true)

		binding = NumberInputBinding.bind(this)

		if (attrs != null) {
			// -1 means "not set" for every attribute but the label colour, where null does. Opaque
			// white is also -1 as a colour, so a white error colour leaves the appearance's colour.
			val attributes = context.obtainStyledAttributes(attrs, Styleable.N1)
			// The finally block recycles the typed array even if a read throws.
			try {
				val labelText = attributes.getResourceId(Styleable.V1, -1)
				val labelColor = if (attributes.hasValue(Styleable.X1)) attributes.getColor(Styleable.X1, 0) else null
				val labelAppearance = attributes.getResourceId(Styleable.W1, -1)
				val errorColor = attributes.getColor(Styleable.U1, -1)
				val errorAppearance = attributes.getResourceId(Styleable.T1, -1)
				emptyError = attributes.getString(Styleable.S1)
				setRequired(attributes.getBoolean(Styleable.Y1, false))
				hint = attributes.getString(Styleable.O1)
				binding.editText.hint = hint
				// The IME action label is applied only when one is given, with its action id
				// defaulting to 0.
				val ime = attributes.getString(Styleable.Q1)
				if (ime != null) {
					binding.editText.setImeActionLabel(ime, attributes.getInteger(Styleable.R1, 0))
				}
				binding.editText.imeOptions = attributes.getInteger(Styleable.P1, 0)

				if (labelAppearance != -1) {
					TextViewCompat.setTextAppearance(binding.label, labelAppearance)
				}
				if (labelColor != null) {
					binding.label.setTextColor(labelColor)
				}
				if (errorAppearance != -1) {
					TextViewCompat.setTextAppearance(binding.error, errorAppearance)
				}
				if (errorColor != -1) {
					binding.error.setTextColor(errorColor)
				}
				if (labelText != -1) {
					label = context.getString(labelText)
				}
			} finally {
				attributes.recycle()
			}
		}

		ViewCompat.setAutofillHints(binding.editText, "phone")
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ViewCompat.setImportantForAutofill(
				binding.editText,
				1
			)
		}

		// Runs after the attributes are read, so label, required flag and hint are settled before
		// the first label pass.
		updateLabel(label, labelVisible)
	}

	/**
	 * Only this view's own state is thawed; the edit text's text comes back through SavedState
	 * instead.
	 */
	override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
		dispatchThawSelfOnly(container)
	}

	override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
		dispatchFreezeSelfOnly(container)
	}

	/**
	 * Visibility changes and requests layout only when the error is shown, and layout is not
	 * requested while a layout pass is already running.
	 */
	fun clearError() {
		if (binding.error.visibility != GONE) {
			binding.error.visibility = GONE
			if (!ViewCompat.isInLayout(this)) {
				requestLayout()
			}
		}
		binding.editText.setError(false)
	}

	fun isRequired(): Boolean = required

	override fun getEditText(): ZenbefenNumberEditText {
		return binding.editText
	}

	/**
	 * Returns null unless required. A null or whitespace-only value yields emptyError if set,
	 * otherwise W3 for a blank label, or Z3 with the lowercased label, e.g. label "Amount" gives
	 * Z3 formatted with "amount".
	 */
	override fun getValidationError(): String? {
		val value = binding.editText.valueText
		return when {
			!isRequired() -> {
				null
			}
			value?.trim()?.toString().isNullOrEmpty() -> {
				emptyError ?: run {
					val label = binding.label.text.toString()
					if (TextFormatUtils.isBlank(label)) {
						resources.getString(ResourceIds.W3)
					} else {
						resources.getString(
							ResourceIds.Z3,
							label.lowercase(Locale.ROOT)
						)
					}
				}
			}
			else -> {
				null
			}
		}
	}

	/**
	 * The suffix defaults to null, so a plain call sets only the value.
	 */
	fun setValue(value: Double, suffix: String? = null) = binding.editText.setValueWithSuffix(value, suffix)

	/**
	 * Intercepting in the same zones the gesture listener checks keeps the edit text from
	 * receiving these touches and routes the whole gesture to onTouchEvent.
	 */
	override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
		if (decrementDrawable != null &&
			e.y >= binding.editText.top && e.y < binding.editText.bottom &&
			e.x > binding.editText.left &&
			e.x < binding.editText.paddingStart + decrementDrawable!!.bounds.width() + binding.editText.compoundDrawablePadding) {
			return true
		}
		if (incrementDrawable != null &&
			e.y >= binding.editText.top && e.y < binding.editText.bottom &&
			e.x > binding.editText.right - binding.editText.paddingEnd - incrementDrawable!!.bounds.width() - binding.editText.compoundDrawablePadding &&
			e.x < binding.editText.right) {
			return true
		}
		return super.onInterceptTouchEvent(e)
	}

	/**
	 * setRequired may already refresh the label, but updateLabel is called again with visible
	 * forced to true, since labelVisible is not part of the saved state.
	 */
	override fun onRestoreInstanceState(state: Parcelable) {
		if (state is SavedState) {
			super.onRestoreInstanceState(state.superState)
			binding.editText.setText(state.text)
			binding.editText.hint = state.hint
			hint = state.defaultHint
			label = state.label
			setRequired(state.required)
			formatLabel = state.formatLabel
			emptyError = state.emptyError
			updateLabel(label, true)
		} else {
			super.onRestoreInstanceState(state)
		}
	}

	override fun onSaveInstanceState(): Parcelable {
		val savedState = SavedState(super.onSaveInstanceState())
		savedState.text = binding.editText.text?.toString()
		savedState.hint = binding.editText.hint?.toString()
		savedState.defaultHint = hint
		// Only the string form is kept, so any text styling on the label is not restored.
		savedState.label = label?.toString()
		savedState.formatLabel = formatLabel
		savedState.emptyError = emptyError
		savedState.required = isRequired()
		return savedState
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		// The detector is created first thing in init, so it is set before any touch can arrive.
		return gestureDetector!!.onTouchEvent(event)
	}

	fun setDecimalSupported(supported: Boolean) {
		binding.editText.decimalsEnabled = supported
	}

	fun setDigitsAfterZero(digitsAfterZero: Int) {
		binding.editText.setDigitsAfterZero(digitsAfterZero)
	}

	fun setDigitsBeforeZero(digitsBeforeZero: Int) {
		binding.editText.setDigitsBeforeZero(digitsBeforeZero)
	}

	fun setEmptyError(emptyError: String?) {
		this.emptyError = emptyError
	}

	override fun setEnabled(enabled: Boolean) {
		super.setEnabled(enabled)
		binding.editText.setEnabled(enabled)
	}

	/**
	 * A null or empty message clears the error instead of showing it.
	 */
	fun setError(error: String?) {
		if (error.isNullOrEmpty()) {
			clearError()
		} else {
			binding.error.text = error
			if (binding.error.visibility != VISIBLE) {
				binding.error.visibility = VISIBLE
				if (!ViewCompat.isInLayout(this)) {
					requestLayout()
				}
			}
			binding.editText.setError(true)
		}
	}

	/**
	 * This resource-id variant always shows the error; there is no clearing case.
	 */
	fun setError(error: Int) {
		binding.error.setText(error)
		if (binding.error.visibility != VISIBLE) {
			binding.error.visibility = VISIBLE
			if (!ViewCompat.isInLayout(this)) {
				requestLayout()
			}
		}
		binding.editText.setError(true)
	}

	/**
	 * The equality check skips the label refresh when the text is unchanged.
	 */
	fun setLabel(label: CharSequence?) {
		if (this.label != label) {
			this.label = label
			updateLabel(label, labelVisible)
		}
	}

	fun setLabel(label: Int) {
		val string = resources.getString(label)
		if (this.label != string) {
			this.label = string
			updateLabel(string, labelVisible)
		}
	}

	/**
	 * The flag is kept so later label or required changes respect it.
	 */
	fun setLabelVisibility(visible: Boolean) {
		this.labelVisible = visible
		updateLabel(label, visible)
	}

	/**
	 * Every min and max overload converts to Double before reaching the edit text.
	 */
	fun setMaxValue(maxValue: Int) {
		binding.editText.maxValue = maxValue.toDouble()
	}

	fun setMaxValue(maxValue: Float) {
		binding.editText.maxValue = maxValue.toDouble()
	}

	fun setMaxValue(maxValue: Double) {
		binding.editText.maxValue = maxValue.toDouble()
	}

	fun setMinMaxEnforced(enforced: Boolean) {
		binding.editText.setMinMaxEnforced(enforced)
	}

	fun setMinValue(minValue: Int) {
		binding.editText.minValue = minValue.toDouble()
	}

	fun setMinValue(minValue: Float) {
		binding.editText.minValue = minValue.toDouble()
	}

	fun setMinValue(minValue: Double) {
		binding.editText.minValue = minValue.toDouble()
	}

	/**
	 * The listener is dropped, so no validation-change callbacks are ever delivered.
	 */
	override fun setOnTextValidationChanged(listener: ((String, String?) -> Unit)?) {
		// Validation change callbacks are not supported by this input
	}

	fun setOnValueChangedListener(listener: ((ZenbefenNumberEditText, Double) -> Unit)?) {
		binding.editText.onValueChangedListener = listener
	}

	/**
	 * The label is refreshed only on an actual change, since required decides whether
	 * formatLabel's wrapping applies.
	 */
	override fun setRequired(required: Boolean) {
		val oldRequired = this.required
		this.required = required
		if (oldRequired != required) {
			updateLabel(label, labelVisible)
		}
	}

	/**
	 * Equal steps return early. Zero removes both drawables, and any other value installs 18 dp
	 * "-" and "+" drawables at start and end. Bounds are set by hand because
	 * setCompoundDrawablesRelative uses each drawable's existing bounds.
	 */
	fun setStep(step: Float) {
		if (this.step == step) return
		this.step = step
		if (step == 0f) {
			decrementDrawable = null
			incrementDrawable = null
			binding.editText.setCompoundDrawablesRelative(null, null, null, null)
		} else {
			val size = DeviceUtils.dpToPxInt(18f, context)

			decrementDrawable = TextDrawable(size.toFloat(), Color.DKGRAY).apply {
				text = "-"
				setBounds(0, 0, size, size)
			}
			incrementDrawable = TextDrawable(size.toFloat(), Color.DKGRAY).apply {
				text = "+"
				setBounds(0, 0, size, size)
			}
			binding.editText.setCompoundDrawablesRelative(decrementDrawable, null, incrementDrawable, null)
		}
	}

	fun setSuffix(suffix: String?) = binding.editText.setSuffix(suffix)

	override fun setText(text: CharSequence?) {
		binding.editText.setText(text)
	}

	/**
	 * Validation and display are coupled: a null result clears the error, otherwise the message is
	 * shown and returned.
	 */
	override fun validate(): String? {
		val error = getValidationError()
		if (error == null) {
			clearError()
			return null
		} else {
			setError(error)
			return error
		}
	}

	/**
	 * An empty label hides the label view and leaves the edit text's hint untouched.
	 */
	private fun updateLabel(label: CharSequence?, visible: Boolean) {
		if (label.isNullOrEmpty()) {
			if (binding.label.visibility != GONE) {
				binding.label.visibility = GONE
			}
		} else {
			// When formatLabel is set and the field is not required, the label is wrapped by the
			// i6 resource string.
			val newLabel = if (formatLabel && !isRequired()) {
				resources.getString(
					ResourceIds.i6,
					label
				)
			} else {
				label
			}
			binding.label.text = newLabel
			// The derived hint is not stored in this.hint, so a later label change derives it
			// again.
			if (this.hint.isNullOrEmpty()) {
				binding.editText.hint = resources.getString(
					ResourceIds.X5,
					newLabel
				)
			}
			if (visible) {
				if (binding.label.visibility != VISIBLE) {
					binding.label.visibility = VISIBLE
				}
			} else {
				if (binding.label.visibility != GONE) {
					binding.label.visibility = GONE
				}
			}
		}
	}

	/**
	 * Fields mirror onSaveInstanceState, and the parcel read order must match writeToParcel's
	 * write order.
	 */
	class SavedState : View.BaseSavedState {
		var text: String? = null
		var label: String? = null
		var hint: String? = null
		var defaultHint: String? = null
		var emptyError: String? = null
		var required = false
		var formatLabel = false

		constructor(parcelable: Parcelable?) : super(parcelable)

		private constructor(parcel: Parcel) : super(parcel) {
			text = parcel.readString()
			label = parcel.readString()
			hint = parcel.readString()
			defaultHint = parcel.readString()
			emptyError = parcel.readString()
			// Flags are stored inverted: 0 means true
			required = parcel.readByte().toInt() == 0
			formatLabel = parcel.readByte().toInt() == 0
		}

		override fun writeToParcel(out: Parcel, flags: Int) {
			super.writeToParcel(out, flags)
			out.writeString(text)
			out.writeString(label)
			out.writeString(hint)
			out.writeString(defaultHint)
			out.writeString(emptyError)
			out.writeByte((if (required) 0 else 1).toByte())
			out.writeByte((if (formatLabel) 0 else 1).toByte())
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.ClassLoaderCreator<SavedState?> =
				object : Parcelable.ClassLoaderCreator<SavedState?> {
					// Without a supplied loader, this class's own class loader is passed on.
					override fun createFromParcel(source: Parcel): SavedState {
						return createFromParcel(source, ZenbefenNumberInputLayout::class.java.classLoader!!)
					}

					override fun createFromParcel(source: Parcel, loader: ClassLoader): SavedState {
						return SavedState(source)
					}

					override fun newArray(size: Int): Array<SavedState?> {
						return arrayOfNulls(size)
					}
				}
		}
	}
}
