/*
 * Holds a table widget's columns, rows, picked row index and two flags, and applies text commands
 * that add, update, pick, select, deselect, reorder or clear rows. setValue applies one split
 * command, while setValues resets the table and replays a flat token stream of several commands.
 * Both keep rows in list order with at most 100 entries, dropping the oldest, and find rows by id
 * with a linear search. copy and equals leave rows out, while the Parcel form carries columns,
 * rows, index and flags in a fixed order.
 */
package cc.zenbefen.model.core.widget.interfaces.table;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorOnePinWidget;
import cc.zenbefen.model.core.widget.MultipleValueWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.gsonfire.annotations.ExcludeByValue;
import app.util2.NumberParser;

public class Table extends ColorOnePinWidget implements MultipleValueWidget {

    /**
     * Cap on stored rows; an add that makes 101 rows removes the row at position 0.
     */
    private static final int ROWS_LIMIT = 100;
    public static final String COMMAND_SELECT = "select";
    public static final String COMMAND_DESELECT = "deselect";
    public static final String COMMAND_ORDER = "order";

    private static final String COMMAND_ADD = "add";
    private static final String COMMAND_PICK = "pick";
    private static final String COMMAND_UPDATE = "update";
    private static final String COMMAND_CLEAR = "clr";

    /**
     * Defaults are icon, name and value in that order; isChanged compares against exactly this
     * layout.
     */
    private Column[] columns = {
            new Column(Column.ICON),
            new Column(Column.NAME),
            new Column(Column.VALUE)
    };

    private ArrayList<Row> rows = new ArrayList<>();

    /**
     * -1 means no picked row; pick stores the number as given, without checking it against the row
     * count.
     */
    private int currentRowIndex = -1;

    /**
     * Serialized under the key in the annotation, so the JSON name doesn't follow the field name.
     */
    @SerializedName(value = "isReoderingAllowed")
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isReorderingAllowed;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isClickableRows;

    public Table() {
        super(WidgetType.TABLE);
    }

    /**
     * Returns the first row with this id, or null; add keeps ids unique by removing any match
     * before appending.
     */
    private static Row findById(List<Row> rows, int id) {
        for (Row row : rows) {
            if (row.id == id) {
                return row;
            }
        }
        return null;
    }

    /**
     * Clears rows after the superclass clear but leaves currentRowIndex as it was.
     */
    public void clear() {
        super.clear();
        rows.clear();
    }

    /**
     * Copies a clone of the columns, the picked index and both flags, but not the rows.
     */
    public void copy(Widget src) {
        super.copy(src);
        if (src instanceof Table) {
            Table tableSrc = (Table) src;
            this.columns = Column.clone(tableSrc.columns);
            this.currentRowIndex = tableSrc.currentRowIndex;
            this.isReorderingAllowed = tableSrc.isReorderingAllowed;
            this.isClickableRows = tableSrc.isClickableRows;
        }
    }

    /**
     * Rows and the picked index are not compared; columns are compared element by element by name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Table table = (Table) o;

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

    /**
     * Returns the live list, so a caller's changes act on this table directly.
     */
    public List<Row> getRows() {
        return rows;
    }

