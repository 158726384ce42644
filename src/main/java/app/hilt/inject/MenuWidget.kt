/*
 * Shows a Menu widget, opens its menu on tap and stores the choice that comes back.
 * onWidgetViewCreated adds a click listener that passes the current widget to the injected
 * MenuHandler with tag "menu". The result arrives in onCountrySelected, which writes the widget
 * value based on the value type of the widget's data stream.
 */
package app.hilt.inject

import app.dashboard.adapters.BaseWidgetAdapter
import android.view.View
import cc.zenbefen.model.core.datastream.datatype.EnumValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.widget.interfaces.Menu
import app.dashboard.ui.MenuHandler
import app.dialogs.CountrySelectionListener
import javax.inject.Inject

class MenuWidget : WidgetFragment<Menu>(), CountrySelectionListener {

    /**
     * Must be injected before the first click, or reading this lateinit field throws.
     */
    @Inject
    lateinit var menuWidgetActionHandler: MenuHandler

    private fun onWidgetClick(v: View) {
        // If there is no current widget, a tap does nothing.
        currentWidget?.let {
            menuWidgetActionHandler.setMenuFragment(it, this, "menu")
        }
    }

    override fun onCountrySelected(tag: String?, number: Int, city: String?) {
        // With no current widget, the lookup uses stream id 0.
        val dataStream = viewModel.findDataStream(currentWidget?.dataStreamId ?: 0)
        val valueType = dataStream?.valueType
        if (valueType is IntValueType) {
            // The selected index is an offset from the stream minimum, so min 10 and number 3
            // store "13".
            val value = valueType.min + number
            val text = value.toString()
            updateWidgetWhere {
                it.value = text
                true
            }
        } else if (valueType is EnumValueType) {
            updateWidgetWhere {
                it.value = city
                true
            }
        }
    }

    override fun onWidgetViewCreated(
        widgetView: View,
        viewAdapter: BaseWidgetAdapter,
        widget: Menu
    ) {
        super.onWidgetViewCreated(widgetView, viewAdapter, widget)

        viewAdapter.setClickListener(widgetView, widget) { view -> onWidgetClick(view) }
    }
}
