/*
 * Binds a formatted-text widget to a themed text view. bindContent looks up the view. bindWidget
 * then sets alignment, text appearance, light and dark colors, the text and the wrap-height mode.
 * onRecycle drops the view. If bindWidget runs before bindContent or after onRecycle, textView is
 * null and only the label is updated.
 */
package app.dashboard.widgets

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import app.dashboard.adapters.BaseWidgetAdapter
import app.grid.GrayedOutMode
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.enums.TextStyle
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.FormattedText
import cc.zenbefen.model.utils.widget.WidgetDisplayValue
import cc.zenbefen.theme.list.getTextAppearance
import cc.zenbefen.theme.material.ZenbefenMaterialTextView

class TextWidgetView : BaseWidgetAdapter(LayoutIds.r0) {

    private var textView: ZenbefenMaterialTextView? = null

    /**
     * Returns "--" when the widget is disabled by property or lifecycle, the screen is
     * interactive, and the grayed-out mode is GRAYED_OUT_EMPTY_VALUE. Text containing "/value/" is
     * treated as a format filled from the mapped data stream, with no pin label. Any other text is
     * returned as is, possibly null.
     */
    private fun formatText(text: FormattedText): CharSequence? {
        return if (text.isPropertyOrLifecycleDisabled() && isInteractive() && resolveState(text) == GrayedOutMode.GRAYED_OUT_EMPTY_VALUE) {
            "--"
        } else {
            if (text.text != null && text.text!!.isNotEmpty() && text.text!!.contains("/value/")) {
                val ds = mapPinStream(text)
                WidgetDisplayValue.builder()
                    .dataStream(ds)
                    .value(text.value)
                    .format(text.text!!)
                    .showPinLabel(false)
                    .build()
                    .formattedValue
            } else text.text
        }
    }

    /**
     * Switches the view between WRAP_CONTENT and zero height, and writes only when the current
     * height differs. Assigning layoutParams back is what makes the view lay out again.
     */
    private fun setWrapHeight(isEnabled: Boolean) {
        if (isEnabled) {
            //enabling wrap content, but only if the height is zero
            if (textView?.layoutParams?.height == 0) {
                textView?.layoutParams?.let {
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    textView?.layoutParams = it
                }
            }
        } else {
            //disabling wrap content, but only if it was not zero
            if (textView?.layoutParams?.height != 0) {
                textView?.layoutParams?.let {
                    it.height = 0
                    textView?.layoutParams = it
                }
            }
        }
    }

    override fun bindWidget(root: View, widget: Widget) {
        super.bindWidget(root, widget)
        updateLabel(widget)

        val text = widget as FormattedText

        textView?.let {
            // Horizontal and vertical gravity flags are OR-ed into one value.
            it.gravity = text.horizontalAlignment.toGravity() or text.verticalAlignment.toGravity()
            val value = TypedValue()
            it.context.theme.resolveAttribute(
                text.textStyle.getTextAppearance(),
                value,
                true
            )
            // A resourceId of 0 means the style attribute did not resolve to a resource, so the
            // current appearance is kept.
            if (value.resourceId != 0) {
                TextViewCompat.setTextAppearance(it, value.resourceId)
                // The applied appearance may turn on all caps, so it is turned off for every style
                // except Uppercase1 and Uppercase2.
                if (text.textStyle != TextStyle.Uppercase1 && text.textStyle != TextStyle.Uppercase2) {
                    it.isAllCaps = false
                }
            }

            it.setDualTextColors(text.themeColor.lightColor, text.themeColor.darkColor)
            it.text = formatText(text)

            // Wrap height applies only when interactive, flagged on the widget, and the widget
            // spans all columns of gridMode2.
            setWrapHeight(isInteractive() && text.isWrapHeight && text.width == gridMode2.columns)
        }
    }

    override fun bindContent(context: Context, root: View, widget: Widget) {
        textView = root.findViewById(ViewIds.I0)
    }

    override fun onRecycle(root: View) {
        textView = null
    }
}
