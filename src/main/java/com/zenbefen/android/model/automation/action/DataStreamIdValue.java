/*
 * Pairs a data stream id with a value of one Serializable type and lets the pair travel through a
 * Parcel. The static helpers build a default value from a stream's type, test whether a value
 * means "on", and rebuild an array of pairs. Equality uses the id and the value, but the hash uses
 * only the id. SetDataStreamAutomationAction holds arrays of these pairs and copies them through
 * copy.
 */
package com.zenbefen.android.model.automation.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataStreamEnumValue;
import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.datastream.datatype.BooleanValueType;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.EnumValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.datastream.datatype.StringValueType;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

public final class DataStreamIdValue<T extends Serializable> implements Parcelable {

    /**
     * Shared zero-length array that serves as the default value array and as the starting result
     * of copy.
     */
    public static final DataStreamIdValue[] EMPTY = new DataStreamIdValue[0];

    /**
     * Builds a new instance with the same id and value for each element whose value is a Boolean,
     * Integer, Double or String. Each one is passed with the running result to ArrayUtils.c, whose
     * return value becomes the new result. Elements with a null value or any other value type are
     * never passed on. Because these four value types are immutable, sharing the value objects
     * between original and copy is harmless.
     */
    @SuppressWarnings("unchecked")
    public static DataStreamIdValue[] copy(final DataStreamIdValue[] dataStreamIdValues) {
        DataStreamIdValue copiedDsValues[] = DataStreamIdValue.EMPTY;

        for (DataStreamIdValue dataStreamIdValue : dataStreamIdValues) {
            if (dataStreamIdValue.value instanceof Boolean) {
                DataStreamIdValue[] values = ArrayUtils.c(copiedDsValues, new DataStreamIdValue<>(dataStreamIdValue.dataStreamId, (Boolean) dataStreamIdValue.value));
                copiedDsValues = values;
            } else if (dataStreamIdValue.value instanceof Integer) {
                DataStreamIdValue[] values = ArrayUtils.c(copiedDsValues, new DataStreamIdValue<>(dataStreamIdValue.dataStreamId, (Integer) dataStreamIdValue.value));
                copiedDsValues = values;
            } else if (dataStreamIdValue.value instanceof Double) {
                DataStreamIdValue[] values = ArrayUtils.c(copiedDsValues, new DataStreamIdValue<>(dataStreamIdValue.dataStreamId, (Double) dataStreamIdValue.value));
                copiedDsValues = values;
            } else if (dataStreamIdValue.value instanceof String) {
                DataStreamIdValue[] values = ArrayUtils.c(copiedDsValues, new DataStreamIdValue<>(dataStreamIdValue.dataStreamId, (String) dataStreamIdValue.value));
                copiedDsValues = values;
            }
        }

        return copiedDsValues;
    }

