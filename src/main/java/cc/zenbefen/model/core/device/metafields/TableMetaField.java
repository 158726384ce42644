/*
 * Models a table-typed meta field: typed column headers, rows of string values, and the index of
 * one selected row, with -1 meaning no selection. The selection drives most reads: getAsText
 * returns the selected row's first cell, getSelectedImage its cell under the first IMAGE column,
 * and validate passes only while the index lies inside the rows array. getTexts instead reads the
 * first TEXT column across all rows. Headers, rows and the index travel through a Parcel after the
 * superclass data, and the nested header and row types carry their own Parcel codecs.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

import org.apache.commons.lang3.ArrayUtils;

public class TableMetaField extends MetaField {

    /**
     * Column descriptions; a header's position is the column index used to pick a cell out of each
     * row's values array.
     */
    private TableMetaField.TableHeader[] headers;
    /**
     * Each row's values are read by header position, so a row is expected to hold at least as many
     * values as the column being read.
     */
    private TableMetaField.TableRow[] rows;

    /**
     * Index into rows of the chosen row; the constructors start it at -1, and any value outside
     * 0..rows.length-1 is treated as no selection by the readers.
     */
    private int selectedRowIndex;

    /**
     * Starts with empty headers and rows and no selection, so getAsText returns an empty string
     * and validate returns false.
     */
    public TableMetaField() {
        super(MetaFieldType.Table);
        headers = new TableHeader[0];
        rows = new TableRow[0];
        selectedRowIndex = -1;
    }

    /**
     * Same empty start as the no-argument constructor, with the id passed on to the superclass.
     */
    public TableMetaField(int id) {
        super(MetaFieldType.Table, id);
        headers = new TableHeader[0];
        rows = new TableRow[0];
        selectedRowIndex = -1;
    }

    /**
     * Takes the source's header and row arrays by reference, so both fields share the same arrays
     * and row objects; copy builds fresh ones instead.
     */
    public TableMetaField(TableMetaField tableMetaField) {
        super(tableMetaField);
        this.headers = tableMetaField.headers;
        this.rows = tableMetaField.rows;
        this.selectedRowIndex = tableMetaField.selectedRowIndex;
    }

    /**
     * Deep-copies the table from another TableMetaField: new header objects, new rows with cloned
     * value arrays, and the same selection index. Any other field type is ignored and leaves this
     * one unchanged.
     */
    @Override
    public void copy(MetaField metaField) {
        if (metaField instanceof TableMetaField) {
            TableMetaField from = (TableMetaField) metaField;

            int headersLength = from.headers.length;
            headers = new TableHeader[headersLength];
            for (int i = 0; i < headersLength; i++) {
                headers[i] = new TableHeader(from.headers[i]);
            }

            int rowsLength = from.rows.length;
            rows = new TableRow[rowsLength];
            for (int i = 0; i < rowsLength; i++) {
                // TableRow's copy constructor clones the values array, so later edits to the
                // source row's cells do not reach this copy.
                rows[i] = new TableRow(from.rows[i]);
            }

            selectedRowIndex = from.selectedRowIndex;
        }
    }

    /**
     * Shows the first cell of the selected row whatever the column types, and ignores editMode.
     * With three rows and selectedRowIndex 2 it returns rows[2]'s values[0]; with index -1 or 3 it
     * returns an empty string.
     */
    @Override
    public CharSequence getAsText(boolean editMode) {
        if (selectedRowIndex >= 0 && selectedRowIndex < rows.length) {
            return rows[selectedRowIndex].getValues()[0];
        } else {
            return "";
        }
    }

    public TableHeader[] getHeaders() {
        return headers;
    }

    public TableRow[] getRows() {
        return rows;
    }

    /**
     * Finds the first header of type IMAGE and returns the selected row's cell in that column.
     * With headers [TEXT, IMAGE] and selectedRowIndex 1 it returns rows[1]'s values[1]. Returns
     * null when no IMAGE header exists or the selection is out of range; the break means later
     * IMAGE columns are never consulted.
     */
    public String getSelectedImage() {
        for (int i = 0; i < headers.length; i++) {
            if (TableHeader.typeOf(headers[i]) == TableHeaderType.IMAGE) {
                if (selectedRowIndex > -1 && selectedRowIndex < rows.length) {
                    return TableRow.valuesOf(rows[selectedRowIndex])[i];
                }
                break;
            }
        }
        return null;
    }

    public int getSelectedRowIndex() {
        return selectedRowIndex;
    }

    /**
     * Builds one entry per row from the first TEXT column only. With headers [IMAGE, TEXT] and two
     * rows it returns each row's values[1]; with no TEXT header the result is an array of rowCount
     * nulls, and with no rows it is empty.
     */
    public String[] getTexts() {
        int rowCount = rows.length;
        String[] result = new String[rowCount];

        for (int i = 0; i < headers.length; i++) {
            if (TableHeader.typeOf(headers[i]) == TableHeaderType.TEXT) {
                for (int j = 0; j < rowCount; j++) {
                    result[j] = rows[j].getValues()[i];
                }
                break;
            }
        }
        return result;
    }

    /**
     * Stores the index without a range check; getAsText, getSelectedImage and validate each test
     * the range when reading it.
     */
    public void setSelectedRowIndex(int selectedRowIndex) {
        this.selectedRowIndex = selectedRowIndex;
    }

    @Override
    public String toString() {
        return "TableMetaField{"
                + "name=" + getName()
                + ", type=" + getType()
                + ", selectedRowIndex=" + selectedRowIndex
                + '}';
    }

    /**
     * Valid only when a row is selected, meaning the index lies in 0..rows.length-1; an empty
     * table never validates.
     */
    @Override
    public boolean validate() {
        return selectedRowIndex >= 0 && selectedRowIndex < rows.length;
    }

    // ===========  Parcelable part ==========

    private TableMetaField(Parcel in) {
        // Reads in exactly the order writeToParcel writes: superclass data, headers, rows, then
        // the selection index; changing one side without the other misreads the parcel.
        super(in);
        this.headers = in.createTypedArray(TableHeader.CREATOR);
        this.rows = in.createTypedArray(TableRow.CREATOR);
        this.selectedRowIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(headers, flags);
        dest.writeTypedArray(rows, flags);
        dest.writeInt(selectedRowIndex);
    }

    /**
     * Used by Parcel to rebuild instances through the private Parcel constructor.
     */
    public static final Creator<TableMetaField> CREATOR = new Creator<TableMetaField>() {
        @Override
        public TableMetaField createFromParcel(Parcel source) {
            return new TableMetaField(source);
        }

        @Override
        public TableMetaField[] newArray(int size) {
            return new TableMetaField[size];
        }
    };

    /**
     * Column kinds; headers parcel them by ordinal, so reordering or inserting constants changes
     * the meaning of parcels already written.
     */
    public enum TableHeaderType {
        TEXT, IMAGE
    }

    /**
     * Describes one column by name and kind; its fields are set only by the copy and Parcel
     * constructors.
     */
    public static final class TableHeader implements Parcelable {

        private String name;
        private TableHeaderType type;

        public TableHeader() {
        }

        TableHeader(TableHeader from) {
            this.name = from.name;
            this.type = from.type;
        }

        /**
         * Static accessor equivalent to getType, used by the outer class when scanning columns.
         */
        static TableHeaderType typeOf(TableHeader tableHeader) {
            return tableHeader.type;
        }

        public String getName() {
            return name;
        }

        public TableHeaderType getType() {
            return type;
        }

        private TableHeader(Parcel in) {
            this.name = in.readString();
            int tmpType = in.readInt();
            // -1 restores a null type, matching the encoding in writeToParcel; any other number is
            // taken as an ordinal, so 1 gives IMAGE.
            this.type = tmpType == -1 ? null : TableHeaderType.values()[tmpType];
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        }

        public static final Creator<TableHeader> CREATOR = new Creator<TableHeader>() {
            @Override
            public TableHeader createFromParcel(Parcel source) {
                return new TableHeader(source);
            }

            @Override
            public TableHeader[] newArray(int size) {
                return new TableHeader[size];
            }
        };

    }

    /**
     * One table row as a string array indexed by header position.
     */
    public static final class TableRow implements Parcelable {

        private String[] values;

        public TableRow() {
        }

        TableRow(TableRow tableRow) {
            // ArrayUtils.clone returns null for a null array, so copying a row whose values were
            // never set keeps them null.
            this.values = ArrayUtils.clone(tableRow.values);
        }

        static String[] valuesOf(TableRow tableRow) {
            return tableRow.values;
        }

        public String[] getValues() {
            return values;
        }

        /**
         * Keeps the given array itself rather than a copy, so the caller's later changes show up
         * in this row.
         */
        public void setValues(String[] values) {
            this.values = values;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(this.values);
        }

        private TableRow(Parcel in) {
            // Pairs with writeStringArray, so a null values array comes back as null.
            this.values = in.createStringArray();
        }

        public static final Creator<TableRow> CREATOR = new Creator<TableRow>() {
            @Override
            public TableRow createFromParcel(Parcel source) {
                return new TableRow(source);
            }

            @Override
            public TableRow[] newArray(int size) {
                return new TableRow[size];
            }
        };
    }
}
