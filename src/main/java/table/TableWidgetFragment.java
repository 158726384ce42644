package table;

import cc.zenbefen.model.core.widget.interfaces.table.Table;

/**
 * Editor preview of the table: the table drawn by its dashboard adapter from the widget being edited.
 */
public final class TableWidgetFragment extends TableWidgetFragmentBase<Table> {
}
