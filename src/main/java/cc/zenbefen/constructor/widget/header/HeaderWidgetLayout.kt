package cc.zenbefen.constructor.widget.header

import app.ui.text.TextViewAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.HeaderLabelWidget
import cc.zenbefen.theme.header.ContentDesignSetter
import cc.zenbefen.theme.header.HeaderColors
import cc.zenbefen.theme.header.HeaderWidgetFactory
import cc.zenbefen.theme.list.ThemeAttributes
import cc.zenbefen.theme.material.ZenbefenMaterialIconButton
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import cc.zenbefen.theme.material.dpToPx
import cc.zenbefen.theme.material.dpToPxInt
import com.google.android.material.color.MaterialColors
import com.google.android.flexbox.FlexboxLayout
import app.res3.DrawableIds
import app.res3.LayoutIds
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs
import app.res.Drawables
import app.res.ViewIds
import app.resources5.ResourceIds
import theme.ThemeOverlayHelper

class HeaderWidgetLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = ThemeAttrs.headerWidgetLayoutStyle,
) : FlexboxLayout(ThemeOverlayHelper.createThemedContext(context, attrs, ThemeAttrs.headerWidgetLayoutStyle, StyleRes.Widget_HeaderWidgetLayout), attrs, defStyleAttr), ContentDesignSetter {

    private val adapterProvider: HeaderWidgetFactory by lazy { ConstructorHeaderWidgetFactory() }
    private val adapters: ArrayMap<WidgetType, TextViewAnimator> by lazy { ArrayMap<WidgetType, TextViewAnimator>() }
    private var widgetArray: Array<Widget> = emptyArray()
    private var addActionButton: ZenbefenMaterialIconButton? = null
    var onAddActionButtonClickListener: (() -> Unit)? = null
    var onWidgetClickListener: ((Widget) -> Unit)? = null

    var addActionButtonVisible = true
        set(value) {
            if (field != value) {
                field = value
                addActionButton?.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    private var itemViews: MutableList<ZenbefenMaterialTextView> = mutableListOf()
    private val itemClickListener = View.OnClickListener { onItemClick(it) }
    private var innerContentDesign: Int? = null

    init {
        val tA = context.obtainStyledAttributes(attrs, Styleable.HeaderWidgetLayout, defStyleAttr, StyleRes.Widget_HeaderWidgetLayout)
        innerContentDesign = tA.getInt(Styleable.HeaderWidgetLayout_contentDesign, 0)
        tA.recycle()

        descendantFocusability = FOCUS_AFTER_DESCENDANTS
    }

    override var contentDesign: Int
        get() = innerContentDesign ?: 0
        set(design) {
            // Setting the same design again returns early, which avoids recreating the add action
            // button.
            if (this.innerContentDesign != null && this.innerContentDesign == design) return
            applyContentDesign(design)
            innerContentDesign = design
        }

    /**
     * Inflates the add action button for the given design and appends it.
    * @param design visual design to use.
    */
    private fun createAddActionButton(design: Int = contentDesign) {
        // Design 2 uses the alternate layout; every other value falls back to the default.
        val layoutRes = when (design) {
            0 -> LayoutIds.add_action_button
            1 -> LayoutIds.add_action_button
            2 -> LayoutIds.add_action_button_alt
            else -> LayoutIds.add_action_button
        }
        val view = LayoutInflater.from(context).inflate(layoutRes, this, false)

        val button = view as ZenbefenMaterialIconButton
        addActionButton = button
        button.visibility = if (addActionButtonVisible) VISIBLE else GONE
        val overlay = button.overlay
        // Throws if the drawable resource cannot be loaded.
        val addIconDrawable = ContextCompat.getDrawable(context, DrawableIds.add_button_border)!!.mutate()
        if (addIconDrawable is GradientDrawable) {
            // Dashed 1dp border with 2dp dashes and 2dp gaps, using the button's text colors.
            addIconDrawable.setStroke(1.dpToPxInt(), button.textColors, 2f.dpToPx(), 2f.dpToPx())
        }
        // Overlay drawables draw within their bounds, so without this the border would have zero
        // size.
        addIconDrawable.setBounds(0, 0, addIconDrawable.intrinsicWidth, addIconDrawable.intrinsicHeight)
        overlay.add(addIconDrawable)
        setupAddActionButton(button)

        val lp = button.layoutParams as LayoutParams
        lp.a(2)
        lp.d(0f)
        lp.c(0f)
        button.layoutParams = lp

        addView(button)
    }

    /**
     * Clears the current content of this entry.
    */
    private fun clearItemView(view: ZenbefenMaterialTextView) {
        view.setStartIcon(null)
        view.text = ""
    }

    private fun getAdapterFor(widget: Widget): TextViewAnimator? {
        val cachedAdapter = adapters[widget.type]
        // Adapters are cached per widget type; a null result is not cached, so unsupported types
        // are looked up again on every bind.
        if (cachedAdapter != null) return cachedAdapter
        val type = widget.type

        val createdAdapter = adapterProvider.createStatusWidget(type) ?: return null
        adapters[widget.type] = createdAdapter
        return createdAdapter
    }

    /**
     * Sets the icon, click handling and description of the add action button.
    * @param button button widget backing the interaction.
    */
    private fun setupAddActionButton(button: ZenbefenMaterialIconButton) {
        button.setIcon(ResourceIds.icon_add)
        button.setOnClickListener(::onAddActionButtonClick)
        button.contentDescription = context.getString(ResourceIds.add_action)

        // Tooltips are only available from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            button.tooltipText = button.contentDescription
        }
    }

    private fun onAddActionButtonClick(view: View) {
        onAddActionButtonClickListener?.invoke()
    }

    /**
     * Applies the shared visual styling baseline.
    * @param view view representing this section.
    */
    private fun styleItemView(view: ZenbefenMaterialTextView) {
        view.compoundDrawablePadding = 4.dpToPxInt()
        // mutate() gives each view its own drawable state so changes to one background do not
        // affect the others.
        view.background = ContextCompat.getDrawable(context, getBackgroundRes(contentDesign))?.mutate()
        view.minHeight = 32.dpToPxInt()
        view.setPadding(8.dpToPxInt(), 8.dpToPxInt(), 8.dpToPxInt(), 8.dpToPxInt())
        view.setSingleLine()
        // Reset here; bindWidgetToView decides truncation from the bound text.
        view.ellipsize = null
        view.maxLines = 1
        view.gravity = Gravity.CENTER
        view.includeFontPadding = false
    }

    /**
     * Reapplies the given design to a view bound to a widget.
    * @param view view representing this section.
    * @param widget widget model bound to this layout.
    * @param design visual design to use.
    */
    private fun bindItemView(view: ZenbefenMaterialTextView, widget: Widget, design: Int) {
        val currentAdapter = getAdapterFor(widget)
        currentAdapter?.unbindText(view, widget, design)
        view.background = ContextCompat.getDrawable(context, getBackgroundRes(design))?.mutate()
    }

    /**
     * Reapplies the given content design to the existing views.
    * @param design visual design to use.
    */
    private fun applyContentDesign(design: Int) {
        // With no children there are no item views or button to restyle.
        if (childCount == 0) return
        // Update text color for all existing views
        HeaderColors.resolveColor(design).let { MaterialColors.getColor(this, it) }.let { textColor ->
            itemViews.forEachIndexed { index, view ->
                view.setTextColor(textColor)
                // Reapply the design for the bound widget
                widgetArray.getOrNull(index)?.also { widget ->
                    bindItemView(view, widget, design)
                }
            }
        }

        // Recreate the add action button if present
        val button = addActionButton ?: return
        // The button's layout depends on the design, so it is removed and inflated again; the new
        // one is appended at the end.
        val index = children.indexOf(button)
        if (index >= 0) {
            // Clears the listener so the removed button no longer calls back into this layout.
            getChildAt(index)?.setOnClickListener(null)
            removeViewAt(index)
        }
        createAddActionButton(design)
    }

    /**
     * Keeps internal state and the rendered UI consistent.
    * @param newViews collection of views to render or process.
    * @param widgets list of widgets to render in this section.
    */
    private fun syncItemViews(newViews: List<ZenbefenMaterialTextView>, widgets: List<Widget>) {
        newViews.forEachIndexed { index, view ->
            val prevId = view.getTag(ViewIds.tag_widget_id) as? Int
            // A view rebound to the same widget id keeps its icon and text until bindText replaces
            // them; only a change of widget clears it first.
            if (prevId == null || prevId != widgets[index].id) {
                clearItemView(view)
            }
            view.bindWidgetToView(widgets[index])
        }
    }

    /**
     * Attaches data and listeners to this view.
    * @param widget widget model bound to this layout.
    */
    private fun ZenbefenMaterialTextView.bindWidgetToView(widget: Widget) {
        // Remember the bound widget id
        setTag(ViewIds.tag_widget_id, widget.id)

        val adapter = getAdapterFor(widget)
        if (adapter == null) {
            // The view stays in itemViews and keeps its tag when hidden, so views and widgets
            // still pair by index.
            visibility = GONE
            return
        }
        visibility = VISIBLE

        adapter.bindText(this, widget, contentDesign)
        // Ends-with-space text is marked for end truncation; all other text is shown unellipsized.
        ellipsize = if (text.endsWith(" ")) TextUtils.TruncateAt.END else null
        // Views created in setWidgets have no layout params yet, so their weight is set on the
        // params built there instead.
        if (layoutParams == null) return
        if (widget is HeaderLabelWidget) {
            (layoutParams as LayoutParams).apply {
                // Weights below 10 fall back to 1
                d(if (widget.weight < 10) 1f else widget.weight)
            }.also { lp ->
                layoutParams = lp
            }
        }
    }

    /**
     * Handles user interaction for this component.
    * @param view view representing this section.
    */
    private fun onItemClick(view: View) {
        // Views without a widget id tag are ignored. The listener receives the stored copy from
        // widgetArray, not the instance the caller passed in.
        val widgetId = view.getTag(ViewIds.tag_widget_id) as? Int ?: return
        val widget = widgetArray.firstOrNull { it.id == widgetId } ?: return

        onWidgetClickListener?.invoke(widget)
    }

    /**
     * Keeps internal state and the rendered UI consistent.
    * @param widget widget model bound to this layout.
    */
    fun updateWidget(widget: Widget) {
        val currentValueWidget = widgetArray.firstOrNull { it.id == widget.id }
        // Copies new values into the stored copy so later clicks report the latest state; unknown
        // ids leave widgetArray unchanged.
        currentValueWidget?.copy(widget)

        // Rebind the first view showing this widget
        for (view in itemViews) {
            val id = view.getTag(ViewIds.tag_widget_id) as? Int ?: continue
            if (id != widget.id) continue
            view.bindWidgetToView(widget)
            break
        }
    }

    /**
     * Keeps internal state and the rendered UI consistent.
    * @param widgets list of widgets to render in this section.
    */
    fun setWidgets(widgets: List<Widget>) {
        // Stores copies of the widgets for click and update lookups, while the views are bound to
        // the caller's instances passed in.
        widgetArray = widgets.map { it.createFullCopyWithValue() }.toTypedArray()
        val oldSize = itemViews.size
        val newSize = widgets.size

        if (oldSize == newSize) {
            // No need to add/remove any views, just sync them with new widgets
            syncItemViews(itemViews, widgets)
        } else if (oldSize < newSize) {
            // Sync the existing views, then add views for the new widgets
            syncItemViews(itemViews, widgets)
            val textStyle = ThemeAttributes.instance.resolveAttr(context, ThemeAttrs.headerItemTextAppearance)
            val textColor = HeaderColors.resolveColor(contentDesign).let { MaterialColors.getColor(this, it) }
            for (index in oldSize until newSize) {
                val widget = widgets[index]
                val view = ZenbefenMaterialTextView(context)
                TextViewCompat.setTextAppearance(view, textStyle)
                view.setTextColor(textColor)
                view.setOnClickListener(itemClickListener)
                styleItemView(view)
                view.bindWidgetToView(widget)
                itemViews.add(view)

                val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (widget is HeaderLabelWidget) {
                    lp.d(if (widget.weight < 10) 1f else widget.weight)
                }
                lp.a(2)
                lp.g1(32.dpToPxInt())
                // Only the first two items get an end margin; with three or more widgets the add
                // button is hidden, so the third item ends the row.
                lp.setMarginEnd(if (index < 2) 4.dpToPxInt() else 0)
                // Inserting at the widget's index keeps item views ahead of the add action button,
                // which is always appended last, so the button stays at the end of the row.
                addView(view, index, lp)

            }
        } else {
            // We removed some widgets, remove corresponding views
            itemViews.subList(newSize, oldSize).forEach {
                // Clears the listener so the detached view no longer calls back into this layout.
                it.setOnClickListener(null)
                removeView(it)
            }
            // Copies the remaining views so itemViews is no longer a view over the old list.
            itemViews = itemViews.subList(0, newSize).toMutableList()
            // Sync the remaining views
            syncItemViews(itemViews, widgets)
        }

        // The add action button is offered only while fewer than three widgets are shown; at three
        // or more it is hidden but kept for reuse.
        if (widgets.size < 3) {
            if (addActionButton == null) {
                createAddActionButton(contentDesign)
            } else {
                addActionButton?.visibility = if (addActionButtonVisible) View.VISIBLE else View.GONE
            }
        } else {
            addActionButton?.visibility = View.GONE
        }
    }

    companion object {

        /**
         * Design 2 uses the alternate background; every other value falls back to the default.
         */
        private fun getBackgroundRes(design: Int): Int = when (design) {
            0 -> Drawables.header_item_background
            1 -> Drawables.header_item_background
            2 -> Drawables.header_item_background_alt
            else -> Drawables.header_item_background
        }
    }
}
