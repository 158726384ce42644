/*
 * Holds one table column's name, which is all it clones, compares, hashes and parcels. The three
 * constants are the names Table gives its default columns and checks in isChanged.
 */
package cc.zenbefen.model.core.widget.interfaces.table;

import android.os.Parcel;
import android.os.Parcelable;

public final class Column implements Parcelable {

    public static final String ICON = "icon";

    public static final String NAME = "name";

    public static final String VALUE = "value";

    /**
     * Package-private, so Table reads it directly in isChanged.
     */
    String name;

    /**
     * Returns null for a null array, otherwise a new array of new columns with the same names; a
     * null element makes the loop throw.
     */
    public static Column[] clone(Column[] columns) {
        if (columns == null) {
            return null;
        }
        Column[] newInstance = new Column[columns.length];
        int i = 0;

        for (Column col : columns) {
            newInstance[i++] = new Column(col.name);
        }

        return newInstance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || Column.class != o.getClass()) {
            return false;
        }

        String name2 = ((Column) o).name;

        // A column whose name is null equals only itself, through the identity check above.
        return name == null ? false : name.equals(name2);
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }

    public Column(String name) {
        this.name = name;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Only the name is parceled, and the Parcel constructor reads it back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    private Column(Parcel in) {
        this.name = in.readString();
    }

    public static final Parcelable.Creator<Column> CREATOR = new Parcelable.Creator<Column>() {
        public Column createFromParcel(Parcel source) {
            return new Column(source);
        }

        public Column[] newArray(int size) {
            return new Column[size];
        }
    };
}
