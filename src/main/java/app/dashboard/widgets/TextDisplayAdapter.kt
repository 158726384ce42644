/*
 * Shows a text-display widget's text in a themed, multi-line text view. Each value getter casts
 * the widget to Text, so any other widget type throws ClassCastException, and passes its text,
 * font size or alignment gravity to the parent adapter. configureView sets up line breaking and
 * the theme's text appearance. bindWidget lets the parent bind first, then decides whether the
 * view's height should follow its content.
 */
package app.dashboard.widgets

import android.content.res.Resources
import android.graphics.text.LineBreaker
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import app.res3.ThemeAttrs
import cc.zenbefen.dashboard.adapters.impl.displays.TextWidgetAdapter
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.Text

class TextDisplayAdapter : TextWidgetAdapter() {

    override fun getValueText(widget: Widget): CharSequence {
        return (widget as Text).text
    }

    override fun getValueFontSize(widget: Widget): FontSize {
        return (widget as Text).fontSize
    }

    override fun getValueGravity(widget: Widget): Int {
        return (widget as Text).alignment.gravity
    }

    override fun configureView(valueTextView: WidgetZenbefenMaterialTextView) {
        // A limit of 1000 lines lets long text keep wrapping instead of being cut to a single
        // line.
        valueTextView.maxLines = 1000
        // breakStrategy and hyphenationFrequency exist only from API 23, so older devices keep the
        // default line breaking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            valueTextView.breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
            valueTextView.hyphenationFrequency = LineBreaker.HYPHENATION_FREQUENCY_NONE
        }
        val typedValue = TypedValue()
        val theme: Resources.Theme = valueTextView.getContext().getTheme()
        theme.resolveAttribute(ThemeAttrs.textDisplayAppearance, typedValue, true)
        val resource = typedValue.resourceId
        // A resourceId of 0 means the theme gave no appearance resource, so the view keeps its
        // current appearance.
        if (resource != 0) {
            TextViewCompat.setTextAppearance(valueTextView, resource)
        }
    }

    /**
     * A height of 0 is the fixed state; layoutParams is assigned again so the view requests a new
     * layout. With wrap on, only a height of 0 becomes WRAP_CONTENT, so any other fixed height is
     * left as is. With wrap off, the early return skips a relayout when the height is already 0.
     */
    private fun setWrapContentHeight(wrapContentHeight: Boolean) {
        if (wrapContentHeight) {
            if (textView?.layoutParams?.height == 0) {
                textView?.layoutParams?.let {
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    textView?.layoutParams = it
                }
            }
        } else {
            if (textView?.layoutParams?.height == 0) {
                return
            }
            textView?.layoutParams?.let {
                it.height = 0
                textView?.layoutParams = it
            }
        }
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        // For example, a widget 8 wide in a gridMode2 of 8 columns wraps only if the adapter is
        // interactive and the widget sets isWrapHeight.
        val isWrapHeight =
            isInteractive() && (widget as Text).isWrapHeight && widget.width == gridMode2.columns
        setWrapContentHeight(isWrapHeight)
    }
}
