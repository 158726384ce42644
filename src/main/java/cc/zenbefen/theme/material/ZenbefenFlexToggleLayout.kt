/*
 * A vertical layout that shows an optional label above a FlexboxLayout of MaterialButtons, which
 * act as a single-choice toggle group. The init block reads styled attributes once to set up the
 * label, the container's shape background and padding, and the checked and unchecked tint colors.
 * The setItems methods pass per-item setup lambdas to buildItems, which either reuses the existing
 * buttons or clears them and inflates new ones, each sharing one checked-change listener. That
 * listener, and checkButton, keep checkedId in step with the selected button, and the listener
 * also reports taps to an OnButtonCheckedListener.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.widget.TextViewCompat
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import java.io.Serializable
import com.google.android.material.R as MaterialR
import app.ui.binding9.FlexboxTextChipBinding
import app.ui.binding9.MaterialButtonItemBinding
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs
import com.google.android.material.color.MaterialColors
class ZenbefenFlexToggleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /**
     * Tint given back to a button when it loses its check; the uncheckedColor attribute defaults
     * to 0, which is a fully transparent color int.
     */
    private var uncheckedColor = 0
    /**
     * Overwritten in init by the checkedColor attribute, which falls back to the theme's
     * colorPrimary.
     */
    private var checkedColor = -1
    private var onButtonCheckedListener: OnButtonCheckedListener? = null
    /**
     * Holds the itemTextAppearance style resource applied to each newly inflated button; -1 means
     * none was set.
     */
    private var itemTintResId = -1
    /**
     * Built lazily once so the same instance is added and removed everywhere;
     * removeOnCheckedChangeListener only detaches this exact object.
     */
    private val onCheckedChangeListener: MaterialButton.OnCheckedChangeListener by lazy {
        MaterialButton.OnCheckedChangeListener { button: MaterialButton, isChecked: Boolean ->
            if (isChecked && checkedId != button.id) {
                if (checkedId != -1) {
                    // The previous selection is found by id inside the flexbox and skipped if no
                    // such button exists any more, for example after items were rebuilt.
                    val otherChip = binding.flexboxLayout.findViewById<MaterialButton>(checkedId)
                    if (otherChip != null) {
                        otherChip.isClickable = true
                        otherChip.isChecked = false
                        otherChip.backgroundTintList =
                            ColorStateList.valueOf(this@ZenbefenFlexToggleLayout.uncheckedColor)
                    }
                }
                // Example: with checkedId 3, tapping button 5 makes button 3 clickable, unchecked
                // and untinted, then sets checkedId to 5, tints button 5 and makes it
                // non-clickable so a second tap cannot uncheck it.
                checkedId = button.id
                val colorStateList = ColorStateList.valueOf(
                    this@ZenbefenFlexToggleLayout.checkedColor
                )
                button.backgroundTintList = colorStateList
                button.isClickable = false
                // Here this is the layout, since neither enclosing lambda has a receiver;
                // isChecked is always reported as true.
                onButtonCheckedListener?.onButtonChecked(this, checkedId, true)
            }
        }
    }

    /**
     * -1 means no button is selected; it changes only through the tap listener or checkButton.
     */
    var checkedId = -1
        private set

    private lateinit var binding: FlexboxTextChipBinding

    init {
        orientation = VERTICAL
        val inflater = LayoutInflater.from(context)
        // The label view and the flexbox container must exist before the attribute values below
        // are applied to them.
        binding = FlexboxTextChipBinding.inflate(inflater, this)

        // Values resolve from the XML attributes first, then the style named by the theme
        // attribute, then the default style resource.
        val style: TypedArray = context.obtainStyledAttributes(
            attrs,
            Styleable.ZenbefenFlexToggleLayout,  // Attribute values inherited directly by this View.
            ThemeAttrs.zenbefenFlexToggleLayoutStyle,  // Attribute values inherited from the current theme.
            StyleRes.Widget_Zenbefen_FlexToggleLayout
        )

        val labelId: Int
        val labelColor: Int?
        val labelTextAppearanceId: Int
        val containerPadding: Int
        val strokeWidth: Int
        val strokeColor: ColorStateList?
        val fillColor: ColorStateList?
        val shapeAppearanceResId: Int
        // The finally recycles the array even if a read throws; a throw also ends construction, so
        // the vals are always assigned when used below.
        try {
            labelId = style.getResourceId(Styleable.ZenbefenFlexToggleLayout_label, -1)
            labelColor = if (style.hasValue(Styleable.ZenbefenFlexToggleLayout_labelColor)) style.getColor(
                Styleable.ZenbefenFlexToggleLayout_labelColor,
                -1
            ) else null
            labelTextAppearanceId =
                style.getResourceId(
                    Styleable.ZenbefenFlexToggleLayout_labelTextAppearance,
                    -1
                )
            itemTintResId = style.getResourceId(Styleable.ZenbefenFlexToggleLayout_itemTextAppearance, -1)
            containerPadding = style.getDimensionPixelOffset(Styleable.ZenbefenFlexToggleLayout_containerPadding, 0)
            strokeWidth = style.getDimensionPixelSize(Styleable.ZenbefenFlexToggleLayout_strokeWidth, 0)
            strokeColor = style.getColorStateList(Styleable.ZenbefenFlexToggleLayout_strokeColor)
            fillColor = style.getColorStateList(Styleable.ZenbefenFlexToggleLayout_fillColor)
            // A second read with the same defaults, against the MaterialShape styleable, only to
            // learn whether a shapeAppearance resolves.
            val shapeStyle: TypedArray = context.obtainStyledAttributes(
                attrs,
                MaterialR.styleable.MaterialShape,
                ThemeAttrs.zenbefenFlexToggleLayoutStyle,
                StyleRes.Widget_Zenbefen_FlexToggleLayout
            )
            shapeAppearanceResId =
                shapeStyle.getResourceId(MaterialR.styleable.MaterialShape_shapeAppearance, 0)
            shapeStyle.recycle()
            checkedColor = style.getColor(
                Styleable.ZenbefenFlexToggleLayout_checkedColor,
                MaterialColors.getColor(this, ThemeAttrs.colorPrimary)
            )
            uncheckedColor = style.getColor(
                Styleable.ZenbefenFlexToggleLayout_uncheckedColor,
                0
            )
        } finally {
            style.recycle()
        }

        // Apply text styles if defined
        if (labelTextAppearanceId != -1) {
            TextViewCompat.setTextAppearance(
                binding.textView,
                labelTextAppearanceId
            )
        }
        if (labelColor != null) {
            binding.textView.setTextColor(labelColor)
        }
        // The label is shown only when a resource was given; otherwise its inflated visibility is
        // left as is.
        if (labelId != -1) {
            binding.textView.setText(labelId)
            binding.textView.visibility = VISIBLE
        }

        // Create the border and background for the container if configured
        if (shapeAppearanceResId != 0) {
            val shapeAppearanceModel = ShapeAppearanceModel.builder(
                context,
                attrs,
                ThemeAttrs.flexToggleLayoutShapeAppearance,
                StyleRes.ShapeAppearance_Zenbefen_FlexToggleLayout
            ).build()
            val materialShapeDrawable =
                MaterialShapeDrawable(shapeAppearanceModel)
            // strokeWidth defaults to 0, so no border is drawn unless a width is set.
            materialShapeDrawable.strokeWidth = strokeWidth.toFloat()
            if (strokeColor != null) {
                materialShapeDrawable.strokeColor = strokeColor
            }
            if (fillColor != null) {
                materialShapeDrawable.fillColor = fillColor
            }
            binding.flexboxLayout.background = materialShapeDrawable
        }

        // Set the container padding if specified
        if (containerPadding > 0) {
            binding.flexboxLayout.setPadding(
                containerPadding,
                containerPadding,
                containerPadding,
                containerPadding
            )
        }
    }

    private fun buildItems(
        numOfItems: Int,
        configureButton: (MaterialButton, Int) -> Unit,
        configureLayoutParams: (FlexboxLayout.LayoutParams, Int) -> Unit
    ) {
        // Are the current items in the view just need to update the values?
        val needItemsRegeneration = numOfItems != binding.flexboxLayout.childCount
        if (!needItemsRegeneration) {
            // We do not need to regenerate items from the scratch on UI
            // Let's just update the values
            for (index in 0 until numOfItems) {
                val button = binding.flexboxLayout.getChildAt(index)
                if (button is MaterialButton) {
                    // Unbind the listener so we do not get spammed by the change
                    button.removeOnCheckedChangeListener(onCheckedChangeListener)

                    // Set data for the item
                    configureButton(button, index)

                    // Notify on the layout params update
                    val layoutParams = button.layoutParams as FlexboxLayout.LayoutParams
                    // Edits the button's existing params object in place.
                    configureLayoutParams(layoutParams, index)

                    // Rebind listener
                    button.addOnCheckedChangeListener(onCheckedChangeListener)
                }
            }
        } else {
            // We have to remove all items
            clearItems()

            // Create the items on the UI
            val inflater = LayoutInflater.from(context)
            // Buttons are inflated unattached so their layout params can be configured before
            // addView.
            for (index in 0 until numOfItems) {
                val itemBinding =
                    MaterialButtonItemBinding.inflate(
                        inflater,
                        binding.flexboxLayout,
                        false
                    )

                // Minimum size of 62 by 32 dp, converted to pixels by dpToPxInt.
                itemBinding.root.minWidth = dpToPxInt(62)
                itemBinding.root.minHeight = dpToPxInt(32)

                configureButton(itemBinding.root, index)
                // New buttons copy the layout's current enabled state; later changes reach them
                // through setEnabled.
                itemBinding.root.isEnabled = isEnabled

                // Apply the text appearance to the button if specified
                if (itemTintResId != -1) {
                    TextViewCompat.setTextAppearance(
                        itemBinding.root,
                        itemTintResId
                    )
                }

                // Attached after configuration so setting the id and text cannot trigger the
                // selection logic.
                itemBinding.root.addOnCheckedChangeListener(
                    onCheckedChangeListener
                )

                // Notify on the layout params update
                val layoutParams = FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                configureLayoutParams(layoutParams, index)

                binding.flexboxLayout.addView(itemBinding.root, layoutParams)
            }
        }
    }

    private fun configureButton(
        button: MaterialButton,
        id: Int,
        label: CharSequence
    ) {
        // The id becomes the value reported as checkedId and the key for findViewById, so ids
        // should differ within the container, or lookups return the first match.
        button.id = id
        button.text = label
    }

    /**
     * Selects a button from code with the listener detached, so OnButtonCheckedListener is not
     * called. checkedId is stored even when no button has that id.
     */
    fun checkButton(id: Int) {
        val button =
            binding.flexboxLayout.findViewById<MaterialButton>(id)
        if (button != null) {
            button.removeOnCheckedChangeListener(onCheckedChangeListener)
            button.isChecked = true
            button.backgroundTintList = ColorStateList.valueOf(checkedColor)
            button.addOnCheckedChangeListener(onCheckedChangeListener)
        }
        checkedId = id
    }

    /**
     * The shared listener is detached from every button before all children are removed.
     */
    fun clearItems() {
        // Removes the listeners from the buttons
        for (i in binding.flexboxLayout.childCount - 1 downTo 0) {
            val child: View = binding.flexboxLayout.getChildAt(i)
            if (child is MaterialButton) {
                child.removeOnCheckedChangeListener(onCheckedChangeListener)
            }
        }

        // Remove all items from FlexboxLayout
        binding.flexboxLayout.removeAllViews()
    }

    /**
     * configure is called once per item position, with that item's layout params, so a caller can
     * adjust them.
     */
    interface OnLayoutParamsListener : Serializable {
        fun configure(layoutParams: FlexboxLayout.LayoutParams, position: Int)
    }

    /**
     * items and ids are parallel arrays; an ids array shorter than items throws at the first
     * missing index.
     */
    fun setItemsWithIds(
        items: Array<String>,
        ids: IntArray,
        listener: OnLayoutParamsListener?
    ) {
        buildItems(items.size, { button, index ->
            configureButton(button, ids[index], items[index])
        }, { layoutParams, index ->
            listener?.configure(layoutParams, index)
        })
    }

    /**
     * Each entry is a string resource id resolved through resources.getString.
     */
    fun setItemsWithIds(
        items: IntArray,
        ids: IntArray,
        listener: OnLayoutParamsListener? = null
    ) {
        buildItems(items.size, { button, index ->
            configureButton(button, ids[index], resources.getString(items[index]))
        }, { layoutParams, index ->
            listener?.configure(layoutParams, index)
        })
    }

    /**
     * Each string resource id doubles as the button id, so checkedId reports the chosen string
     * resource.
     */
    fun setItems(items: IntArray) {
        setItemsWithIds(items, items)
    }

    /**
     * Propagates the enabled state to every MaterialButton child of the container.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Set on items
        for (index in binding.flexboxLayout.childCount - 1 downTo 0) {
            val view: View = binding.flexboxLayout.getChildAt(index)
            if (view is MaterialButton) {
                view.isEnabled = enabled
            }
        }
    }

    /**
     * A null or empty label hides the view.
     */
    fun setLabel(label: CharSequence?) {
        binding.textView.text = label
        binding.textView.visibility =
            if (label == null || label.isEmpty()) GONE else VISIBLE
    }

    /**
     * This overload always makes the label visible.
     */
    fun setLabel(@StringRes labelResId: Int) {
        binding.textView.setText(labelResId)
        binding.textView.visibility = VISIBLE
    }

    fun interface OnButtonCheckedListener {
        fun onButtonChecked(layout: ZenbefenFlexToggleLayout?, checkedId: Int, isChecked: Boolean)
    }

    /**
     * Passing null stops tap notifications.
     */
    fun setOnButtonCheckedListener(listener: OnButtonCheckedListener?) {
        this.onButtonCheckedListener = listener
    }
}