    public boolean isChanged() {
        //we consider it as changed if columns differ from the defaults
        if (columns.length != 3) {
            return true;
        }

        // Order matters: the default names in any other order also count as changed.
        if (!Column.ICON.equals(columns[0].name)
                || !Column.NAME.equals(columns[1].name)
                || !Column.VALUE.equals(columns[2].name)) {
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

    /**
     * Stores the given array itself without copying, so later changes to that array change this
     * table's columns.
     */
    public void setColumns(Column[] columns) {
        this.columns = columns;
    }

    public void setReorderingAllowed(boolean reorderingAllowed) {
        isReorderingAllowed = reorderingAllowed;
    }

    /**
     * Applies one command whose parts come from HardwareMessage.split, command name first. A name
     * matching no case falls through the switch and changes nothing.
     */
    public void setValue(int targetId, PinType type, int pin, String s) {
        final String[] split = HardwareMessage.split(s);
        final String commandType = split[0];
        switch (commandType) {
            case COMMAND_CLEAR:
                // A clear resets the picked index to -1 (none), as setValues does.
                currentRowIndex = -1;
                rows.clear();
                break;
            case COMMAND_ADD:
                // Requires exactly add, id, name and value. A row with the same id is removed
                // first and a fresh Row goes to the end, so re-adding an id moves it last.
                if (split.length == 4) {
                    final int pinOnInt = NumberParser.parseInt(split[1]);

                    final Row storedRow = findById(rows, pinOnInt);
                    if (storedRow != null) {
                        rows.remove(storedRow);
                    }

                    final Row row = new Row(pinOnInt, split[2], split[3]);
                    rows.add(row);
                    // Example: with 100 rows, adding a new id makes 101, and the first row in the
                    // list is dropped.
                    if (rows.size() > ROWS_LIMIT) {
                        rows.remove(0);
                    }
                }
                break;
            case COMMAND_PICK:
                if (split.length == 2) {
                    currentRowIndex = NumberParser.parseInt(split[1]);
                }
                break;
            case COMMAND_UPDATE:
                if (split.length == 4) {
                    // Integer.MIN_VALUE marks a failed parse. Update changes name and value in
                    // place, keeping the row's position and selection, and ignores ids with no
                    // row.
                    int pinOnInt = NumberParser.parseInt(split[1], Integer.MIN_VALUE);
                    if (pinOnInt != Integer.MIN_VALUE) {
                        final Row foundRow = findById(rows, pinOnInt);
                        if (foundRow != null) {
                            foundRow.name = split[2];
                            foundRow.value = split[3];
                        }
                    }
                }
                break;
            case COMMAND_SELECT:
                // Selection changes only for an existing row with that id; other ids are ignored.
                if (split.length == 2) {
                    int pinOnInt = NumberParser.parseInt(split[1], Integer.MIN_VALUE);
                    final Row foundRow = findById(rows, pinOnInt);
                    if (foundRow != null) {
                        foundRow.setSelected(true);
                    }
                }
                break;
            case COMMAND_DESELECT:
                if (split.length == 2) {
                    int pinOnInt = NumberParser.parseInt(split[1], Integer.MIN_VALUE);
                    final Row foundRow = findById(rows, pinOnInt);
                    if (foundRow != null) {
                        foundRow.setSelected(false);
                    }
                }
                break;
            case COMMAND_ORDER:
                if (split.length == 3) {
                    int from = NumberParser.parseInt(split[1], Integer.MIN_VALUE);
                    int to = NumberParser.parseInt(split[2], Integer.MIN_VALUE);

                    // Both positions must lie within the list before removal. Removing makes it
                    // one shorter, so a target equal to the new size appends. Example: [A,B,C]
                    // with order 0 2 removes A to give [B,C], then 2 is not below 2 so A is
                    // appended, giving [B,C,A]; order 2 0 gives [C,A,B].
                    if (from >= 0 && from < rows.size() && to >= 0 && to < rows.size()) {
                        Row row = rows.remove(from);
                        if (to < rows.size()) {
                            rows.add(to, row);
                        } else {
                            rows.add(row);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Rebuilds the table from a flat token array that may hold several commands in a row; rows and
     * the picked index are reset first, so earlier content never survives. Each case checks that
     * enough tokens follow and consumes them; if a command is cut short, parsing stops there and
     * commands already applied stay. Tokens matching no command are skipped one at a time.
     */
    public void setValues(String... split) {
        rows.clear();
        currentRowIndex = -1;

        final int length = split.length;
        if (length <= 0) {
            return;
        }

        for (int i = 0; i < length; ) {
            switch (split[i]) {
                case COMMAND_CLEAR:
                    currentRowIndex = -1;
                    rows.clear();
                    i = i + 1;
                    break;
                case COMMAND_ADD:
                    // Needs four tokens after add: id, name, value and a selected flag that counts
                    // only when exactly "true". Example: ["add","1","Temp","21","true","pick","0"]
                    // consumes tokens 0 to 4 here, leaving i at 5 for pick, which sets
                    // currentRowIndex to 0 and ends at i 7.
                    if (length > (i + 4)) {
                        final int key = NumberParser.parseInt(split[++i]);

                        final Row storedRow = findById(rows, key);
                        if (storedRow != null) {
                            rows.remove(storedRow);
                        }

                        final Row row = new Row(key, split[++i], split[++i]);
                        row.setSelected("true".equals(split[++i]));
                        rows.add(row);
                        if (rows.size() > ROWS_LIMIT) {
                            rows.remove(0);
                        }
                        i = i + 1;

                    } else {
                        return;
                    }
                    break;
                case COMMAND_PICK:
                    if (length > (i + 1)) {
                        currentRowIndex = NumberParser.parseInt(split[++i]);
                        i = i + 1;
                    } else {
                        return;
                    }
                    break;
                case COMMAND_UPDATE :
                    if (length > (i + 3)) {
                        // Unlike the other cases, update reads by offset without moving i, then
                        // skips all four tokens at once.
                        final int key = NumberParser.parseInt(split[i + 1], Integer.MIN_VALUE);
                        if (key != Integer.MIN_VALUE) {
                            final Row foundRow = findById(rows, key);
                            if (foundRow != null) {
                                foundRow.name = split[i + 2];
                                foundRow.value = split[i + 3];
                            }
                        }
                        i = i + 4;
                    } else {
                        return;
                    }
                    break;
                case COMMAND_SELECT :
                    if (length > (i + 1)) {
                        int key = NumberParser.parseInt(split[++i], Integer.MIN_VALUE);
                        final Row foundRow = findById(rows, key);
                        if (foundRow != null) {
                            foundRow.setSelected(true);
                        }
                        i = i + 1;
                    } else {
                        return;
                    }
                    break;
                case COMMAND_DESELECT :
                    if (length > (i + 1)) {
                        int key = NumberParser.parseInt(split[++i], Integer.MIN_VALUE);
                        final Row foundRow = findById(rows, key);
                        if (foundRow != null) {
                            foundRow.setSelected(false);
                        }
                        i = i + 1;
                    } else {
                        return;
                    }
                    break;
                case COMMAND_ORDER:
                    // Consumes order plus two numbers; bounds check and insertion follow the same
                    // rules as in setValue.
                    if (length > (i + 2)) {
                        int from = NumberParser.parseInt(split[++i], Integer.MIN_VALUE);
                        int to = NumberParser.parseInt(split[++i], Integer.MIN_VALUE);

                        if (from >= 0 && from < rows.size() && to >= 0 && to < rows.size()) {
                            Row row = rows.remove(from);
                            if (to < rows.size()) {
                                rows.add(to, row);
                            } else {
                                rows.add(row);
                            }
                        }

                        i = i + 1;
                    } else {
                        return;
                    }
                    break;
                default:
                    i = i + 1;
                    break;
            }
        }
    }

    /**
     * Order must match the Parcel constructor: superclass data, columns, rows, picked index, then
     * the two flag bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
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
        public Table createFromParcel(Parcel source) {
            return new Table(source);
        }

        public Table[] newArray(int size) {
            return new Table[size];
        }
    };
}
