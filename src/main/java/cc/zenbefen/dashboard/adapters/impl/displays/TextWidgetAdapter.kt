/*
 * Base adapter for widgets that show one text value in the widgetTextDisplay layout. bindContent
 * finds the text view and lets the subclass set it up. bindWidget then applies the subclass's font
 * size, gravity and text, plus light and dark colors for ThemeColorWidget. onRecycle drops the
 * view reference, so the text is not touched until bindContent runs again.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import android.content.Context
import android.view.View
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.ThemeColorWidget
import cc.zenbefen.model.core.widget.Widget
import app.dashboard.adapters.BaseWidgetAdapter

abstract class TextWidgetAdapter : BaseWidgetAdapter(LayoutIds.widgetTextDisplay) {
    protected var textView: WidgetZenbefenMaterialTextView? = null
        private set

    override fun bindWidget(
        view: View, widget: Widget
    ) {
        super.bindWidget(view, widget)
        updateLabel(widget)

        // Skipped when bindContent found no text view or onRecycle has cleared it.
        textView?.let {
            it.setFontSize(getValueFontSize(widget))
            it.gravity = getValueGravity(widget)
            if (widget is ThemeColorWidget) {
                it.setDualTextColors(
                    widget.themeColor.lightColor,
                    widget.themeColor.darkColor
                )
            }
            // The text is set last, after size, gravity and colors.
            it.text = getValueText(widget)
        }
    }

    protected abstract fun getValueFontSize(widget: Widget): FontSize

    protected abstract fun getValueGravity(widget: Widget): Int

    protected abstract fun getValueText(widget: Widget): CharSequence

    protected abstract fun configureView(valueTextView: WidgetZenbefenMaterialTextView)

    override fun bindContent(context: Context, view: View, widget: Widget) {
        // If the layout has no view with this id, configureView is not called and later binds
        // leave the text alone.
        textView = view.findViewById(ViewIds.widgetText)
        textView?.let {
            configureView(it)
        }
    }

    override fun onRecycle(view: View) {
        textView = null
    }
}
