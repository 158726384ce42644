/*
 * Keeps a table widget's rows and column layout and applies row commands received as text.
 * setValue handles one command split from a single message, while setValues clears everything and
 * replays a flat token stream in which each command is followed by its own arguments. Rows are
 * found by id through findById and capped at ROWS_LIMIT by dropping the oldest, and
 * currentRowIndex records the last picked index. The static factories build the outgoing order and
 * select or deselect messages for user actions. Columns, rows and flags are parcelled in a fixed
 * order shared with the Parcel constructor.
 */
package com.zenbefen.android.model.widget.interfaces.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.MultipleValueWidget;
import com.zenbefen.android.model.widget.Widget;

import serialization.FieldName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.NumberParser;

public class Table extends ColorOnePinWidget implements MultipleValueWidget {

    /**
     * Once adding a row makes the list longer than this, the row at index 0 is removed.
     */
    private static final int ROWS_LIMIT = 100;

    private static final String COMMAND_ADD = "add";
    private static final String COMMAND_UPDATE = "update";
    private static final String COMMAND_CLEAR = "clr";
    private static final String COMMAND_PICK = "pick";

    public static final String COMMAND_SELECT = "select";
    public static final String COMMAND_DESELECT = "deselect";
    public static final String COMMAND_ORDER = "order";

    /**
     * Default layout; isChanged reports any difference from these three names in this order.
     */
    private Column[] columns = new Column[] {new Column(Column.ICON), new Column(Column.NAME), new Column(Column.VALUE)};
    private ArrayList<Row> rows = new ArrayList<>();

    /**
     * -1 means no row is picked; the clr command and setValues set it back to -1.
     */
    private int currentRowIndex = -1;

    @FieldName(value = "isReoderingAllowed")
    private boolean isReorderingAllowed;

    private boolean isClickableRows;

    public Table() {
        super(WidgetType.TABLE);
    }

    public static WriteValueAction createPositionChangeWrite(Table table,
                                                             ValueDataStream valueDataStream,
                                                             int fromPosition,
                                                             int toPosition) {
        // Builds an "order" message carrying the from and to positions, the same shape that
        // setValue parses for COMMAND_ORDER.
        String value = HardwareMessage.create(COMMAND_ORDER, fromPosition, toPosition);
        return WriteValueAction.obtain(table.getTargetId(), table, valueDataStream, value);
    }

    public static WriteValueAction createSelectionWrite(Table table,
                                                        ValueDataStream valueDataStream,
                                                        Row row) {
        // The command follows the row's current selection state, so the row must already be
        // toggled before this call.
        String command = row.isSelected() ? COMMAND_SELECT : COMMAND_DESELECT;
        String value = HardwareMessage.create(command, row.id);
        return WriteValueAction.obtain(table.getTargetId(), table, valueDataStream, value);
    }

    private static Row findById(List<Row> rows, int id) {
        // Scans linearly and returns the first row with the id, or null when none matches.
        for (Row row : rows) {
            if (row.id == id) {
                return row;
            }
        }
        return null;
    }

    @Override
    public void clear() {
        super.clear();
        // Only the rows are emptied; currentRowIndex is kept.
        rows.clear();
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof Table) {
            Table another = (Table) widget;
            // Columns are deep-copied so the two widgets share no Column objects; rows are not
            // copied at all.
            this.columns = Column.clone(another.columns);
            this.currentRowIndex = another.currentRowIndex;
            this.isReorderingAllowed = another.isReorderingAllowed;
            this.isClickableRows = another.isClickableRows;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Table table = (Table) o;

        // Rows and currentRowIndex are left out, so tables that differ only in content compare
        // equal.
        return isReorderingAllowed == table.isReorderingAllowed
                && isClickableRows == table.isClickableRows
                && Arrays.equals(columns, table.columns);
    }

    public Column[] getColumns() {
        return columns;
    }

    public int getCurrentRowIndex() {
        return currentRowIndex;
    }

    public List<Row> getRows() {
        // Returns the live list, so changes made by callers apply to the widget.
        return rows;
    }

    @Override
    public boolean isChanged() {
        //check is basic columns present
        if (this.columns.length != 3) {
            return true;
        }

        // Also true when all three names are present but renamed or in another order.
        if (!Column.ICON.equals(this.columns[0].name)
                || !Column.NAME.equals(this.columns[1].name)
                || !Column.VALUE.equals(this.columns[2].name)) {
            return true;
        }

        return super.isChanged();
    }

