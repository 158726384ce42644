/*
 * Shows a value display widget as text. getValueText produces the formatted value, and bindWidget
 * first picks a text appearance by whether the stream's value type is numeric before handing off
 * to TextWidgetAdapter. configureView stores the two appearance attributes; until it has run,
 * neither is applied.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import android.view.Gravity
import android.view.View
import androidx.core.widget.TextViewCompat
import app.grid.GrayedOutMode
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.ValueDisplay
import cc.zenbefen.model.utils.widget.WidgetDisplayValue
import cc.zenbefen.theme.material.ThemeTypefaces

class ValueDisplayAdapter : TextWidgetAdapter() {
    /**
     * Both are filled in configureView. The default id applies to int and double streams, and the
     * alt id to every other or missing value type.
     */
    private var valueColorDefault: Int? = null
    private var valueColorAlt: Int? = null

    override fun bindWidget(view: View, widget: Widget) {
        val stream = mapPinStream(widget as ValueDisplay)
        // The tag remembers the applied text appearance so it is only re-applied when it changes
        when (stream?.valueType) {
            is IntValueType, is DoubleValueType -> valueColorDefault?.let { color ->
                if (color != textView?.getTag(ViewIds.tag_text_appearance)) {
                    textView?.setTag(ViewIds.tag_text_appearance, valueColorDefault)
                    textView?.let { TextViewCompat.setTextAppearance(it, valueColorDefault!!) }
                }
            }
            else ->  valueColorAlt?.let { color ->
                if (color != textView?.getTag(ViewIds.tag_text_appearance)) {
                    textView?.setTag(ViewIds.tag_text_appearance, valueColorAlt)
                    textView?.let { TextViewCompat.setTextAppearance(it, valueColorAlt!!) }
                }
            }
        }

        // The appearance is applied before super.bindWidget, because setTextAppearance resets
        // attributes such as text size and colour and would otherwise override styling done there.
        super.bindWidget(view, widget)
    }

    override fun getValueFontSize(widget: Widget): FontSize {
        return (widget as ValueDisplay).fontSize
    }

    override fun getValueGravity(widget: Widget): Int {
        return Gravity.START or Gravity.CENTER_VERTICAL
    }

    override fun getValueText(widget: Widget): CharSequence {
        // Dashes replace the value only when the widget is disabled, the adapter is interactive
        // and the grayed-out state is GRAYED_OUT_EMPTY_VALUE. Any other combination formats the
        // real value.
        if (widget.isPropertyOrLifecycleDisabled &&
            isInteractive &&
            resolveState(widget) === GrayedOutMode.GRAYED_OUT_EMPTY_VALUE) {
            return "--";
        }
        widget as ValueDisplay
        val stream = mapPinStream(widget)
        // Numeric streams get the theme typeface for the value, and the pin label is shown only
        // outside interactive mode.
        return WidgetDisplayValue.builder()
                .dataStream(stream)
                .value(widget.value)
                .valueTypeface(
                    when (stream?.valueType) {
                        is IntValueType, is DoubleValueType -> ThemeTypefaces.getTypefaceOrDefault(
                            textView!!.context
                        )
                        else -> null
                    })
                .showPinLabel(!isInteractive)
                .build()
                .formattedValue

    }

    override fun configureView(valueTextView: WidgetZenbefenMaterialTextView) {
        // Without font padding, the text is laid out without the extra ascent and descent space.
        valueTextView.includeFontPadding = false
        valueColorDefault = ThemeTypefaces.getSecondaryAttrId(valueTextView.context)
        valueColorAlt = ThemeTypefaces.getTypefaceAttrId(valueTextView.context)
    }
}
