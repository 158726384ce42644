/*
 * Shows an alias-name widget as one text view and decides whether tapping it opens editing.
 * bindContent caches the value view and attaches an internal click listener. bindWidget picks the
 * mode, formats the text and switches the view between a one-line boxed look and a two-line plain
 * look. That listener forwards taps only in EDIT mode, and it passes the parent view to the
 * listener given through setClickListener. onRecycle detaches the listener and clears the view
 * reference, so bindWidget leaves the view untouched until bindContent runs again.
 */
package app.widgets2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView
import app.dashboard.adapters.BaseWidgetAdapter
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialEditText
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.other.AliasName
import cc.zenbefen.model.core.widget.other.AliasName.AliasMode
import cc.zenbefen.model.utils.widget.WidgetDisplayValue
import cc.zenbefen.theme.material.dpToPxInt
import com.google.android.material.color.MaterialColors
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class AliasWidgetView : BaseWidgetAdapter(LayoutIds.aliasNameWidget) {

    private var valueView: WidgetZenbefenMaterialTextView? = null

    /**
     * One listener per adapter, created on first use; setClickListener writes its delegate and
     * bindWidget writes its mode, so both settings live in the same object.
     */
    private val clickListener: AliasClickListener by lazy { AliasClickListener() }

    override fun setClickListener(view: View, widget: Widget, listener: OnClickListener?) {
        // The listener is stored, not attached, because the view keeps the internal listener from
        // bindContent, which filters taps by mode before calling it.
        clickListener.delegate = listener
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        // Unchecked cast: any widget that is not an AliasName throws ClassCastException here.
        widget as AliasName

        // Without a data stream the alias can only be viewed
        val mode = if (widget.dataStreamId > 0) {
            widget.mode
        } else {
            AliasMode.VIEW
        }

        clickListener.mode = mode

        // Passing true applies the widget's own valueFormatting to the shown value.
        valueView?.let { bindText(widget, it, true) }

        // Both branches set line count, horizontal padding and background, so a recycled view
        // bound in the other mode keeps no stale styling.
        if (mode == AliasMode.EDIT) {
            valueView?.let {
                it.maxLines = 1
            }
            valueView?.let { it.setPaddingRelative(8.dpToPxInt(), it.paddingTop, 8.dpToPxInt(), it.paddingBottom) }
            valueView?.let { it.background = it.createBackgroundDrawable() }
        } else {
            valueView?.let {
                it.maxLines = 2
            }
            valueView?.let { it.setPaddingRelative(0, it.paddingTop, 0, it.paddingBottom) }
            valueView?.let { it.background = null }
        }
    }

    /**
     * Builds the edit-box fill. Stroke width and fill colors come from the editBox attributes,
     * resolved with editTextStyle and the widgetEditText style. If they cannot be read, 1dp and
     * the theme's colorEditBoxBackground are used. A missing fill color also falls back to that
     * theme color.
     */
    private fun TextView.createBackgroundDrawable(): MaterialShapeDrawable {
        val a = valueView?.context?.obtainStyledAttributes(
            null, Styleable.editBox, android.R.attr.editTextStyle, StyleRes.widgetEditText
        )

        val boxStrokeWidth: Int
        val boxBackgroundColors: ColorStateList?
        if (a != null) {
            boxStrokeWidth = a.getDimensionPixelSize(
                Styleable.editBoxStrokeWidth, 1.dpToPxInt()
            )
            boxBackgroundColors = a.getColorStateList(
                Styleable.editBoxBackgroundColor
            ) ?: ColorStateList.valueOf(MaterialColors.getColor(this, ThemeAttrs.colorEditBoxBackground))
            // The TypedArray is recycled only after every value has been read from it.
            a.recycle()
        } else {
            boxStrokeWidth = 1.dpToPxInt()
            boxBackgroundColors = ColorStateList.valueOf(MaterialColors.getColor(this, ThemeAttrs.colorEditBoxBackground))
        }

        // The corner shape is resolved from the same attribute and style as the colors, so outline
        // and fill match.
        val boxBackgroundMaterialShapeDrawable = ShapeAppearanceModel.builder(
            this.context, null,
            android.R.attr.editTextStyle,
            StyleRes.widgetEditText,
        )
            .build()
        val boxBackground = MaterialShapeDrawable(boxBackgroundMaterialShapeDrawable)
        // The stroke is transparent, so only the fill shows even though a stroke width is set.
        boxBackground.strokeColor = ColorStateList.valueOf(Color.TRANSPARENT)
        boxBackground.strokeWidth = boxStrokeWidth.toFloat()
        boxBackground.fillColor = boxBackgroundColors

        return boxBackground
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        valueView = view.findViewById(ViewIds.aliasValue)
        // Turning off font padding drops the extra space above and below the text.
        valueView?.includeFontPadding = false
        valueView?.setOnClickListener(clickListener)
    }

    override fun onRecycle(view: View) {
        valueView?.setOnClickListener(null)
        valueView = null
    }

    private fun bindText(name: AliasName, view: TextView, formatValue: Boolean) {
        view.gravity = name.textAlignment.getGravity(Gravity.CENTER_VERTICAL)

        // Widget text views get both light and dark colors; a plain TextView gets the single color
        // from getColor() and keeps its font size.
        if (view is WidgetZenbefenMaterialTextView) {
            view.setDualTextColors(name.themeColor.lightColor, name.themeColor.darkColor)
            view.setFontSize(name.fontSize)
        } else if (view is WidgetZenbefenMaterialEditText) {
            view.setTextColors(name.themeColor.lightColor, name.themeColor.darkColor)
            view.setFontSize(name.fontSize)
        } else {
            view.setTextColor(name.themeColor.getColor())
        }

        // The raw value is shown unparsed, without suffix, using the mapped pin stream; the pin
        // label appears only when the widget is not interactive.
        view.text = WidgetDisplayValue.builder()
            .dataStream(mapPinStream(name))
            .showSuffix(false)
            .value(name.value)
            .parseValue(false)
            .format(if (formatValue) name.valueFormatting else null)
            .showPinLabel(!isInteractive)
            .build()
            .formattedValue
    }

    internal class AliasClickListener : OnClickListener {

        /**
         * The default is VIEW, so taps are ignored until bindWidget sets a mode.
         */
        var mode: AliasMode = AliasMode.VIEW

        var delegate: OnClickListener? = null

        override fun onClick(v: View) {
            if (mode == AliasMode.EDIT) {
                // The delegate receives the text view's parent, not the text view; the cast fails
                // if the parent is not a View.
                delegate?.onClick(v.parent as View)
            }
        }
    }
}
