/*
 * Shows a Menu widget as a read-only edit text that displays either the selected item's label or a
 * hint. bindContent looks up the edit view and blocks keyboard input. bindWidget styles the view
 * and turns the widget value into a selection index through the pin's data stream, then picks a
 * label for that index. onRecycle drops the view reference, so bindContent must run before
 * bindWidget; otherwise the styling and text steps are skipped. Clicks on the edit text are passed
 * on to the click listener.
 */
package app.dashboard.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputType
import android.text.TextUtils
import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import app.resources5.ResourceIds
import app.util2.NumberParser
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialEditText
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.datastream.ValueDataStream
import cc.zenbefen.model.core.datastream.WidgetDataStream
import cc.zenbefen.model.core.datastream.datatype.EnumValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.Menu
import cc.zenbefen.model.utils.widget.EnumDataStreamValueHelper
import cc.zenbefen.theme.material.isNightMode
import java.util.Locale

open class MenuWidgetBinder : BaseWidgetAdapter(LayoutIds.menu) {

    /**
     * Set by bindContent and cleared by onRecycle; while it is null, bindWidget and
     * setClickListener leave the view untouched.
     */
    private var editText: WidgetZenbefenMaterialEditText? = null

    override fun setClickListener(
        view: View,
        widget: Widget,
        listener: View.OnClickListener?
    ) {
        super.setClickListener(view, widget, listener)
        if (listener == null) {
            editText?.setOnClickListener(null)
        } else {
            // Passes the edit's parent to the listener, so the listener gets the container rather
            // than the inner field; the cast assumes the parent is a View.
            editText?.setOnClickListener { v -> listener.onClick(v.parent as View) }
        }
    }

    override fun bindWidget(root: View, w: Widget) {
        super.bindWidget(root, w)

        val menu = w as Menu
        editText?.let { edit ->
            edit.setFontSize(menu.fontSize)
            // The icon colour takes only the light or dark variant, chosen from the view's current
            // night mode, while the text colours receive both variants.
            if (edit.resources.configuration.isNightMode()) {
                edit.setIconColorStateList(ColorStateList.valueOf(menu.themeIconColor.darkColor))
            } else {
                edit.setIconColorStateList(ColorStateList.valueOf(menu.themeIconColor.lightColor))
            }
            edit.setEndIcon(edit.resources.getString(ResourceIds.menuEndIcon))
            edit.setTextColors(menu.themeColor.lightColor, menu.themeColor.darkColor)

            edit.gravity = menu.textAlignment.gravity
            edit.textAlignment = 1;

            val stream = mapPinStream(menu)

            // An empty value means no selection, so the hint is shown instead of a label.
            if (TextUtils.isEmpty(menu.value)) {
                setHintText(edit, menu, stream)
            } else {
                val selectionIndex = getSelectionIndex(menu, stream)
                // When the pin is enum-typed, labels come from the stream's enum entries;
                // otherwise the widget's own label list is used.
                val labels = when {
                    stream is EnumDataStream -> EnumDataStreamValueHelper.getLabels(stream)
                    stream is WidgetDataStream && stream.valueType is EnumValueType -> EnumDataStreamValueHelper.getLabels(stream)
                    else -> menu.labels
                }

                // A missing label list or an out-of-range index falls back to the hint; for
                // example, index 3 with three labels shows the hint.
                if (labels != null && selectionIndex >= 0 && selectionIndex < labels.size) {
                    var label = labels[selectionIndex]
                    if (TextUtils.isEmpty(label)) {
                        // A blank label is replaced by a numbered resource string with a 1-based
                        // position, so index 0 is shown as item 1.
                        label = edit.resources.getString(ResourceIds.menuItemLabel, selectionIndex + 1)
                    }
                    setLabelText(edit, label, stream)
                } else {
                    setHintText(edit, menu, stream)
                }
            }
        }
    }

    /**
     * For an Int value type the index is the offset from min, with min passed to the parser as its
     * fallback; for example, min 1 and value "3" give index 2. A result below zero is clamped to
     * -1, which bindWidget treats as no selection. Other stream types parse the value as a raw
     * index, with -1 as the fallback.
     */
    open fun getSelectionIndex(menu: Menu, stream: ValueDataStream?): Int {
        return when {
            stream is EnumDataStream -> EnumDataStreamValueHelper.getSelectionIndex(stream, menu.value)
            stream is WidgetDataStream -> when (val valueType = stream.valueType) {
                is EnumValueType -> EnumDataStreamValueHelper.getSelectionIndex(stream, menu.value)
                is IntValueType -> {
                    val min = valueType.min
                    val index = (NumberParser.parseInt(menu.value, min) - min).coerceAtLeast(-1)
                    index
                }
                else -> NumberParser.parseInt(menu.value, -1)
            }
            else -> NumberParser.parseInt(menu.value, -1)
        }
    }

    /**
     * The hint defaults to "Choose..." when the widget has none. In non-interactive mode it is
     * prefixed with the pin label, as "label: hint". The text is then cleared so that the hint is
     * visible.
     */
    private fun setHintText(edit: WidgetZenbefenMaterialEditText, menu: Menu, stream: ValueDataStream?) {
        var hint = menu.hint
        if (TextUtils.isEmpty(hint)) hint = "Choose..."

        val pinLabel = stream?.pinLabel
        if (!isInteractive() && pinLabel != null) {
            hint = String.format(Locale.ENGLISH, "%s: %s", pinLabel, hint)
        }

        edit.hint = hint
        edit.setText(null)
    }

    /**
     * Uses the same "pinLabel: label" prefix as the hint, but only when not interactive and a pin
     * label exists.
     */
    private fun setLabelText(edit: WidgetZenbefenMaterialEditText, label: String, stream: ValueDataStream?) {
        if (!isInteractive()) {
            val pinLabel = stream?.pinLabel
            if (pinLabel != null) {
                edit.setText(String.format(Locale.ENGLISH, "%s: %s", pinLabel, label))
            } else {
                edit.setText(label)
            }
        } else {
            edit.setText(label)
        }
    }

    override fun bindContent(context: Context, root: View, w: Widget) {
        editText = root.findViewById(ViewIds.editText)
        // TYPE_NULL keeps the soft keyboard from opening, so the field only serves as a click
        // target.
        editText?.setInputType(InputType.TYPE_NULL)
        editText?.setIncludeFontPadding(false)
    }

    override fun onRecycle(view: View) {
        editText = null
    }

    companion object
}
