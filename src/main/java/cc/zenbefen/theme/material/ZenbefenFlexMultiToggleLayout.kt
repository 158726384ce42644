package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs
import app.resources2.StyleAttrs
import app.ui.binding9.FlexboxTextBinding
import app.ui.binding9.MaterialButtonBinding
import org.apache.commons.lang3.ArrayUtils
import com.google.android.material.color.MaterialColors
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import java.io.Serializable

/**
 * A custom material multi-toggle, checkbox-style layout built on top of [com.google.android.flexbox.FlexboxLayout].
 *
 * This layout displays a series of material buttons. Each button can be toggled on or off independently,
 * allowing multiple selections simultaneously.
 *
 * @see com.google.android.material.button.MaterialButton
 */
class ZenbefenFlexMultiToggleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): LinearLayout(context, attrs) {

    interface OnButtonCheckedListener {
        fun onChecked(layout: ZenbefenFlexMultiToggleLayout, id: Int, isChecked: Boolean)
    }

    /**
     * configure is called once per button with its index on every build, for both new and reused
     * buttons.
     */
    interface LayoutParamsConsumer : Serializable {
        fun configure(layoutParams: FlexboxLayout.LayoutParams, position: Int)
    }

    /**
     * Declared above the init block, so the label and toggle group already exist when init styles
     * them. Kotlin runs property initializers and init blocks in declaration order.
     */
    private val binding = FlexboxTextBinding.inflate(LayoutInflater.from(context), this)
    private var onButtonCheckedListener: OnButtonCheckedListener? = null
    private var selectedIds = intArrayOf()
    private var buttonTintResId = -1
    private var checkedTintColor = -1
    private var uncheckedTintColor = 0

    /**
     * Listener for button checked state changes.
     * Attached to all buttons in the layout to handle state updates automatically.
     */
    private val checkedChangeListener by lazy { MaterialButton.OnCheckedChangeListener {button, isChecked  ->
        val id = button.id

        if (isChecked) {
            // This guard keeps selectedIds free of duplicates if the same id is reported checked
            // twice. Each add allocates a new array.
            if (id !in selectedIds) {
                selectedIds = selectedIds + id
            }
        } else {
            selectedIds = ArrayUtils.removeElement(selectedIds, id)
        }

        // The tint is a single colour for every state, so it replaces any state-dependent tint
        // taken from the button style.
        button.backgroundTintList = if (isChecked) {
            ColorStateList.valueOf(checkedTintColor)
        } else {
            ColorStateList.valueOf(uncheckedTintColor)
        }

        onButtonCheckedListener?.onChecked(this, id, isChecked)
    }}

