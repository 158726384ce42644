/*
 * Shows a list of header widgets as single-line text views in a flexbox, one child per widget in
 * list order. setWidgets stores copies of the widgets, reuses children by index, adds or removes
 * views at the end, and then binds each view through a TextViewAnimator. Animators are cached per
 * WidgetType and created through adapterProvider. Each view is tagged with its widget id, so
 * refreshWidget can rebind just that one. setContentDesign recolors and rebinds the children from
 * the stored widgets array, which must stay aligned with the children by index.
 */
package cc.zenbefen.theme.header

import com.zenbefen.android.R

import app.ui.text.TextViewAnimator
import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.HeaderWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.HeaderLabelWidget
import cc.zenbefen.theme.list.ThemeAttributes
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import cc.zenbefen.theme.material.dpToPxInt
import com.google.android.material.color.MaterialColors
import com.google.android.flexbox.FlexboxLayout
import theme.ThemeOverlayHelper

class HeaderWidgetsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = R.attr.headerWidgetsLayoutStyle) : FlexboxLayout(ThemeOverlayHelper.createThemedContext(context, attrs, R.attr.headerWidgetsLayoutStyle, R.style.HeaderWidgetsLayout), attrs, defStyle), ContentDesignSetter {
    var adapterProvider: HeaderWidgetFactory = DefaultAdapterProvider()
    var animateChanges = true
    var hideEmptyWidgets: Boolean = false
    /**
     * Holds one animator per widget type; a type for which the provider returns null is not
     * cached, so the provider is asked again on each bind.
     */
    private val adapters by lazy { ArrayMap<WidgetType, TextViewAnimator>() }
    /**
     * Kept so a content design change can rebind each child from the widget at the same index.
     */
    private var widgets = emptyArray<Widget>()
    private var innerContentDesign: Int? = null
    val contentDesign: Int
        get() = innerContentDesign ?: 0

    override fun setContentDesign(contentDesign: Int) {
        // Recolors and rebinds only when the design value actually changes.
        if (innerContentDesign != contentDesign) {
            updateTextColors(contentDesign)
            innerContentDesign = contentDesign
        }
    }

    /**
     * Each call builds a new set whose fade and bounds change run together over 600 ms.
     */
    companion object HeaderTransitions {
        // Fades the view out while the remaining views move into place
        private fun createHideTransition(): Transition {
            return TransitionSet().apply {
                ordering = TransitionSet.ORDERING_TOGETHER
                addTransition(Fade(Fade.OUT))
                addTransition(ChangeBounds())
                duration = 600L
            }
        }

        // Moves the views into place and fades the shown view in
        private fun createShowTransition(): Transition {
            return TransitionSet().apply {
                ordering = TransitionSet.ORDERING_TOGETHER
                addTransition(ChangeBounds())
                addTransition(Fade(Fade.IN))
                duration = 600L
            }
        }
    }

    init {
        // The contentDesign attribute defaults to 0 when neither the XML nor the style sets it.
        val a = context.obtainStyledAttributes(attrs, R.styleable.HeaderWidgetsLayout, defStyle, R.style.HeaderWidgetsLayout)
        innerContentDesign = a.getInt(R.styleable.HeaderWidgetsLayout_contentDesign, 0)
        a.recycle()
    }

    private fun clearView(tv: ZenbefenMaterialTextView) {
        // Resets a reused view so content from a different widget does not show before the new
        // bind.
        tv.setStartIcon(null as String?)
        tv.text = ""
    }

    private fun resolveAdapter(widget: Widget): TextViewAnimator? {
        adapters[widget.type]?.let {
            return it
        }
        return adapterProvider.createStatusWidget(widget.type)?.apply {
            adapters[widget.type] = this
        }
    }

    private fun bindView(tv: ZenbefenMaterialTextView, widget: Widget, contentDesign: Int) {
        // Used on the recolor path, which passes the new design to unbindText for a view that is
        // already bound.
        resolveAdapter(widget)?.unbindText(tv, widget, contentDesign)
    }

    private fun updateTextColors(contentDesign: Int){
        if (childCount == 0) return
        val contentDesignColor = MaterialColors.getColor(this, HeaderColors.resolveColor(contentDesign))
        children.forEachIndexed { index, view ->
            (view as? ZenbefenMaterialTextView)?.apply {
                setTextColor(contentDesignColor)
                // getOrNull skips any child that has no widget at the same index.
                widgets.getOrNull(index)?.let { widget ->
                    bindView(this, widget, contentDesign)
                }
            }
        }
    }

