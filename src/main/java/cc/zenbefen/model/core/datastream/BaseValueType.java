/*
 * Base for a typed value description: a fixed data type plus a default value of type T. Subclasses
 * supply copy and decide how the default value is written to and read from a parcel. This class
 * writes the type's ordinal first, or -1 for null.
 */
package cc.zenbefen.model.core.datastream;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseValueType<T> implements Parcelable {

    private final DataType type;
    private T defaultValue;

    public BaseValueType(DataType type) {
        this.type = type;
    }

    public BaseValueType<?> copy(BaseValueType<?> valueType) {
        // Ignores this instance and copies the argument instead, returning null when the argument
        // is null.
        return valueType == null ? null : valueType.copy();
    }

    public abstract BaseValueType<T> copy();

    public T getDefaultValue() {
        return defaultValue;
    }

    public String getDefaultValueAsString() {
        return defaultValue == null ? null : defaultValue.toString();
    }

    public DataType getType() {
        return type;
    }

    public void setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    ///
    /// ############## Parcelable part ##############
    ///

    protected BaseValueType(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : DataType.values()[tmpType];
        // This subclass hook runs during superclass construction, before any subclass field
        // initializers have run.
        this.defaultValue = readDefaultValue(in);
    }

    protected abstract void writeDefaultValue(T defaultValue, Parcel dest, int flags);

    protected abstract T readDefaultValue(Parcel in);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        writeDefaultValue(this.defaultValue, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