    /**
     * Enum streams are checked first. With no mappings they get a Boolean pair with a null value;
     * otherwise they get the first mapping's key.
     */
    @SuppressWarnings("unchecked")
    public static DataStreamIdValue create(DataStream dataStream) {
        if (dataStream instanceof EnumDataStream) {
            DataStreamEnumValue[] mapping = ((EnumDataStream) dataStream).getMappings();

            if (mapping == null || mapping.length == 0) {
                return new DataStreamIdValue<Boolean>(dataStream.getId(), null);
            } else {
                return new DataStreamIdValue<Integer>(dataStream.getId(), mapping[0].getKey());
            }
        }

        BaseValueType baseValueType = dataStream.getValueType();

        // The switch has no default, so automation types it does not name, and ENUM streams with
        // an EnumValueType, fall through to the value-type checks below.
        switch (dataStream.getAutomationType()) {
            case COLOR:
                // A non-string value type leaves color null, and that null is still handed to
                // ColorValue.parse.
                String color = null;
                if (baseValueType instanceof StringValueType) {
                    color = ((StringValueType) baseValueType).getDefaultValue();
                }
                return new DataStreamIdValue<String>(dataStream.getId(), ColorValue.parse(color).toString());
            case BRIGHTNESS:
            case RANGE:
                // Uses the type's default value, or its minimum when there is no default. For
                // example, an int type with no default and a minimum of 10 gives 10.
                if (baseValueType instanceof DoubleValueType) {
                    DoubleValueType doubleType = (DoubleValueType) baseValueType;

                    Double value = doubleType.getDefaultValue();
                    if (value == null) {
                        value = doubleType.getMin();
                    }
                    return new DataStreamIdValue<Double>(dataStream.getId(), value);
                } else if (baseValueType instanceof IntValueType) {
                    IntValueType intType = (IntValueType) baseValueType;

                    Integer value = intType.getDefaultValue();
                    if (value == null) {
                        value = intType.getMin();
                    }
                    return new DataStreamIdValue<Integer>(dataStream.getId(), value);
                }

                // A brightness or range stream whose type is neither double nor int gets Integer
                // 0.
                return new DataStreamIdValue<Integer>(dataStream.getId(), 0);
            case ENUM:
                if (baseValueType instanceof EnumValueType) {
                    EnumValueType enumValueType = (EnumValueType) baseValueType;
                    // handled below by the value type checks
                    break;
                } else {
                    // An ENUM automation type whose value type is not an EnumValueType gets
                    // Boolean false and skips the checks below.
                    return new DataStreamIdValue<Boolean>(dataStream.getId(), false);
                }
        }

        // Same default-or-minimum rule as for brightness and range, now for any remaining stream.
        if (baseValueType instanceof DoubleValueType) {
            DoubleValueType doubleType = (DoubleValueType) baseValueType;

            Double value = doubleType.getDefaultValue();
            if (value == null) {
                value = doubleType.getMin();
            }
            return new DataStreamIdValue<Double>(dataStream.getId(), value);
        } else if (baseValueType instanceof IntValueType) {
            IntValueType intType = (IntValueType) baseValueType;

            Integer value = intType.getDefaultValue();
            if (value == null) {
                value = intType.getMin();
            }
            return new DataStreamIdValue<Integer>(dataStream.getId(), value);
        } else if (baseValueType instanceof BooleanValueType) {
            BooleanValueType booleanType = (BooleanValueType) baseValueType;
            Boolean value = booleanType.getDefaultValue();
            // A boolean type with no default starts as true.
            return new DataStreamIdValue<Boolean>(dataStream.getId(), value == null ? true : value);
        }

        // Any other value type ends with Boolean false.
        return new DataStreamIdValue<Boolean>(dataStream.getId(), false);
    }

    /**
     * A double or int stream counts as on only when the value equals the type's maximum. With a
     * maximum of 100.0, a value of 100.0 is on and 99.5 is not. A boolean stream is on only for
     * TRUE. A value of the wrong boxed type, such as an Integer for a double type, is never on.
     */
    public static boolean isOn(DataStream dataStream, DataStreamIdValue dataStreamIdValue) {
        Object value;
        BaseValueType baseValueType = dataStream.getValueType();

        if (baseValueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = (DoubleValueType) baseValueType;
            value = dataStreamIdValue.getValue();
            return value instanceof Double && value.equals(doubleValueType.getMax());
        } else if (baseValueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) baseValueType;
            value = dataStreamIdValue.getValue();
            return value instanceof Integer && value.equals(intValueType.getMax());
        } else if (baseValueType instanceof BooleanValueType) {
            value = dataStreamIdValue.getValue();
            return value instanceof Boolean && Boolean.TRUE.equals(value);
        }

        return false;
    }

    /**
     * Defaults to 0 with a null value when the no-argument constructor is used.
     */
    private int dataStreamId;
    private T value;

    public DataStreamIdValue() {

    }

    public DataStreamIdValue(int dataStreamId) {
        this.dataStreamId = dataStreamId;
    }

    public DataStreamIdValue(int dataStreamId, T value) {
        this.dataStreamId = dataStreamId;
        this.value = value;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        DataStreamIdValue<?> that = (DataStreamIdValue<?>) object;
        if (dataStreamId != that.dataStreamId) {
            return false;
        }
        // Objects.equals treats two null values as equal.
        return Objects.equals(value, that.value);
    }

    /**
     * Hashing only the id keeps equal objects at equal hashes, because equal objects always share
     * an id.
     */
    @Override
    public int hashCode() {
        return dataStreamId;
    }

    public void setDataStreamId(int dataStreamId) {
        this.dataStreamId = dataStreamId;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /////////////////////////////////////////////////////////////
    // Parcelable
    /////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The id comes first, then the value as a Serializable; the Parcel constructor reads them in
     * the same order. The value comes back with an unchecked cast to T.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dataStreamId);
        dest.writeSerializable((Serializable) this.value);
    }

    private DataStreamIdValue(Parcel in) {
        this.dataStreamId = in.readInt();
        this.value = (T) in.readSerializable();
    }

    public static final Parcelable.Creator<DataStreamIdValue> CREATOR = new Parcelable.Creator<DataStreamIdValue>() {
        public DataStreamIdValue createFromParcel(Parcel in) {
            //noinspection unchecked
            return new DataStreamIdValue(in);
        }

        public DataStreamIdValue[] newArray(int size) {
            return new DataStreamIdValue[size];
        }
    };
}
