/*
 * Settings screen for a table widget's column layout and two row switches. The list items come
 * from buildColumnsOptions, which adds a header, the current layout row and two switches after the
 * base class's items. Tapping the layout row opens an options sheet whose option ids are indexes
 * into layoutSpecs, and onOptionSelected uses that index to take the matching entry from
 * layoutColumns and write it into the widget. layoutSpecs and layoutColumns are parallel arrays,
 * so an entry added or reordered in one must change in the other.
 */
package app.table.settings

import app.dialogs.OptionsSheet
import app.listitem.ListItem
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.table.Column
import cc.zenbefen.model.core.widget.interfaces.table.Table
import cc.zenbefen.theme.list.startIcon

class TableColumnsSettingsFragment :
    OnePinSettingsBase(arrayOf(DataType.STRING)),
    OptionsSheet.OptionSelectedListener {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        // Each option id is its index in layoutSpecs; onOptionSelected uses that same number to
        // index layoutColumns.
        adapter.setOnListItemClickListener(ViewIds.columns) {
            OptionsSheet.newInstanceWithTitleRes(
                titleRes = ResourceIds.columnsTitle,
                options = layoutSpecs.mapIndexed { index, labels ->
                    OptionsSheet.Option.newBuilder(index)
                        .setTitle(labels)
                        .build()
                }.toTypedArray()
            ).show(childFragmentManager, "columns")
        }

        // The switch handlers return false from the observeWidget lambda, whereas the column
        // change in onOptionSelected returns true.
        adapter.setOnCheckedChangedListener(ViewIds.reorderingAllowed) { _, isChecked ->
            observeWidget<Widget> {
                (it as Table).isReorderingAllowed = isChecked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.clickableRows) { _, isChecked ->
            observeWidget<Widget> {
                (it as Table).isClickableRows = isChecked
                false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        return buildColumnsOptions(widget as Table)
    }

    override fun onOptionSelected(tag: String?, id: Int) {
        // An id outside layoutColumns gives null and falls back to the widget's current columns;
        // if the widget is also null, nothing is written. For example, id 4 writes [name, value].
        val columns = layoutColumns.getOrNull(id) ?: (getWidget() as Table?)?.columns
        if (columns != null) {
            observeWidget<Widget> { table ->
                (table as Table).columns = columns
                true
            }
        }
    }

    /**
     * Both createItems and this override build the same list through buildColumnsOptions.
     */
    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildColumnsOptions(widget as Table)
    }

    fun buildColumnsOptions(widget: Table): Array<ListItem> {
        // Calls the base buildSettingsItems directly; calling the overridden one here would loop
        // back into this method.
        var options = super.buildSettingsItems(widget)
        options = options.plus(
            ListItem.HeaderListItem(
                id = ViewIds.columnsHeader,
                titleResId = ResourceIds.columnsTitle
            )
        )
        // getLayoutIndex only returns 0 to 6, so the lookup always stays inside layoutSpecs.
        options = options.plus(
            ListItem.FullBlockListItem(
                id = ViewIds.columns,
                labelResId = ResourceIds.columnsLayoutTitle,
                title = layoutSpecs[getLayoutIndex(widget.columns)],
                startIconResId = startIcon
            )
        )
        options = options.plus(
            ListItem.TitleSwitchListItem(
                id = ViewIds.reorderingAllowed,
                titleResId = ResourceIds.reorderingAllowedTitle,
                isChecked = widget.isReorderingAllowed
            )
        )
        options = options.plus(
            ListItem.TitleSwitchListItem(
                id = ViewIds.clickableRows,
                titleResId = ResourceIds.clickableRowsTitle,
                isChecked = widget.isClickableRows
            )
        )
        return options
    }

    companion object {
        /**
         * Display labels for the layouts; the position of each label matches the column order at
         * the same position in layoutColumns.
         */
        private val layoutSpecs = arrayOf(
            " icon | name  | value",
            " name | value | icon",
            "value | name  | icon",
            " icon | name",
            " name | value",
            " name | icon",
            "value | name"
        )

        private val layoutColumns = arrayOf(
            arrayOf(Column("icon"), Column("name"), Column("value")),
            arrayOf(Column("name"), Column("value"), Column("icon")),
            arrayOf(Column("value"), Column("name"), Column("icon")),
            arrayOf(Column("icon"), Column("name")),
            arrayOf(Column("name"), Column("value")),
            arrayOf(Column("name"), Column("icon")),
            arrayOf(Column("value"), Column("name"))
        )

        // Index into layoutSpecs that matches the order of the given columns
        private fun getLayoutIndex(columns: Array<Column>): Int {
            // Any column count other than 2 or 3, including an empty array, shows the first
            // layout.
            if (columns.size !in 2..3) {
                return 0
            }

            // With three columns only the first name decides, so [value, icon, name] maps to 2
            // just like [value, name, icon].
            if (columns.size == 3) {
                return when (columns[0].name) {
                    "name" -> 1
                    "value" -> 2
                    else -> 0
                }
            }

            // With two columns, a first name of "name" is told apart by the second: [name, value]
            // gives 4 and any other second column gives 5; a first name of "icon" gives 3 whatever
            // follows.
            return when (columns[0].name) {
                "icon" -> 3
                "name" -> if (columns[1].name == "value") 4 else 5
                "value" -> 6
                else -> 0
            }
        }
    }
}
