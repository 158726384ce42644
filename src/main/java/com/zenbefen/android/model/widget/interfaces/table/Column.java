/*
 * Describes a table column by its name alone: equality, hash code, parcelling and cloning all use
 * only the name.
 */
package com.zenbefen.android.model.widget.interfaces.table;

import android.os.Parcel;
import android.os.Parcelable;

public final class Column implements Parcelable {

    /**
     * Names of the three default columns that Table starts with and checks for in isChanged.
     */
    public static final String ICON = "icon";
    public static final String NAME = "name";
    public static final String VALUE = "value";

    String name;

    public Column(String name) {
        this.name = name;
    }

    private Column(Parcel in) {
        this.name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Column column = (Column) o;

        // A column with a null name never equals another column, though the this == o check above
        // still makes it equal to itself.
        return name != null && name.equals(column.name);
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    public static Column[] clone(Column[] columns) {
        // A null array gives null. Each element must be non-null, because its name is read to
        // build the new Column.
        if (columns == null) {
            return null;
        }
        Column[] clones = new Column[columns.length];
        int index = 0;
        for (Column column : columns) {
            clones[index] = new Column(column.name);
            index++;
        }
        return clones;
    }

    public static final Creator<Column> CREATOR = new Creator<Column>() {
        @Override
        public Column createFromParcel(Parcel source) {
            return new Column(source);
        }

        @Override
        public Column[] newArray(int size) {
            return new Column[size];
        }
    };
}
