/*
 * Shows a link button as a material button whose taps reach the dashboard's click listener through
 * the button's parent view. setClickListener only stores that listener. onButtonInflated gives the
 * button one internal listener, which first reports the analytics title through the dashboard
 * callback and then forwards the tap. bindWidget copies the widget's analytics. It also applies
 * font size, off/on background and text colors, the style index and the label.
 */
package app.widgets2

import android.content.Context
import android.view.View
import android.view.View.OnClickListener
import app.dashboard.adapters.DashboardEventListener
import app.dashboard.widget.ButtonStyleMapper
import app.dashboard.widget.MaterialButtonWidget
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialButton
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.other.LinkButton

class LinkButtonWidgetView : MaterialButtonWidget(false) {

    private var listener: OnClickListener? = null
    private var analytics: WidgetAnalytics.InteractionAnalytics? = null
    private var callback: DashboardEventListener? = null

    /**
     * Wrapped in a lazy holder so the listener is built once, on first access, and reads the
     * current analytics and listener fields on every tap.
     */
    private val lazyClickListener = lazy {
        OnClickListener { v: View ->
            val analytics = analytics
            if (analytics != null && analytics.enabled && !analytics.title.isNullOrEmpty()) {
                callback?.onStringUpdate(analytics.title!!)
            }

            // The stored listener receives the button's parent; if none was set, the tap is only
            // reported to analytics.
            listener?.onClick(v.parent as View)
        }
    }

    private val clickListener: OnClickListener by lazyClickListener

    override fun onBindExtras(view: View, eventListener: DashboardEventListener?) {
        super.onBindExtras(view, eventListener)
        callback = eventListener
    }

    override fun setClickListener(view: View, widget: Widget, listener: OnClickListener?) {
        this.listener = listener
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        widget as LinkButton
        // A copy taken at bind time, so taps report the analytics of the last bound widget.
        analytics = widget.analytics?.copy()

        materialButton?.let { bindButton ->
            bindButton.setFontSize(widget.fontSize)

            bindButton.setThemeColors(widget.offButtonState.themeBackgroundColor,
                widget.onButtonState.themeBackgroundColor, ButtonStyleMapper.getStyleIndex(widget.buttonStyle))
            bindButton.setTextThemeColors(widget.offButtonState.themeTextColor, widget.onButtonState.themeTextColor)
            bindButton.setTextNoCapitalize(widget.label)
        }
    }

    override fun getFontSize(widget: Widget): FontSize = (widget as LinkButton).fontSize

    override fun getButtonStyleKey(widget: Widget): Int {
        widget as LinkButton
        // The style key depends on both the button style and its edge setting.
        return ButtonStyleMapper.getStyleEdgeIndex(widget.buttonStyle, widget.edge)
    }

    override fun isMatchParent(widget: Widget): Boolean {
        // A locked size means the button does not fill its parent.
        return !(widget as LinkButton).isLockSize
    }

    override fun onButtonInflated(button: WidgetZenbefenMaterialButton) {
        super.onButtonInflated(button)
        button.setOnClickListener(clickListener)
        button.setSelectableAndSelected(true)
    }

    override fun clearButton(button: WidgetZenbefenMaterialButton) {
        super.clearButton(button)
        materialButton?.setOnClickListener(null)
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        super.bindContent(context, view, widget)
        // The label is hidden because the button already shows the widget's label as its text.
        hideLabel(view)
    }
}
