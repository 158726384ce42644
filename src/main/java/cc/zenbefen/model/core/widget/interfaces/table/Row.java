/*
 * A table row that Android can pass between components as a Parcelable. The three-argument
 * constructor starts a row unselected. The copy constructor copies all four fields, selection
 * included, so a later setSelected on the copy leaves the original alone. selected is the only
 * field with a setter; code outside the package can only read id, name and value.
 */
package cc.zenbefen.model.core.widget.interfaces.table;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a Table widget: an id chosen by the hardware, a name, a value and whether the row is
 * selected (checked).
 */
public final class Row implements Parcelable {

    int id;
    String name;
    String value;
    private boolean selected;

    public Row(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public Row(Row other) {
        this.id = other.id;
        this.name = other.name;
        this.value = other.value;
        this.selected = other.selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.value);
        // selected travels as a single byte, 1 or 0, and the reader counts any non-zero byte as
        // true. The fields must be read back in this write order.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    private Row(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.value = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Row> CREATOR = new Parcelable.Creator<Row>() {
        @Override
        public Row createFromParcel(Parcel source) {
            return new Row(source);
        }

        @Override
        public Row[] newArray(int size) {
            return new Row[size];
        }
    };
}