    fun setWidgets(widgets: List<Widget>, animate: Boolean = false) {
        this.widgets = widgets.map { it.createFullCopyWithValue() }.toTypedArray()
        val viewsCount = widgets.size
        val childCount = childCount
        // Example with 2 children and 5 widgets: the first two views are rebound and views 2 to 4
        // are created. With 5 children and 3 widgets, the surplus is removed first, because
        // updateViews indexes the widgets array by child position.
        if (childCount == viewsCount) {
            updateViews(this.widgets, animate)
        } else if (childCount < viewsCount) {
            updateViews(this.widgets, animate)
            val headerStyle = ThemeAttributes.resolveAttr(context, R.attr.textAppearanceHeaderWidget)
            val contentDesignColor = MaterialColors.getColor(this, HeaderColors.resolveColor(contentDesign))

            for (index in childCount until viewsCount) {
                val currWidget = this.widgets[index]
                ZenbefenMaterialTextView(context).apply {
                    TextViewCompat.setTextAppearance(this, headerStyle)
                    compoundDrawablePadding = dpToPxInt(4)
                    setSingleLine()
                    maxLines = 1
                    includeFontPadding = false
                    setTextColor(contentDesignColor)
                    updateView(this, currWidget, false)
                }.also {
                    val params = FlexboxLayout.LayoutParams(-2, -2)
                    var weight = 1f
                    // A weight of 10 or less gives a flexGrow of 1; for example, weight 12 gives
                    // 12.
                    if (currWidget is HeaderLabelWidget && currWidget.weight > 10) {
                        weight = currWidget.weight.toFloat()
                    }
                    params.flexGrow = weight
                    // Only positions 0 and 1 get the 16dp end margin, and only when the view is
                    // created here.
                    params.marginEnd = if (index < 2) dpToPxInt(16) else 0
                    addView(it, params)
                }
            }
        } else {
            for (index in viewsCount until childCount) {
                // Each removal shifts the next child into index viewsCount, so repeating it drops
                // every trailing view.
                removeViewAt(viewsCount)
            }
            updateViews(this.widgets, animate)
        }
    }

    private fun updateViews(widgets: Array<Widget>, animate: Boolean) {
        this@HeaderWidgetsLayout.children.forEachIndexed { index, view ->
            (view as? ZenbefenMaterialTextView)?.also { tv ->
                val tag = tv.getTag(R.id.tag_widget_id) as? Int
                // setWidgets makes sure there are never more children than widgets, so this index
                // stays in range.
                val widgetId = widgets[index].id
                if (tag == null || tag != widgetId) {
                    clearView(tv)
                }
                updateView(tv, widgets[index], animate)
            }
        }
    }

    fun refreshWidget(widget: Widget) {
        this@HeaderWidgetsLayout.children.forEach { view ->
            val tag = view.getTag(R.id.tag_widget_id) as? Int
            val widgetId = widget.id
            if (tag == null || tag != widgetId) {
                return@forEach
            }
            updateView(view as ZenbefenMaterialTextView, widget, true)
        }
    }

    private fun updateView(tv: ZenbefenMaterialTextView, widget: Widget, animate: Boolean) {
        // The tag is set before any early return, so hidden views can still be found by
        // refreshWidget.
        tv.setTag(R.id.tag_widget_id, widget.id)

        // A view is hidden when the widget is marked hidden, or when it has no value and
        // hideEmptyWidgets is on; && binds tighter than ||.
        if (widget is HeaderWidget && (widget.isNoValue && hideEmptyWidgets || widget.isHidden)) {
            // If the view is already GONE, returning early avoids starting a transition that would
            // change nothing.
            if (animate && animateChanges && ViewCompat.isLaidOut(this)) {
                if (tv.visibility == View.GONE) return
                // Ends any running transition so the new one records a settled layout.
                TransitionManager.endTransitions(this)
                TransitionManager.beginDelayedTransition(this, createHideTransition())
            }
            tv.visibility = View.GONE
            return
        }
        val adapter = resolveAdapter(widget)
        if (adapter == null) {
            if (animate && animateChanges && ViewCompat.isLaidOut(this)) {
                if (tv.visibility == View.GONE) return
                TransitionManager.endTransitions(this)
                TransitionManager.beginDelayedTransition(this, createHideTransition())
            }
            tv.visibility = View.GONE
            return
        } else {
            // The transition starts before bindText and the visibility change, so the delayed
            // transition captures them. A visible view uses the adapter's own transition, while a
            // hidden one fades in.
            if (animate && animateChanges && ViewCompat.isLaidOut(this)) {
                TransitionManager.endTransitions(this)
                if (tv.visibility == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(this, adapter.createTransition(tv))
                } else {
                    TransitionManager.beginDelayedTransition(this, createShowTransition())
                }
            }
        }

        adapter.bindText(tv, widget, contentDesign)
        // Ellipsizing at the end is turned on only when the bound text contains a space.
        val hasTruncation = tv.text.contains(" ")
        tv.ellipsize = if (hasTruncation)  TextUtils.TruncateAt.END else null

        // Disabled widgets are drawn at half opacity.
        tv.alpha = if (widget.isEnabled) 1f else 0.5f


        // For a new view, layoutParams are still null here because updateView runs before addView,
        // so setWidgets applies the weight itself.
        if (tv.layoutParams != null && widget is HeaderLabelWidget) {
            (tv.layoutParams as FlexboxLayout.LayoutParams).apply {
                flexGrow = if (widget.weight > 10) widget.weight.toFloat() else 1f
                tv.layoutParams = this
            }
        }

        // Visibility is set only when it differs, so an unchanged view triggers no extra layout
        // request.
        if (tv.visibility != View.VISIBLE) {
            tv.visibility = View.VISIBLE
        }
    }

    /**
     * Default value of adapterProvider.
     */
    internal class DefaultAdapterProvider : HeaderWidgetFactory
}
