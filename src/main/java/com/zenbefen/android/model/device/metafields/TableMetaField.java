/*
 * Represents a table as a MetaField of type Table: column headers that each carry a name and a
 * TEXT or IMAGE type, rows of string cells, and the index of one selected row. The readers
 * getTexts, getSelectedImage and getAsText index each row's cells by header position, so cell i of
 * a row belongs to header i. Parceling writes base fields, headers, rows and the selected index in
 * that order, and the parcel constructor reads them back the same way.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import org.apache.commons.lang3.a_2;

public class TableMetaField extends MetaField {

    public static final Parcelable.Creator<TableMetaField> CREATOR =
            new Parcelable.Creator<TableMetaField>() {
                public TableMetaField createFromParcel(Parcel source) {
                    return new TableMetaField(source);
                }

                public TableMetaField[] newArray(int size) {
                    return new TableMetaField[size];
                }
            };

    public TableMetaField() {
        super(MetaFieldType.Table);
    }

    public TableMetaField(int id) {
        super(MetaFieldType.Table, id);
    }

    /**
     * The headers and rows arrays are assigned by reference, so this instance and source share the
     * same TableHeader and TableRow objects; copy, by contrast, builds new ones.
     */
    public TableMetaField(TableMetaField source) {
        super(source);
        this.headers = source.headers;
        this.rows = source.rows;
        this.selectedRowIndex = source.selectedRowIndex;
    }

    private TableMetaField(Parcel p) {
        super(p);
        this.headers = p.createTypedArray(TableHeader.CREATOR);
        this.rows = p.createTypedArray(TableRow.CREATOR);
        this.selectedRowIndex = p.readInt();
    }

    private TableHeader[] headers = new TableHeader[0];
    private TableRow[] rows = new TableRow[0];
    /**
     * -1 means no row is selected, which validate rejects.
     */
    private int selectedRowIndex = -1;

    @Override
    public boolean validate() {
        // Valid only when a row within bounds is selected: with 3 rows the index must be 0, 1 or
        // 2, so both the default -1 and 3 fail. super.validate is not consulted.
        if (selectedRowIndex < 0 || selectedRowIndex >= rows.length) {
            return false;
        }

        return true;
    }

    public TableHeader[] getHeaders() {
        return headers;
    }

    public TableRow[] getRows() {
        return rows;
    }

    public int getSelectedRowIndex() {
        return selectedRowIndex;
    }

    public void setSelectedRowIndex(int selectedRowIndex) {
        this.selectedRowIndex = selectedRowIndex;
    }

    public String[] getTexts() {
        final String[] texts = new String[rows.length];
        // The first header of type TEXT picks the column and later TEXT headers are ignored; for
        // headers [IMAGE, TEXT] the column is 1 and texts[k] becomes cell 1 of row k.
        int textColumnIndex = -1;
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].type == TableHeaderType.TEXT) {
                textColumnIndex = i;
                break;
            }
        }
        if (textColumnIndex == -1) {
            // With no TEXT column the array still has one slot per row, each left null.
            return texts; //empty texts
        }
        for (int i = 0; i < texts.length; i++) {
            texts[i] = rows[i].getValues()[textColumnIndex];
        }
        return texts;
    }

    public String getSelectedImage() {
        for (int i = 0; i < headers.length; i++) {
            // Only the first IMAGE column is consulted; if the selection is out of range the
            // method returns null instead of trying later columns.
            if (headers[i].type == TableHeaderType.IMAGE) {
                if (selectedRowIndex > -1 && selectedRowIndex < rows.length) {
                    return rows[selectedRowIndex].values[i];
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public CharSequence getAsText(boolean isLandscape) {
        if (selectedRowIndex >= 0 && selectedRowIndex < rows.length) {
            // Column 0 of the selected row is returned whatever that header's type is; isLandscape
            // has no effect.
            return rows[selectedRowIndex].getValues()[0];
        }
        return "";
    }

    @Override
    public void copy(MetaField metaField) {
        // Headers and rows are rebuilt one by one through their copy constructors so this field
        // gets its own objects; a non-table source is ignored and base-class state is left as it
        // was.
        if (metaField instanceof TableMetaField) {
            TableMetaField newMetaField = (TableMetaField) metaField;

            int len = newMetaField.headers.length;
            headers = new TableHeader[len];
            for (int i = 0; i < len; i++) {
                headers[i] = new TableHeader(newMetaField.headers[i]);
            }

            len = newMetaField.rows.length;
            rows = new TableRow[len];
            for (int i = 0; i < len; i++) {
                rows[i] = new TableRow(newMetaField.rows[i]);
            }

            this.selectedRowIndex = newMetaField.selectedRowIndex;
        }
    }

    @Override
    public String toString() {
        return "TableMetaField{"
                + "name=" + getName()
                + ", type=" + getType()
                + ", selectedRowIndex=" + selectedRowIndex
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(this.headers, flags);
        dest.writeTypedArray(this.rows, flags);
        dest.writeInt(this.selectedRowIndex);
    }

    /**
     * TableHeader writes the ordinals of these constants to parcels, so reordering or inserting
     * constants changes how parceled headers decode.
     */
    public enum TableHeaderType {
        TEXT,
        IMAGE,
    }

    public static final class TableHeader implements Parcelable {

        public static final Parcelable.Creator<TableHeader> CREATOR =
                new Parcelable.Creator<TableHeader>() {
                    public TableHeader createFromParcel(Parcel source) {
                        return new TableHeader(source);
                    }

                    public TableHeader[] newArray(int size) {
                        return new TableHeader[size];
                    }
                };

        private String name;
        private TableHeaderType type;

        public String getName() {
            return name;
        }

        public TableHeaderType getType() {
            return type;
        }

        public TableHeader() {
        }

        private TableHeader(Parcel p) {
            this.name = p.readString();
            final int typeOrdinal = p.readInt();
            // -1 stands for a null type, mirroring writeToParcel; any other int is taken as an
            // index into TableHeaderType.values().
            this.type = typeOrdinal == -1 ? null : TableHeaderType.values()[typeOrdinal];
        }

        TableHeader(TableHeader header) {
            this.name = header.name;
            this.type = header.type;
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

    }

    public static final class TableRow implements Parcelable {

        public static final Parcelable.Creator<TableRow> CREATOR =
                new Parcelable.Creator<TableRow>() {
                    public TableRow createFromParcel(Parcel source) {
                        return new TableRow(source);
                    }

                    public TableRow[] newArray(int size) {
                        return new TableRow[size];
                    }
                };

        /**
         * Cells in header order; stays null for a row built with the no-argument constructor until
         * setValues is called.
         */
        private String[] values;

        public TableRow() {
        }

        private TableRow(Parcel p) {
            this.values = p.createStringArray();
        }

        TableRow(TableRow row) {
            this.values = a_2.j(row.values);
        }

        public String[] getValues() {
            return values;
        }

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

    }

}
