/*
 * Abstract holder of a stream value's data type and default value. Subclasses supply a deep copy()
 * and may override readValue. Parceling writes the type ordinal and then the default through
 * Parcel.writeValue.
 */
package com.zenbefen.android.model.datastream;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseValueType<T> implements Parcelable {

    /// the data type
    private final DataType type;
    /// default value
    private T defaultValue;

    public BaseValueType(DataType type) {
        this.type = type;
    }

    public abstract BaseValueType<T> copy();

    //------------------------------------------------ Getters & Setters ----------------------------------------------------------------------------------

    public T getDefaultValue() {
        return defaultValue;
    }

    public DataType getType() {
        return type;
    }

    //------------------------------- Methods ---------------------------------------

    public BaseValueType<?> copy(BaseValueType<?> valueType) {
        // This null-safe helper returns null for null input and otherwise the argument's own
        // copy(); the receiver instance plays no part.
        if (valueType == null) return null;
        return valueType.copy();
    }

    //------------ Parcelable ---------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // writeValue tags the default with its kind so readValue can rebuild it, and the value
        // must be a type Parcel supports.
        dest.writeValue(this.defaultValue);
    }

    protected BaseValueType(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : DataType.values()[tmpType];
        // readValue is overridable and runs during construction, before a subclass's own field
        // initializers.
        this.defaultValue = readValue(in);
    }

    protected T readValue(Parcel in) {
        // This is an unchecked cast: a stored value of another class surfaces as
        // ClassCastException only where it is used as T.
        return (T) in.readValue(getClass().getClassLoader());
    }

}
