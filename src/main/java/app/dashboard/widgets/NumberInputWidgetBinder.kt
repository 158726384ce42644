/*
 * Binds a NumberInput widget to a number input layout with plus and minus buttons, and hands user
 * events to a single NumberInputPresenter. Separate overrides give the presenter the event
 * listener, the stream map, the widget and the layout. onRecycle clears the presenter and detaches
 * it from the layout. bindWidget applies the pin stream's format and range to the inner edit. It
 * then shows a "--" placeholder, the minimum value, or the parsed widget value with a suffix.
 */
package app.dashboard.widgets

import android.content.Context
import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import app.dashboard.adapters.DashboardEventListener
import app.grid.DataStreamMap
import app.grid.GrayedOutMode
import app.util2.NumberParser
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetZenbefenNumberInputLayout
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.NumberInput

class NumberInputWidgetBinder : BaseWidgetAdapter(LayoutIds.numberInput) {

    /**
     * Created on first use and reused across binds. It shares its name with onBindExtras'
     * parameter, which is why that method qualifies it with this.
     */
    private val listener by lazy { NumberInputPresenter() }
    private var numberLayout: WidgetZenbefenNumberInputLayout? = null

    override fun onBindExtras(view: View, listener: DashboardEventListener?) {
        super.onBindExtras(view, listener)
        this.listener.setListener(listener)
    }

    override fun applyViewState(root: View, state: Int) {
        super.applyViewState(root, state)
        // Only a VISIBLE state makes the layout focusable; whichever of this method and
        // applyInteractive runs last decides the final focus flags.
        val state1 = state == View.VISIBLE
        numberLayout?.isFocusableInTouchMode = state1
        numberLayout?.isFocusable = state1
    }

    override fun applyInteractive(root: View, w: Widget, interactive: Boolean) {
        super.applyInteractive(root, w, interactive)
        // Focus also needs the widget to be enabled, so a disabled widget stays unfocusable even
        // in interactive mode.
        val on = interactive && w.isEnabled
        numberLayout?.isFocusableInTouchMode = on
        numberLayout?.isFocusable = on
    }

    override fun setValueStreamMapper(streamMap: DataStreamMap?) {
        super.setValueStreamMapper(streamMap)
        listener.setStreamResolver(streamMap)
    }

    override fun bindWidget(root: View, w: Widget) {
        super.bindWidget(root, w)

        val ni = w as NumberInput
        listener.setNumberInput(ni)

        numberLayout?.plusButton?.setDualTextColors(ni.themeColor.lightColor, ni.themeColor.darkColor)
        numberLayout?.minusButton?.setDualTextColors(ni.themeColor.lightColor, ni.themeColor.darkColor)

        numberLayout?.setFontSize(ni.fontSize)
        numberLayout?.numberEdit?.let { numberEdit ->
            val ds = mapPinStream(ni)
            numberEdit.applyDataStream(ds)
            numberEdit.applyValueRange(ds)

            // The hint is the minimum value formatted with the stream's decimal format; it becomes
            // null when there is no stream or no format.
            numberEdit.hint = ds?.decimalFormat?.format(numberEdit.minValue)

            // In the grayed-out-empty-value mode, "--" replaces any number.
            if (computeViewState(w) == 1 && resolveState(w) == GrayedOutMode.GRAYED_OUT_EMPTY_VALUE) {
                numberEdit.setTextValue("--")
            } else {
                // A suffix from the stream's units takes precedence over the widget's own suffix.
                val widgetSuffix = (ds?.units)?.suffix ?: ni.suffix
                if (ni.value.isNullOrEmpty()) {
                    // An empty value shows the minimum; a value that cannot be parsed also falls
                    // back to the minimum through the parser's default argument.
                    numberEdit.setValueWithSuffix(numberEdit.minValue, widgetSuffix)
                } else {
                    numberEdit.setValueWithSuffix(
                        NumberParser.parseDouble(ni.value, numberEdit.minValue),
                        widgetSuffix
                    )
                }
            }
        }
    }

    override fun bindContent(context: Context, root: View, w: Widget) {
        val presenter = listener
        // Links the layout and the presenter in both directions. If the view is not found,
        // numberLayout stays null and the presenter gets no layout.
        numberLayout = root.findViewById<WidgetZenbefenNumberInputLayout>(ViewIds.numberInputLayout)?.apply {
            this.listener = presenter
            numberEdit.setIncludeFontPadding(false)
            presenter.setLayout(this)
        }
    }

    override fun onRecycle(view: View) {
        // The presenter is cleared but kept, since the lazy instance lives as long as the binder.
        listener.clear()
        numberLayout?.listener = null
        numberLayout = null
    }
}