    public boolean isClickableRows() {
        return isClickableRows;
    }

    public boolean isReorderingAllowed() {
        return isReorderingAllowed;
    }

    public void setClickableRows(boolean clickableRows) {
        isClickableRows = clickableRows;
    }

    public void setColumns(Column[] columns) {
        this.columns = columns;
    }

    public void setReorderingAllowed(boolean reorderingAllowed) {
        isReorderingAllowed = reorderingAllowed;
    }

    @Override
    public void setValue(int dataStreamId, PinType type, int index, String incomeValue) {
        String[] commands = HardwareMessage.split(incomeValue);

        // The first part selects the command. Each case checks for its exact part count and
        // ignores the message otherwise.
        String command = commands[0];
        switch (command) {
            case COMMAND_SELECT: {
                if (commands.length == 2) {
                    // An unparseable id becomes Integer.MIN_VALUE, which matches a row only if one
                    // has that id.
                    int rowId = NumberParser.parseIntOrDefault(commands[1], Integer.MIN_VALUE);
                    Row row = findById(rows, rowId);
                    if (row != null) {
                        row.setSelected(true);
                    }
                }
                break;
            }
            case COMMAND_DESELECT: {
                if (commands.length == 2) {
                    int rowId = NumberParser.parseIntOrDefault(commands[1], Integer.MIN_VALUE);
                    Row row = findById(rows, rowId);
                    if (row != null) {
                        row.setSelected(false);
                    }
                }
                break;
            }
            case COMMAND_ADD: {
                if (commands.length == 4) {
                    int rowId = NumberParser.parseInt(commands[1]);
                    // A row with the same id is removed and a new Row is appended, so re-adding an
                    // id moves that row to the end.
                    Row oldRow = findById(rows, rowId);
                    if (oldRow != null) {
                        rows.remove(oldRow);
                    }

                    Row row = new Row(rowId, commands[2], commands[3]);
                    rows.add(row);
                    if (rows.size() > ROWS_LIMIT) {
                        rows.remove(0);
                    }
                }
                break;
            }
            case COMMAND_ORDER: {
                if (commands.length == 3) {
                    int from = NumberParser.parseIntOrDefault(commands[1], Integer.MIN_VALUE);
                    int to = NumberParser.parseIntOrDefault(commands[2], Integer.MIN_VALUE);
                    // Both positions must be valid before the move. After the removal the list is
                    // one shorter, so a to equal to the old last index appends: with 3 rows, from
                    // 0 to 2 removes row 0, finds 2 not below the new size 2, and appends it last.
                    if (from >= 0 && from < rows.size()
                            && to >= 0 && to < rows.size()) {
                        Row fromRow = rows.remove(from);
                        if (to < rows.size()) {
                            rows.add(to, fromRow);
                        } else {
                            rows.add(fromRow);
                        }
                    }
                }
                break;
            }
            case COMMAND_UPDATE: {
                if (commands.length == 4) {
                    int rowId = NumberParser.parseIntOrDefault(commands[1], Integer.MIN_VALUE);
                    // Unlike select and deselect, an unparseable id skips the lookup entirely.
                    if (rowId == Integer.MIN_VALUE) {
                        break;
                    }
                    Row row = findById(rows, rowId);
                    if (row != null) {
                        row.name = commands[2];
                        row.value = commands[3];
                    }
                }
                break;
            }
            case COMMAND_CLEAR: {
                currentRowIndex = -1;
                rows.clear();
                break;
            }
            case COMMAND_PICK: {
                if (commands.length == 2) {
                    // The index is stored without being checked against the row count.
                    currentRowIndex = NumberParser.parseInt(commands[1]);
                }
                break;
            }
        }
    }

