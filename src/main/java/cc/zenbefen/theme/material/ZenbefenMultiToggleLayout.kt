/*
 * Builds a vertical layout with an optional label above a row of MaterialButtons that work as
 * multi-select toggles. The constructor inflates the binding, reads the MultiToggle attributes and
 * styles the label and the group container. The setItems variants pass through buildButtons, which
 * attaches one shared listener to every button. That listener runs handleCheckChange, which
 * updates checkedIds, recolors the button and notifies the external listener. checkButton and
 * updateCheckedStates detach the listener while they change check state, so only taps on the
 * buttons reach checkedIds and the external listener, and they need items to be set first.
 */
package cc.zenbefen.theme.material

import com.zenbefen.android.R

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import org.apache.commons.lang3.ArrayUtils
import cc.zenbefen.theme.utils.IconFontDrawable
import colors.resolveColorAttr
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.ui.binding9.ToggleLayoutBinding
import app.ui.binding9.ToggleButtonBinding
import com.zenbefen.android.R as ThemesR

class ZenbefenMultiToggleLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Called from handleCheckChange only, so check changes made by checkButton or
     * updateCheckedStates never reach it.
     */
    interface OnButtonCheckedListener {
        fun onButtonChecked(group: ZenbefenMultiToggleLayout, @IdRes checkedId: Int, isChecked: Boolean)
    }

    private val binding: ToggleLayoutBinding
    private var onButtonCheckedListener: OnButtonCheckedListener? = null
    /**
     * Ids in the order they became checked. The contains check keeps duplicates out, and
     * unchecking removes the id.
     */
    private var checkedIds = IntArray(0)
    /**
     * Holds -1 until an appearance is read; it is applied only to buttons inflated by
     * buildButtons, not to rebound ones.
     */
    private var buttonTextAppearance = INVALID_TEXT_APPEARANCE
    private var checkedColor = INVALID_COLOR
    private var uncheckedColor = 0
    private var labelIconColor = 2
    /**
     * With dividers on this is the divider width; otherwise it is the start margin before every
     * button except the first.
     */
    private var dividerSpacing = 0
    private var dividerEnabled = false
    private var dividerColor = 0
    private var matchHeight = false

    /**
     * One lazily created instance, because removeOnCheckedChangeListener must receive the same
     * object that was added; a fresh lambda on each call would not detach the listener.
     */
    private val checkedChangeListener by lazy {
        MaterialButton.OnCheckedChangeListener { button, isChecked ->
            handleCheckChange(button, isChecked)
        }
    }

    init {
        // Vertical so the label stacks above the toggle group.
        orientation = VERTICAL
        val inflater = LayoutInflater.from(context)
        binding = ToggleLayoutBinding.inflate(inflater, this)

        // Values come from the buttonTheme theme attribute, falling back to the WidgetButtonTheme
        // style when the theme does not set it.
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.MultiToggle, R.attr.buttonTheme, R.style.WidgetButtonTheme
        )

        // These locals are needed only to style the label and container in this block, so they are
        // not kept as fields.
        var labelTextResId = -1
        var labelColor: Int? = null
        var labelAppearance = INVALID_TEXT_APPEARANCE
        var labelSpacing = 0
        var sideMargin = 0
        var strokeWidth = 0
        var strokeColor: ColorStateList? = null
        var fillColor: ColorStateList? = null
        var shapeAppearanceMode = 0

        try {
            labelTextResId = typedArray.getResourceId(R.styleable.MultiToggle_labelText, -1)
            labelColor = if (typedArray.hasValue(R.styleable.MultiToggle_labelColor)) {
                typedArray.getColor(R.styleable.MultiToggle_labelColor, 0)
            } else {
                null
            }
            labelAppearance = typedArray.getResourceId(R.styleable.MultiToggle_labelAppearance, INVALID_TEXT_APPEARANCE)

            buttonTextAppearance =
                typedArray.getResourceId(R.styleable.MultiToggle_styleAppearance, INVALID_TEXT_APPEARANCE)

            matchHeight = typedArray.getBoolean(R.styleable.MultiToggle_matchHeight, false)

            // Defaults to 2dp when the attribute is absent.
            dividerSpacing =
                typedArray.getDimensionPixelOffset(R.styleable.MultiToggle_dividerSpacing, dpToPxInt(2))
            dividerEnabled = typedArray.getBoolean(R.styleable.MultiToggle_dividerEnabled, false)
            dividerColor = typedArray.getColor(R.styleable.MultiToggle_dividerColor, INVALID_COLOR)

            labelSpacing = typedArray.getDimensionPixelOffset(R.styleable.MultiToggle_labelSpacing, 0)
            sideMargin = typedArray.getDimensionPixelOffset(R.styleable.MultiToggle_strokePadding, 0)
            strokeWidth = typedArray.getDimensionPixelSize(R.styleable.MultiToggle_strokeMargin, 0)
            strokeColor = typedArray.getColorStateList(R.styleable.MultiToggle_strokeStateColor)
            fillColor = typedArray.getColorStateList(R.styleable.MultiToggle_fillStateColor)
            shapeAppearanceMode = typedArray.getResourceId(ThemesR.styleable.MultiToggle_shapeAppearance, 0)
            // When no checkedColor is given, the default is resolved from the theme's
            // colorSecondaryContainer.
            checkedColor = typedArray.getColor(R.styleable.MultiToggle_checkedColor, resolveColorAttr(R.attr.colorSecondaryContainer))
            uncheckedColor = typedArray.getColor(R.styleable.MultiToggle_uncheckedColor, 0)
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle()
        }

        // -1 marks an unset appearance and null an unset color, so the inflated label keeps its
        // own appearance and color.
        if (labelAppearance != INVALID_TEXT_APPEARANCE) {
            TextViewCompat.setTextAppearance(binding.label, labelAppearance)
        }
        if (labelColor != null) {
            binding.label.setTextColor(labelColor)
        }
        // The label is made visible only when text was given; otherwise it keeps the visibility
        // from its layout.
        if (labelTextResId != -1) {
            binding.label.setText(labelTextResId)
            binding.label.isVisible = true
        }
        // A nonzero shapeAppearance value only gates this block; the model itself is built from
        // attrs through the shapeAppearance attribute and the MultiToggleShapeAppearance style.
        if (shapeAppearanceMode != 0) {
            val model = ShapeAppearanceModel.builder(context, attrs, R.attr.shapeAppearance, R.style.MultiToggleShapeAppearance)
                .build()

            val shapeDrawable = MaterialShapeDrawable(model)

            shapeDrawable.strokeWidth = strokeWidth.toFloat()
            // A missing state list leaves the drawable's own stroke or fill color in place.
            strokeColor?.let { shapeDrawable.strokeColor = it }
            fillColor?.let { shapeDrawable.fillColor = it }
            binding.toggleGroup.background = shapeDrawable
        }
        if (labelSpacing > 0) {
            binding.toggleGroup.setPadding(labelSpacing, labelSpacing, labelSpacing, labelSpacing)
        }

        if (sideMargin > 0) {
            // Casting to MarginLayoutParams assumes the group's layout params support margins.
            binding.toggleGroup.updateLayoutParams<MarginLayoutParams> {
                marginStart = sideMargin
                marginEnd = sideMargin
            }
        }

        // Weight 1 lets the group take the leftover height; the cast needs the group to be a
        // direct LinearLayout child.
        if (matchHeight) {
            (binding.toggleGroup.layoutParams as LayoutParams).weight = 1f
        }
    }

    private fun getOnCheckedChangeListener(): MaterialButton.OnCheckedChangeListener {
        return checkedChangeListener
    }

    /**
     * A matching button count rebinds the buttons in place; any other count clears the group and
     * inflates afresh. Divider views are not counted, so 3 buttons with dividers match a later
     * 3-item call.
     */
    private fun buildButtons(size: Int, binder: (MaterialButton, index: Int) -> Unit) {
        if (size == binding.toggleGroup.children.count { it is MaterialButton }) {
            // Same number of buttons: rebind the existing ones without firing check listeners
            var index = 0
            for (view in binding.toggleGroup.children) {
                if (view is MaterialButton) {
                    view.removeOnCheckedChangeListener(getOnCheckedChangeListener())
                    binder(view, index++)
                    // The listener is re-added after binding, so changing ids or text here fires
                    // no check callbacks.
                    view.addOnCheckedChangeListener(getOnCheckedChangeListener())
                }
            }
        } else {
            removeAllButtons()
            val inflater = LayoutInflater.from(context)

            // For example, size 3 with dividers on adds button, divider, button, divider, button,
            // giving five children.
            for (index in 0..<size) {
                val buttonBinding = ToggleButtonBinding.inflate(inflater, binding.toggleGroup, false)
                binder(buttonBinding.root, index)
                // New buttons copy the layout's current enabled state, because setEnabled only
                // touches buttons that already exist.
                buttonBinding.root.isEnabled = isEnabled
                if (buttonTextAppearance != INVALID_TEXT_APPEARANCE) {
                    TextViewCompat.setTextAppearance(buttonBinding.root, buttonTextAppearance)
                }
                buttonBinding.root.addOnCheckedChangeListener(getOnCheckedChangeListener())
                val params = LayoutParams(buttonBinding.root.layoutParams)
                // Zero width with weight 1 splits the row equally among the buttons.
                params.width = 0
                if (matchHeight) {
                    params.height = LayoutParams.MATCH_PARENT
                }
                params.weight = 1f

                if (index > 0) {
                    if (dividerEnabled) {
                        val divider = View(context)
                        divider.setBackgroundColor(dividerColor)
                        // Dividers are 16dp tall and dividerSpacing wide, centered vertically
                        // between buttons.
                        val dividerParams = LayoutParams(dividerSpacing, dpToPxInt(16))
                        dividerParams.gravity = Gravity.CENTER_VERTICAL
                        binding.toggleGroup.addView(divider, dividerParams)
                    } else {
                        params.marginStart = dividerSpacing
                    }
                }
                binding.toggleGroup.addView(buttonBinding.root, params)
            }
        }
    }

    private fun configureButton(button: MaterialButton, id: Int, text: CharSequence) {
        // The id becomes the key used by checkedIds, findViewById in checkButton and the selection
        // in updateCheckedStates.
        button.id = id
        button.text = text
    }

    /**
     * Does nothing when no button has the id. It checks the button without unchecking others and
     * without touching checkedIds or the external listener.
     */
    fun checkButton(@IdRes id: Int) {
        binding.toggleGroup.findViewById<MaterialButton?>(id)?.let {
            it.removeOnCheckedChangeListener(getOnCheckedChangeListener())
            it.isChecked = true
            it.backgroundTintList = ColorStateList.valueOf(checkedColor)
            it.addOnCheckedChangeListener(getOnCheckedChangeListener())
        }
    }

    /**
     * A null or empty selection unchecks every button; each tint is set to match the new state.
     */
    fun updateCheckedStates(selection: IntArray?) {
        for (v in binding.toggleGroup.children) {
            if (v is MaterialButton) {
                v.removeOnCheckedChangeListener(getOnCheckedChangeListener())
                v.isChecked = selection?.contains(v.id) == true
                v.backgroundTintList = if (v.isChecked) ColorStateList.valueOf(checkedColor) else ColorStateList.valueOf( uncheckedColor)
                v.addOnCheckedChangeListener(getOnCheckedChangeListener())
            }
        }
    }

    fun removeAllButtons() {
        // Listeners are detached before removeAllViews so removed buttons keep no reference to
        // this layout's callback.
        for (i in binding.toggleGroup.childCount - 1 downTo 0) {
            val v = binding.toggleGroup.getChildAt(i)
            if (v is MaterialButton) {
                v.removeOnCheckedChangeListener(getOnCheckedChangeListener())
            }
        }
        binding.toggleGroup.removeAllViews()
    }

    /**
     * items are string resource ids and ids[i] pairs with items[i], so ids must be at least as
     * long as items.
     */
    fun setItemsWithIds(items: IntArray, ids: IntArray) {
        buildButtons(items.size) { button: MaterialButton, i: Int ->
            val id = ids[i]
            val text = resources.getString(items[i])
            configureButton(button, id, text)
        }
    }

    fun setItemsWithTexts(items: Array<String>, ids: IntArray) {
        buildButtons(items.size) { button: MaterialButton, i: Int ->
            configureButton(button, ids[i], items[i])
        }
    }

    /**
     * Passes the state to the current buttons only; divider views are left as they are.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (i in binding.toggleGroup.childCount - 1 downTo 0) {
            val v = binding.toggleGroup.getChildAt(i)
            if (v is MaterialButton) {
                v.isEnabled = enabled
            }
        }
    }

    /**
     * Each string resource id also serves as its button's id.
     */
    fun setItems(items: IntArray) {
        setItemsWithIds(items, items)
    }

    fun setLabel(text: CharSequence?) {
        binding.label.text = text
        // Hidden for null or empty text, shown otherwise.
        binding.label.isVisible = !text.isNullOrEmpty()
    }

    fun setLabelIcon(name: String?) {
        binding.label.setStartIconByNameTinted(name, labelIconColor)
    }

    fun setLabelIconColor(color: Int) {
        // Returns early when the color is unchanged, so nothing is redrawn.
        if (labelIconColor == color) {
            return
        }
        labelIconColor = color

        val drawables = binding.label.compoundDrawablesRelative
        val startDrawable = drawables[0]
        // Only an IconFontDrawable start icon is recolored here; any other drawable keeps its tint
        // until an icon setter runs again.
        if (startDrawable is IconFontDrawable) {
            startDrawable.setColor(resolveThemeColor(color))
        }
    }

    fun setLabelIconResId(@DrawableRes resId: Int) {
        binding.label.setStartIconTinted(resId, labelIconColor)
    }

    fun setOnButtonCheckedListener(listener: OnButtonCheckedListener?) {
        onButtonCheckedListener = listener
    }

    /**
     * Unlike the CharSequence overload, this always shows the label.
     */
    fun setLabel(@StringRes resId: Int) {
        binding.label.setText(resId)
        binding.label.isVisible = true
    }

    private fun handleCheckChange(button: MaterialButton, isChecked: Boolean) {
        // Example: checkedIds [4], tapping button 7 on gives [4, 7], and tapping 4 off gives [7].
        val id = button.id
        if (isChecked) {
            if (!checkedIds.contains(id)) {
                checkedIds = checkedIds + id
            }
        } else {
            // Returns a copy without the first match, or an equal array when the id is absent.
            checkedIds = ArrayUtils.removeElement(checkedIds, id)
        }
        button.backgroundTintList = if (isChecked) ColorStateList.valueOf(checkedColor) else ColorStateList.valueOf( uncheckedColor)
        onButtonCheckedListener?.onButtonChecked(this, id, isChecked)
    }

    companion object {
        /**
         * -1 marks an unset appearance or color, which the constructor and buildButtons test
         * before applying.
         */
        private const val INVALID_TEXT_APPEARANCE = -1
        private const val INVALID_COLOR = -1
    }
}
