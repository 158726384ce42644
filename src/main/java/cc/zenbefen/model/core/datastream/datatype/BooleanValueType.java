/*
 * Describes a boolean value type for the datastream model. It tags its base with DataType.BOOLEAN
 * and copies itself through a private copy constructor. It moves its default value through an
 * Android Parcel, using the Parcel boolean calls on Android Q and later and an int of 1 or 0 on
 * older versions.
 */
package cc.zenbefen.model.core.datastream.datatype;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.DataType;

public final class BooleanValueType extends BaseValueType<Boolean> {

    /**
     * Carries over only the default value, the only state this class sets; no other field is
     * declared here.
     */
    private BooleanValueType(BooleanValueType valueType) {
        super(DataType.BOOLEAN);
        this.setDefaultValue(valueType.getDefaultValue());
    }

    public BooleanValueType() {
        super(DataType.BOOLEAN);
    }

    private BooleanValueType(Parcel in) {
        super(in);
    }

    @Override
    protected Boolean readDefaultValue(Parcel in) {
        // Unlike the Int, Double and Enum types, no presence flag comes before the value, so a
        // null default written by writeDefaultValue comes back as false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return in.readBoolean();
        }
        return in.readInt() == 1;
    }

    @Override
    protected void writeDefaultValue(Boolean defaultValue, Parcel dest, int flags) {
        if (defaultValue == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dest.writeBoolean(false);
            } else {
                dest.writeInt(0);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dest.writeBoolean(defaultValue);
            } else {
                dest.writeInt(defaultValue ? 1 : 0);
            }
        }
    }

    @Override
    public BaseValueType<Boolean> copy() {
        return new BooleanValueType(this);
    }

    @Override
    public String toString() {
        return "BooleanValueType{}";
    }

    public static final Parcelable.Creator<BooleanValueType> CREATOR = new Parcelable.Creator<BooleanValueType>() {
        @Override
        public BooleanValueType createFromParcel(Parcel in) {
            return new BooleanValueType(in);
        }

        @Override
        public BooleanValueType[] newArray(int size) {
            return new BooleanValueType[size];
        }
    };

}