    @Override
    public void setValues(String... commands) {
        // Starts from an empty table, so the tokens describe the full state.
        rows.clear();
        currentRowIndex = -1;

        // Each case moves index past its command and arguments: select, deselect and pick take one
        // argument, add takes four (id, name, value, selected flag), order takes two and update
        // takes three. For example, add,1,a,b,true,pick,0 leaves one selected row with id 1 and
        // currentRowIndex 0.
        int count = commands.length;
        if (count > 0) {
            int index = 0;
            while (index < count) {
                String command = commands[index];
                switch (command) {
                    case COMMAND_SELECT: {
                        index++;
                        // With no argument left, index already equals count and the loop ends.
                        if (count > index) {
                            int rowId = NumberParser.parseIntOrDefault(commands[index], Integer.MIN_VALUE);
                            Row row = findById(rows, rowId);
                            if (row != null) {
                                row.setSelected(true);
                            }
                            index++;
                        }
                        break;
                    }
                    case COMMAND_DESELECT: {
                        index++;
                        if (count > index) {
                            int rowId = NumberParser.parseIntOrDefault(commands[index], Integer.MIN_VALUE);
                            Row row = findById(rows, rowId);
                            if (row != null) {
                                row.setSelected(false);
                            }
                            index++;
                        }
                        break;
                    }
                    case COMMAND_PICK: {
                        index++;
                        if (count > index) {
                            currentRowIndex = NumberParser.parseInt(commands[index]);
                            index++;
                        }
                        break;
                    }
                    case COMMAND_ADD: {
                        // Needs all four arguments after add; otherwise index jumps to count and
                        // the rest of the stream is ignored.
                        if (count > index + 4) {
                            int rowId = NumberParser.parseInt(commands[index + 1]);
                            Row oldRow = findById(rows, rowId);
                            if (oldRow != null) {
                                rows.remove(oldRow);
                            }

                            Row row = new Row(rowId, commands[index + 2], commands[index + 3]);
                            // Only the exact text "true" selects the row; anything else leaves it
                            // deselected.
                            row.setSelected("true".equals(commands[index + 4]));
                            rows.add(row);
                            if (rows.size() > ROWS_LIMIT) {
                                rows.remove(0);
                            }
                            index += 5;
                        } else {
                            index = count;
                        }
                        break;
                    }
                    case COMMAND_ORDER: {
                        if (count > index + 2) {
                            int from = NumberParser.parseIntOrDefault(commands[index + 1], Integer.MIN_VALUE);
                            int to = NumberParser.parseIntOrDefault(commands[index + 2], Integer.MIN_VALUE);
                            if (from >= 0 && from < rows.size()
                                    && to >= 0 && to < rows.size()) {
                                Row fromRow = rows.remove(from);
                                if (to < rows.size()) {
                                    rows.add(to, fromRow);
                                } else {
                                    rows.add(fromRow);
                                }
                            }
                            // The step is taken whether or not the positions were valid.
                            index += 3;
                        } else {
                            index = count;
                        }
                        break;
                    }
                    case COMMAND_UPDATE: {
                        if (count > index + 3) {
                            int rowId = NumberParser.parseIntOrDefault(commands[index + 1], Integer.MIN_VALUE);
                            // A bad id still consumes the four tokens.
                            if (rowId != Integer.MIN_VALUE) {
                                Row row = findById(rows, rowId);
                                if (row != null) {
                                    row.name = commands[index + 2];
                                    row.value = commands[index + 3];
                                }
                            }
                            index += 4;
                        } else {
                            index = count;
                        }
                        break;
                    }
                    case COMMAND_CLEAR: {
                        currentRowIndex = -1;
                        rows.clear();
                    }
                    // falls through to step past the command
                    default: {
                        // Unknown tokens are skipped one at a time.
                        index++;
                    }
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // The write order must match the Parcel constructor; rows use Row's own parcel format.
        dest.writeTypedArray(this.columns, flags);
        dest.writeTypedList(this.rows);
        dest.writeInt(this.currentRowIndex);
        dest.writeByte(this.isReorderingAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isClickableRows ? (byte) 1 : (byte) 0);
    }

    protected Table(Parcel in) {
        super(in);

        this.columns = in.createTypedArray(Column.CREATOR);
        this.rows = in.createTypedArrayList(Row.CREATOR);
        this.currentRowIndex = in.readInt();
        this.isReorderingAllowed = in.readByte() != 0;
        this.isClickableRows = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Table> CREATOR = new Parcelable.Creator<Table>() {
        @Override
        public Table createFromParcel(Parcel source) {
            return new Table(source);
        }

        @Override
        public Table[] newArray(int size) {
            return new Table[size];
        }
    };
}
