/*
 * Describes an enum value type whose default value is an Integer, tagged with DataType.ENUM. The
 * only state it sets is that default, which the copy constructor carries over and the parcel
 * methods move as a presence flag followed by the int.
 */
package cc.zenbefen.model.core.datastream.datatype;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.DataType;

public final class EnumValueType extends BaseValueType<Integer> {

    private EnumValueType(EnumValueType valueType) {
        super(DataType.ENUM);
        this.setDefaultValue(valueType.getDefaultValue());
    }

    public EnumValueType() {
        super(DataType.ENUM);
    }

    private EnumValueType(Parcel in) {
        super(in);
    }

    @Override
    protected Integer readDefaultValue(Parcel in) {
        boolean hasDefaultValue;
        // The flag is a Parcel boolean on Android Q and later and an int of 1 or 0 on older
        // versions, matching writeDefaultValue, which makes the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasDefaultValue = in.readBoolean();
        } else {
            hasDefaultValue = in.readInt() == 1;
        }
        if (hasDefaultValue) {
            return in.readInt();
        } else {
            return null;
        }
    }

    @Override
    protected void writeDefaultValue(Integer defaultValue, Parcel dest, int flags) {
        // Example before Q: a default of 3 writes the ints 1 and 3, while null writes a single 0,
        // so readDefaultValue returns null without reading a second int.
        if (defaultValue == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dest.writeBoolean(false);
            } else {
                dest.writeInt(0);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dest.writeBoolean(true);
                dest.writeInt(defaultValue);
            } else {
                dest.writeInt(1);
                dest.writeInt(defaultValue);
            }
        }
    }

    @Override
    public BaseValueType<Integer> copy() {
        return new EnumValueType(this);
    }

    @Override
    public String toString() {
        return "EnumValueType{}";
    }

    public static final Parcelable.Creator<EnumValueType> CREATOR = new Parcelable.Creator<EnumValueType>() {
        @Override
        public EnumValueType createFromParcel(Parcel in) {
            return new EnumValueType(in);
        }

        @Override
        public EnumValueType[] newArray(int size) {
            return new EnumValueType[size];
        }
    };
}