    init {
        orientation = VERTICAL

        var labelTextResId = -1
        var labelTextColor: Int? = null
        var labelStyleResId = -1
        var padding = 0

        var strokeColor: ColorStateList? = null
        var fillColor: ColorStateList? = null
        var strokeWidth = 0

        var shapeResId = 0


        context.obtainStyledAttributes(
            attrs,
            Styleable.ZenbefenFlexMultiToggleLayout,
            ThemeAttrs.zenbefenFlexMultiToggleLayoutStyle,
            StyleRes.ZenbefenFlexMultiToggleLayout
        ).apply {
            try {
                labelTextResId = getResourceId(Styleable.ZenbefenFlexMultiToggleLayout_label, -1)
                labelTextColor = if (hasValue(Styleable.ZenbefenFlexMultiToggleLayout_labelTextColor)) getColor(Styleable.ZenbefenFlexMultiToggleLayout_labelTextColor, 0) else null
                labelStyleResId = getResourceId(Styleable.ZenbefenFlexMultiToggleLayout_labelTextAppearance, -1)

                buttonTintResId = getResourceId(Styleable.ZenbefenFlexMultiToggleLayout_buttonTextAppearance, -1)
                padding = getDimensionPixelOffset(Styleable.ZenbefenFlexMultiToggleLayout_contentPadding, 0)
                strokeWidth = getDimensionPixelSize(Styleable.ZenbefenFlexMultiToggleLayout_strokeWidth, 0)
                strokeColor = getColorStateList(Styleable.ZenbefenFlexMultiToggleLayout_strokeColor)
                fillColor = getColorStateList(Styleable.ZenbefenFlexMultiToggleLayout_backgroundColor)
                // A nonzero shapeAppearance value only decides whether a shaped background is
                // built. The model itself comes from flexMultiToggleShapeAppearance, falling back
                // to ZenbefenFlexMultiToggleShape.
                shapeResId = getResourceId(StyleAttrs.shapeAppearance, 0)
                checkedTintColor = getColor(
                    Styleable.ZenbefenFlexMultiToggleLayout_checkedColor,
                    MaterialColors.getColor(this@ZenbefenFlexMultiToggleLayout, ThemeAttrs.checkedButtonColor)
                )
                uncheckedTintColor = getColor(Styleable.ZenbefenFlexMultiToggleLayout_uncheckedColor, 0)
            } finally {
                // The TypedArray is recycled in finally, so it is released even if a lookup
                // throws.
                recycle()
            }
        }

        if (labelStyleResId != -1) {
            TextViewCompat.setTextAppearance(binding.textView, labelStyleResId)
        }

        if (labelTextColor != null) {
            binding.textView.setTextColor(labelTextColor)
        }

        // The label becomes visible only when a label resource is given. Otherwise it keeps the
        // visibility from the inflated layout.
        if (labelTextResId != -1) {
            binding.textView.setText(labelTextResId)
            binding.textView.visibility = VISIBLE
        }

        if (shapeResId != 0) {
            val shapeBuilder = ShapeAppearanceModel.builder(
                context,
                attrs,
                ThemeAttrs.flexMultiToggleShapeAppearance,
                StyleRes.ZenbefenFlexMultiToggleShape
            )

            binding.flexboxLayout.background = MaterialShapeDrawable(shapeBuilder.build()).apply {
                setStrokeWidth(strokeWidth.toFloat())
                if (strokeColor != null) setStrokeColor(strokeColor)
                if (fillColor != null) setFillColor(fillColor)
            }
        }

        // Padding is applied only when positive. Zero leaves the layout's own padding.
        if (padding > 0) {
            binding.flexboxLayout.setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * Adds or updates buttons in the flexbox layout based on the provided data.
     *
     * @param size The number of buttons to create or update
     * @param bindItem Function to bind data to each button
     * @param configureParams Function to configure layout parameters for each button
     */
    private fun buildButtons(size: Int, bindItem: (MaterialButton, Int) -> Unit, configureParams: (FlexboxLayout.LayoutParams, Int) -> Unit) {
        // When the count matches, the existing buttons are reused. Only their id, text and layout
        // params are rebound. Their checked state, tint and the entries in selectedIds stay as
        // they were.
        if (size == binding.flexboxLayout.childCount) {
            // Update existing buttons
            for (i in 0..<size) {
                val view = binding.flexboxLayout.getChildAt(i)

                if (view is MaterialButton) {
                    // The listener is detached while the button is rebound and reattached
                    // afterwards. Changes made during binding therefore reach neither selectedIds
                    // nor the external listener.
                    view.removeOnCheckedChangeListener(checkedChangeListener)

                    // Configure data
                    bindItem(view, i)

                    // Configure layout params
                    val layoutParams = view.layoutParams as FlexboxLayout.LayoutParams
                    configureParams(layoutParams, i)

                    view.addOnCheckedChangeListener(checkedChangeListener)
                }
            }
        } else {
            // Need to rebuild
            removeAllButtons()

            val inflater = LayoutInflater.from(context)
            for (i in 0..< size) {
                val buttonBinding = MaterialButtonBinding.inflate(
                    inflater, binding.flexboxLayout, false
                )

                // Set default min dimensions
                buttonBinding.root.minWidth = 62.dpToPxInt()
                buttonBinding.root.minHeight = 32.dpToPxInt()

                // Configure data
                bindItem(buttonBinding.root, i)
                // New buttons copy the current enabled state. setEnabled only reaches buttons that
                // already exist.
                buttonBinding.root.isEnabled = isEnabled

                // buttonTintResId is applied as a text appearance, not a tint.
                if (buttonTintResId != -1) {
                    TextViewCompat.setTextAppearance(buttonBinding.root, buttonTintResId)
                }

                // The listener is attached only after binding, so setting the id and text does not
                // produce callbacks.
                buttonBinding.root.addOnCheckedChangeListener(checkedChangeListener)

                // Configure layout params
                val layoutParams = FlexboxLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                // The consumer may change the params before they are attached with addView.
                configureParams(layoutParams, i)
                binding.flexboxLayout.addView(buttonBinding.root, layoutParams)
            }
        }
    }

    /**
     * Sets the ID and text for a button.
     */
    private fun setButtonIdAndText(button: MaterialButton, id: Int, text: CharSequence) {
        button.id = id
        button.text = text
    }

    /**
     * Sets the checked state of buttons based on provided IDs.
     */
    fun setCheckedIds(ids: IntArray?) {
        binding.flexboxLayout.children.forEach { child ->
            if (child is MaterialButton) {
                // The listener is detached here too. This call does not update selectedIds or
                // notify onButtonCheckedListener, so the tint has to be set by hand below.
                child.removeOnCheckedChangeListener(checkedChangeListener)
                // A null array unchecks every button.
                child.isChecked = ids?.contains(child.id) ?: false

                // Update visual state
                child.backgroundTintList = if (child.isChecked) {
                    ColorStateList.valueOf(checkedTintColor)
                } else {
                    ColorStateList.valueOf(uncheckedTintColor)
                }

                child.addOnCheckedChangeListener(checkedChangeListener)
            }
        }
    }

    fun removeAllButtons() {
        // Listeners are detached from every button before removeAllViews, so removed buttons no
        // longer update this layout.
        for (i in binding.flexboxLayout.childCount - 1 downTo 0) {
            val view = binding.flexboxLayout.getChildAt(i)

            if (view is MaterialButton) {
                view.removeOnCheckedChangeListener(checkedChangeListener)
            }
        }

        binding.flexboxLayout.removeAllViews()
    }

    /**
     * Populates the layout with buttons from string resource IDs.
     */
    fun populateItems(
        items: IntArray,
        ids: IntArray,
        consumer: LayoutParamsConsumer? = null
    ) {
        val itemsCount = items.size

        buildButtons(
            itemsCount,
            { button, i ->
                val buttonTitle = resources.getString(items[i])
                // ids must be at least as long as items, because ids[i] is read for every item
                // index.
                setButtonIdAndText(button, ids[i], buttonTitle)
            },
            { params, i ->
                consumer?.configure(params, i)
            }
        )
    }

    /**
     * Populates the layout with buttons from string values.
     */
    fun populateLabels(
        items: Array<String>,
        ids: IntArray,
        consumer: LayoutParamsConsumer?
    ) {
        buildButtons(
            items.size,
            { button, i ->
                setButtonIdAndText(button, ids[i], items[i])
            },
            { params, i ->
                consumer?.configure(params, i)
            }
        )
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Also enable/disable all child buttons
        for (i in binding.flexboxLayout.childCount - 1 downTo 0) {
            val view = binding.flexboxLayout.getChildAt(i)
            if (view is MaterialButton) {
                view.isEnabled = enabled
            }
        }
    }

    /**
     * Sets the buttons based on an array of resource IDs.
     */
    fun setItems(items: IntArray) {
        // Each string resource id doubles as the button's view id.
        populateItems(items, items)
    }

    /**
     * Sets the label text from a character sequence.
     */
    fun setLabel(label: CharSequence?) {
        binding.textView.text = label
        // Show label only if it's not empty
        binding.textView.visibility = if (label.isNullOrEmpty()) GONE else VISIBLE
    }

    /**
     * Sets the label text from a resource ID.
     */
    fun setLabel(id: Int) {
        binding.textView.setText(id)
        // The resource variant always shows the label.
        binding.textView.visibility = VISIBLE
    }

    /**
     * Sets the listener for button checked state changes.
     */
    fun setOnButtonCheckedListener(listener: OnButtonCheckedListener?) {
        onButtonCheckedListener = listener
    }
}
