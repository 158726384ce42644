/*
 * A vertical layout that shows a label above a group of MaterialButtons acting as a single-choice
 * toggle. Construction reads styled attributes into fields that later shape the label, the group
 * and each button. Every set*Items method goes through populateButtons, which either rebinds the
 * existing buttons or rebuilds the group, and then bindButton applies the id, text, checked state
 * and tint. One shared checked-change listener unchecks the previous button, updates checkedId and
 * notifies the external listener. Programmatic paths detach that listener before changing state,
 * so they never fire the callback.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import com.google.android.material.color.MaterialColors
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.resources2.StyleAttrs
import app.ui.binding9.ToggleButtonBinding
import app.ui.binding9.ToggleLayoutBinding
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs

class ZenbefenToggleLayout : LinearLayout {

    /**
     * Background tints for unchecked and checked buttons. Both are overwritten from attributes
     * during construction, and the unselected fallback of 0 is a fully transparent color.
     */
    private var unselectedColor: Int = 0
    private var selectedColor: Int = -1

    private var dividerColor = 0
    private var itemSpacing = 0
    /**
     * -1 means no text appearance; populateButtons applies this only to newly inflated buttons.
     */
    private var itemTextAppearance = -1
    /**
     * When true, the toggle group gets weight 1 and new buttons get MATCH_PARENT height.
     */
    private var expandToFill = false
    /**
     * Chooses between a divider view and a start margin for the gap between adjacent buttons.
     */
    private var showDividers = false

    /**
     * Set by populateButtons, check and the shared listener. NO_ID means nothing has been checked
     * yet.
     */
    var checkedId = NO_ID
        private set

    /**
     * Assigned in initAttributes, which both constructors call, so it exists before any public
     * method runs.
     */
    private lateinit var binding : ToggleLayoutBinding

    fun interface OnButtonCheckedListener {
        fun onButtonChecked(layout: ZenbefenToggleLayout, checkedId: Int, isChecked: Boolean)
    }

    /**
     * Invoked only from the shared listener, so it fires only when a button becomes checked while
     * that listener is attached.
     */
    private var onButtonCheckedListener: OnButtonCheckedListener? = null

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    /**
     * A single lazy instance, so the remove and add calls elsewhere match by identity. The
     * listener ignores unchecks and re-checks of the current id. The checked button is made
     * non-clickable, so tapping it again cannot leave nothing selected.
     */
    private val onCheckedChangeListener by lazy {
        object : MaterialButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: MaterialButton, isChecked: Boolean) {
                if (isChecked && checkedId != button.id) {
                    if (checkedId != NO_ID) {
                        // findViewById returns null if the old id is no longer in the group; then
                        // only the new button is updated. Unchecking the old button re-enters this
                        // listener with isChecked false, and the condition above ignores it.
                        val previousButton = binding.toggleGroup.findViewById<MaterialButton>(checkedId)
                        previousButton?.apply {
                            isClickable = true
                            setChecked(false)
                            backgroundTintList = ColorStateList.valueOf(unselectedColor)
                        }
                    }
                    // Updated before the callback, so a listener reading checkedId sees the new
                    // value.
                    checkedId = button.id
                    button.backgroundTintList = ColorStateList.valueOf(selectedColor)
                    button.isClickable = false
                    onButtonCheckedListener?.onButtonChecked(this@ZenbefenToggleLayout, checkedId, true)
                }
            }
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
        // Passing this as the root attaches the label and the toggle group as children of this
        // layout.
        binding = ToggleLayoutBinding.inflate(LayoutInflater.from(context), this)

        // Retrieve all attributes in one styled attributes call
        val typedArray = context.obtainStyledAttributes(attrs, Styleable.ZenbefenToggleLayout, ThemeAttrs.materialButtonToggleGroupStyle, StyleRes.Widget_MaterialComponents_Button_UnelevatedButton)

        // -1 and 0 act as "not set" markers that make the steps after the try block skip their
        // work.
        var titleStyle = -1
        var titleTextColor: Int? = null
        var itemsStyle = -1
        var background = 0
        var padding = 0
        var margin = 0
        var strokeColor: ColorStateList? = null
        var fillColor: ColorStateList? = null
        var strokeWidth = 0


        try {
            // Fetch text for title
            titleStyle = typedArray.getResourceId(Styleable.ZenbefenToggleLayout_title_style, -1)
            // hasValue distinguishes a missing attribute from an explicit color value of 0.
            titleTextColor = if (typedArray.hasValue(Styleable.ZenbefenToggleLayout_titleTextColor)) typedArray.getColor(Styleable.ZenbefenToggleLayout_titleTextColor, 0) else null

            itemsStyle = typedArray.getResourceId(Styleable.ZenbefenToggleLayout_items_style, -1)

            itemTextAppearance = typedArray.getResourceId(Styleable.ZenbefenToggleLayout_itemTextAppearance, -1)
            expandToFill = typedArray.getBoolean(Styleable.ZenbefenToggleLayout_expandToFill, false)
            // Defaults to 2dp converted to pixels when the attribute is absent.
            itemSpacing = typedArray.getDimensionPixelOffset(Styleable.ZenbefenToggleLayout_itemSpacing, dpToPxInt(2))
            showDividers = typedArray.getBoolean(Styleable.ZenbefenToggleLayout_showDividers, false)

            dividerColor = typedArray.getColor(Styleable.ZenbefenToggleLayout_dividerColor, Color.WHITE)

            padding = typedArray.getDimensionPixelOffset(Styleable.ZenbefenToggleLayout_layout_padding, 0)
            margin = typedArray.getDimensionPixelOffset(Styleable.ZenbefenToggleLayout_layout_margin, 0)
            strokeWidth = typedArray.getDimensionPixelSize(Styleable.ZenbefenToggleLayout_strokeWidth, 0)
            strokeColor = typedArray.getColorStateList(Styleable.ZenbefenToggleLayout_strokeColor)
            fillColor = typedArray.getColorStateList(Styleable.ZenbefenToggleLayout_fillColor)
            // Only tested for non-zero below; the resource itself is never applied, it just
            // enables the shape drawable.
            background = typedArray.getResourceId(StyleAttrs.ZenbefenToggleLayout_android_background, 0)

            // Falls back to the theme's colorPrimaryContainer when no selected color is given.
            selectedColor = typedArray.getColor(Styleable.ZenbefenToggleLayout_selectedItemColor, MaterialColors.getColor(this, ThemeAttrs.colorPrimaryContainer))
            unselectedColor = typedArray.getColor(Styleable.ZenbefenToggleLayout_unselectedItemColor, 0)
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle()
        }

        // Apply text and style for title
        if (itemsStyle != -1) {
            // items_style styles the label, not the buttons; buttons use itemTextAppearance
            // instead.
            binding.label.apply {
                TextViewCompat.setTextAppearance(this, itemsStyle)
            }
        }

        if (titleTextColor != null) {
            binding.label.setTextColor(titleTextColor)
        }
        if (titleStyle != -1) {
            // The title_style value is passed to setText, so it is read as a string resource id,
            // and the label is then shown.
            binding.label.setText(titleStyle)
            binding.label.visibility = VISIBLE
        }

        // Apply background with stroke and fill colors if a background is set
        if (background != 0) {
            // Builds the shape from the same default style and attributes used for the other
            // values, then adds stroke and fill only where they were provided.
            val shapeDrawable = ShapeAppearanceModel.builder(context, attrs, ThemeAttrs.materialButtonToggleGroupStyle, StyleRes.Widget_MaterialComponents_Button_UnelevatedButton).build()
            binding.toggleGroup.background = MaterialShapeDrawable(shapeDrawable).apply {
                setStrokeWidth(strokeWidth.toFloat())
                strokeColor?.let { setStrokeColor(it) }
                fillColor?.let { setFillColor(it) }
            }
        }
        // Apply padding if specified
        if (padding > 0) {
            binding.toggleGroup.setPadding(padding, padding, padding, padding)
        }

        // Apply horizontal margin if specified
        if (margin > 0) {
            // This cast assumes the group's params are MarginLayoutParams and throws a
            // ClassCastException otherwise.
            val layoutParams = binding.toggleGroup.layoutParams as MarginLayoutParams
            layoutParams.marginStart = margin
            layoutParams.marginEnd = margin
            binding.toggleGroup.layoutParams = layoutParams
        }

        if (expandToFill) {
            // Weight 1 in this vertical layout lets the group take the leftover height.
            val layoutParams = binding.toggleGroup.layoutParams as LayoutParams
            layoutParams.weight = 1f
        }
    }


    /**
     * Example: three items with three existing buttons rebinds them in place. Three items with two
     * buttons removes everything and inflates three new ones. Dividers are excluded from the
     * count, so three buttons with dividers (five children) still count as three.
     */
    private fun populateButtons(itemCount: Int, checkedId: Int, updateButton: (MaterialButton, Int) -> Unit) {
        val existingButtonCount = binding.toggleGroup.children.count { it is MaterialButton }

        // When the count matches, existing views are rebound in place instead of being
        // re-inflated. Only buttons are counted, not divider views.
        if (itemCount == existingButtonCount) {
            // Same number of children: rebind the existing buttons in place
            binding.toggleGroup.children.filterIsInstance<MaterialButton>().forEachIndexed { index, view ->
                if (view is MaterialButton) {
                    // Detached so that setChecked inside updateButton does not run the shared
                    // listener or the external callback.
                    view.removeOnCheckedChangeListener(onCheckedChangeListener)
                    updateButton(view, index)
                    view.addOnCheckedChangeListener(onCheckedChangeListener)

                }
            }
        } else {
            // Clears buttons and divider views alike, detaching the shared listener first.
            removeAllButtons()

            val inflater = LayoutInflater.from(this.context)

            repeat(itemCount) {index ->
                val buttonBinding = ToggleButtonBinding.inflate(inflater, binding.toggleGroup, false)

                buttonBinding.root.apply {
                    setLineSpacing(0f, 1f)
                    val padding = dpToPxInt(2)
                    setPadding(padding, padding, padding, padding)
                }

                updateButton(buttonBinding.root, index)

                // New buttons copy this layout's current enabled state.
                buttonBinding.root.isEnabled = isEnabled

                if (itemTextAppearance != -1) {
                    TextViewCompat.setTextAppearance(buttonBinding.root, itemTextAppearance)
                }

                buttonBinding.root.addOnCheckedChangeListener(onCheckedChangeListener)

                // Width 0 plus weight 1 gives each button an equal share of the group's length
                // along its axis.
                val layoutParams = LayoutParams(buttonBinding.root.layoutParams)
                layoutParams.apply {
                    width = 0
                    if (expandToFill) {
                        height = LayoutParams.MATCH_PARENT
                    }
                    weight = 1f
                }

                // Gaps go only between buttons. With dividers, a view itemSpacing wide and 16dp
                // tall is inserted; otherwise the button gets a start margin of itemSpacing.
                if (index > 0) {
                    if (showDividers) {
                        binding.toggleGroup.addView(
                            View(context).apply {
                                setBackgroundColor(dividerColor)
                            },
                            LayoutParams(itemSpacing, dpToPxInt(16)).apply {
                                gravity = Gravity.CENTER_VERTICAL
                            }
                        )
                    } else {
                        layoutParams.marginStart = itemSpacing
                    }
                }

                binding.toggleGroup.addView(buttonBinding.root, layoutParams)

            }
        }

        // Set directly rather than through the listener, so no callback fires for the initial
        // selection.
        this.checkedId = checkedId
    }


    /**
     * The checked button is made non-clickable and given the selected tint; all others stay
     * clickable and get the unselected tint.
     */
    private fun bindButton(button: MaterialButton, id: Int, text: CharSequence, isChecked: Boolean, description: String? = null) {
        button.apply {
            this.id = id
            this.text = text
            isClickable = !isChecked
            setChecked(isChecked)
            contentDescription = description
            backgroundTintList = if (isChecked) ColorStateList.valueOf(selectedColor) else ColorStateList.valueOf(unselectedColor)
        }
    }

    /**
     * The listener is detached per button, so no callback fires. An id matching no button leaves
     * every button unchecked, yet checkedId still takes that id.
     */
    fun check(id: Int) {
        binding.toggleGroup.children.forEach { view ->
            if (view is MaterialButton) {
                view.removeOnCheckedChangeListener(onCheckedChangeListener)
                view.apply {
                    isClickable = this.id != id
                    setChecked(this.id == id)
                    backgroundTintList = if (this.id == id) ColorStateList.valueOf(selectedColor) else ColorStateList.valueOf(unselectedColor)
                    addOnCheckedChangeListener(onCheckedChangeListener)
                }

            }
        }
        this.checkedId = id
    }

    /**
     * Detaches the shared listener from each button before removing every child of the group.
     */
    fun removeAllButtons() {
        binding.toggleGroup.children.forEach { view ->
            if (view is MaterialButton) {
                view.removeOnCheckedChangeListener(onCheckedChangeListener)
            }
        }
        binding.toggleGroup.removeAllViews()
    }

    /**
     * items and ids are parallel arrays; if ids is shorter than items, indexing throws.
     */
    fun setItemsByResId(items: IntArray, ids: IntArray, checkedId: Int) {
        populateButtons(items.size, checkedId) { button, index ->
            bindButton(button, ids[index], resources.getString(items[index]), checkedId == ids[index])
        }
    }

    fun setItemsWithUpdater(items: IntArray, ids: IntArray, checkedId: Int, updateButton: (MaterialButton, Int) -> Unit) {
        populateButtons(items.size, checkedId) { button, index ->
            bindButton(button,  ids[index], resources.getString(items[index]), checkedId == ids[index], null)
            // Runs after bindButton, so it can override anything bindButton set; it receives the
            // item id, not the index.
            updateButton(button, ids[index])
        }
    }

    /**
     * A null descriptions array leaves every content description null; a shorter array throws on
     * indexing.
     */
    fun setItemsWithDescriptions(items: IntArray, descriptions: Array<out String?>?, ids: IntArray, checkedId: Int) {
        populateButtons(items.size, checkedId) { button, index ->
            bindButton(button, ids[index], resources.getString(items[index]), checkedId == ids[index], descriptions?.get(index))
        }
    }

    fun setTextItems(items: Array<CharSequence>, ids: IntArray, checkedId: Int) {
        populateButtons(items.size, checkedId) { button, index ->
            bindButton(button, ids[index], items[index] , checkedId == ids[index])

        }
    }

    fun setStringItems(items: Array<String>, ids: IntArray, checkedId: Int) {
        populateButtons(items.size, checkedId) { button, index ->
            bindButton(button, ids[index],  items[index], checkedId == ids[index])
        }
    }

    fun setStringItemsWithDescriptions(items: Array<String>, descriptions: Array<out String?>?, ids: IntArray, checkedId: Int) {
        populateButtons(items.size, checkedId) { button, index ->
            bindButton(button, ids[index], items[index], checkedId == ids[index], descriptions?.get(index))
        }
    }

    /**
     * Propagates to every child of the group, divider views included.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.toggleGroup.children.forEach { view ->
            view.isEnabled = enabled
        }
    }

    fun setLabel(text: CharSequence?) {
        binding.label.text = text
        // Null or empty text hides the label entirely.
        binding.label.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setOnButtonCheckedListener(listener: OnButtonCheckedListener?) {
        onButtonCheckedListener = listener
    }

    fun setSelectedItemColor(color: Int) {
        // Returns early if the color is unchanged; otherwise recolors each button by its current
        // checked state.
        if (selectedColor != color) {
            selectedColor = color
            binding.toggleGroup.children.forEach { view ->
                if (view is MaterialButton) {
                    view.backgroundTintList = if (view.isChecked)
                        ColorStateList.valueOf(selectedColor)
                    else
                        ColorStateList.valueOf(unselectedColor)
                }
            }
        }
    }

    /**
     * Unlike the CharSequence overload, this always makes the label visible.
     */
    fun setLabel(resId: Int) {
        binding.label.setText(resId)
        binding.label.visibility = VISIBLE
    }
}
