/*
 * Shows a widget's value as formatted text and switches its text appearance between two theme
 * styles. configureView reads both style ids from the theme. bindWidget picks a style by checking
 * whether the stream is numeric and unformatted, then hands the rest of the binding to
 * TextWidgetAdapter. That base class gets its text, gravity and font size from the overrides here.
 * Numeric values also get the theme typeface.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import android.view.View
import androidx.core.widget.TextViewCompat
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.LabeledValueDisplay
import cc.zenbefen.model.utils.widget.WidgetDisplayValue
import cc.zenbefen.theme.material.ThemeTypefaces
import app.grid.GrayedOutMode

class LabeledValueDisplayAdapter : TextWidgetAdapter() {

    /**
     * Text appearance id for int or double streams with no custom format. It stays null until
     * configureView runs, and while it is null the appearance is left as it is.
     */
    private var primaryTextColor: Int? = null
    /**
     * Text appearance id for formatted values, non-numeric values and widgets without a stream. It
     * stays null until configureView runs.
     */
    private var secondaryTextColor: Int? = null

    override fun bindWidget(view: View, widget: Widget) {
        //adding color if needed
        val labeledValueDisplay = widget as LabeledValueDisplay
        val stream = mapPinStream(labeledValueDisplay)

        val isNumeric = stream?.valueType is IntValueType
                || stream?.valueType is DoubleValueType

        // A custom format, or a stream that is missing or not int or double, selects the secondary
        // style. Only unformatted numeric streams get the primary style.
        if (!labeledValueDisplay.valueFormatting.isNullOrEmpty()
            || !isNumeric
        ) {
            secondaryTextColor?.let {
                // The applied style id is stored in a view tag, so setTextAppearance runs only
                // when the choice changes and not on every bind.
                if (it != textView?.getTag(ViewIds.tag_text_appearance)) {
                    textView?.setTag(ViewIds.tag_text_appearance, secondaryTextColor)
                    textView?.let { TextViewCompat.setTextAppearance(it, secondaryTextColor!!) }
                }
            }
        } else {
            primaryTextColor?.let {
                if (it != textView?.getTag(ViewIds.tag_text_appearance)) {
                    textView?.setTag(ViewIds.tag_text_appearance, primaryTextColor)
                    textView?.let { TextViewCompat.setTextAppearance(it, primaryTextColor!!) }
                }
            }
        }
        // The base binding runs last, after the style has been chosen.
        super.bindWidget(view, widget)
    }

    override fun getValueGravity(widget: Widget): Int {
        return (widget as LabeledValueDisplay).textAlignment.gravity
    }

    override fun getValueText(widget: Widget): CharSequence {
        // A disabled interactive widget whose grayed-out mode asks for an empty value shows a
        // placeholder instead of its value.
        return if (widget.isPropertyOrLifecycleDisabled
            && isInteractive()
            && resolveState(widget) == GrayedOutMode.GRAYED_OUT_EMPTY_VALUE
        ) {
            "--"
        } else {
            val labeledValueDisplay = widget as LabeledValueDisplay
            val stream = mapPinStream(labeledValueDisplay)
            // For numeric streams textView must already be set, because its context is read with a
            // non-null assertion. The pin label is shown only when the adapter is not interactive.
            WidgetDisplayValue.builder()
                .dataStream(stream)
                .value(labeledValueDisplay.value)
                .valueTypeface(
                    if ((stream?.valueType is IntValueType
                                || stream?.valueType is DoubleValueType)
                    )
                        ThemeTypefaces.getTypefaceOrDefault(textView!!.context)
                    else null
                )
                .format(labeledValueDisplay.valueFormatting)
                .showPinLabel(!isInteractive())
                .build().formattedValue
        }
    }

    override fun configureView(valueTextView: WidgetZenbefenMaterialTextView) {
        valueTextView.includeFontPadding = false
        primaryTextColor = ThemeTypefaces.getSecondaryAttrId(valueTextView.context)
        secondaryTextColor = ThemeTypefaces.getTypefaceAttrId(valueTextView.context)
    }

    override fun getValueFontSize(widget: Widget): FontSize {
        return (widget as LabeledValueDisplay).fontSize
    }

}
