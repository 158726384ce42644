/*
 * Settings screen for a table widget's color. createItems builds a header and a color row. Tapping
 * the row hides the system bars and opens a color picker seeded with the widget's current color,
 * which is null when there is no widget. onColorSelected then writes the chosen color into the
 * widget through observeWidget.
 */
package app.table.settings

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.TextWidgetFragment
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.table.Table

class TableSettingsFragment :
    TextWidgetFragment<Table>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        adapter.setOnListItemClickListener(ViewIds.color) {
            // The system bars are hidden before the picker dialog is shown.
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                (getWidget() as Table?)?.color
            ).show(childFragmentManager, "color")
        }
    }

    override fun onColorSelected(tag: String?, color: Int) {
        // The observeWidget type argument is Table here, so the lambda sets color without a cast.
        observeWidget<Table> {
            it.color = color
            true
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // The bare cast smart-casts widget to Table for the lines below and throws
        // ClassCastException if it is any other widget.
        widget as Table
        var items = emptyArray<ListItem>()
        items = items.plus(
            ListItem.HeaderListItem(
                id = ViewIds.colorHeader,
                titleResId = ResourceIds.colorHeaderTitle
            )
        )

        items = items.plus(
            ListItem.TitleColorListItem(
                id = ViewIds.color,
                titleResId = ResourceIds.colorTitle,
                color = widget.color
            )
        )
        return items
    }
}
