/*
 * Pairs a data stream id with a Serializable value for automation actions, plus a transient
 * conflicting flag. The two create overloads derive an initial value from a stream's metadata: the
 * first enum mapping key, a parsed color default, or a numeric or boolean default with fallbacks.
 * copy rebuilds values, keeping Boolean, Integer or Double types and turning anything else into a
 * String. isOn tests whether a value equals the stream's maximum or true. The Parcel write and
 * read both use the order id, value, flag.
 */
package cc.zenbefen.model.core.automation.action;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.additional.ColorValue;
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO;
import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.DataStreamEnumValue;
import cc.zenbefen.model.core.datastream.EnumDataStream;
import cc.zenbefen.model.core.datastream.datatype.BooleanValueType;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.datastream.datatype.StringValueType;

import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

import java.io.Serializable;

public final class DataStreamIdValue<T extends Serializable> implements
                                                             Parcelable {

    /**
     * Shared zero-length array for callers that need an empty result.
     */
    public static final DataStreamIdValue[] EMPTY = new DataStreamIdValue[0];
    public static final Creator<DataStreamIdValue> CREATOR = new Creator<DataStreamIdValue>() {
        @Override
        public DataStreamIdValue createFromParcel(Parcel in) {
            return new DataStreamIdValue(in);
        }

        @Override
        public DataStreamIdValue[] newArray(int size) {
            return new DataStreamIdValue[size];
        }
    };

    private int dataStreamId;

    /**
     * In the code paths here this holds a Boolean, Integer, Double, String or null. It must be
     * Serializable because writeToParcel stores it with writeSerializable.
     */
    private T value;

    /**
     * transient keeps the flag out of Java and Gson serialization, yet writeToParcel still writes
     * it, and copy(DataStreamIdValue[]) carries it over.
     */
    private transient boolean conflicting;

    public DataStreamIdValue() {
    }

    public DataStreamIdValue(int dataStreamId) {
        this.dataStreamId = dataStreamId;
    }

    public DataStreamIdValue(int dataStreamId, T value) {
        this.dataStreamId = dataStreamId;
        this.value = value;
    }

    /**
     * Enum streams are recognised here by class, before the automation type is looked at. Such a
     * stream defaults to its first mapping's key; with null or empty mappings the value is null.
     */
    public static DataStreamIdValue create(DataStream dataStream) {
        if (dataStream instanceof EnumDataStream) {
            EnumDataStream dataStream1 = (EnumDataStream) dataStream;
            DataStreamEnumValue[] mappings = dataStream1.getMappings();
            if (mappings != null && mappings.length != 0) {
                return new DataStreamIdValue<>(dataStream.getId(), mappings[0].getKey());
            }
            return new DataStreamIdValue<>(dataStream.getId(), null);
        }

        BaseValueType valueType = dataStream.getValueType();
        switch (dataStream.getAutomationType()) {
            // A stream that is not an EnumDataStream but has automation type ENUM has no mappings
            // to draw on, so its value starts as null.
            case ENUM: {
                return new DataStreamIdValue<>(dataStream.getId(), null);
            }
            // Uses the string default when the value type is a StringValueType and passes null to
            // ColorValue.parse otherwise. The parsed color is stored as its string form.
            case COLOR: {
                String defaultValue = null;
                if (valueType instanceof StringValueType) {
                    defaultValue = ((StringValueType) valueType).getDefaultValue();
                }
                return new DataStreamIdValue<>(dataStream.getId(), ColorValue.parse(defaultValue).toString());
            }
            // Numeric controls take the default value, or the minimum when there is no default.
            // For example, an IntValueType with no default and min 10 yields 10.
            case BRIGHTNESS:
            case RANGE:
            case TEMPERATURE_CONTROL: {
                if (valueType instanceof DoubleValueType) {
                    DoubleValueType type = (DoubleValueType) valueType;
                    Double defaultValue = type.getDefaultValue();
                    if (defaultValue == null) {
                        defaultValue = type.getMin();
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), defaultValue);
                }
                if (valueType instanceof IntValueType) {
                    IntValueType type = (IntValueType) valueType;
                    Integer defaultValue = type.getDefaultValue();
                    if (defaultValue == null) {
                        defaultValue = type.getMin();
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), defaultValue);
                }
                // Any other value type gets Integer 0, not a Double.
                return new DataStreamIdValue<>(dataStream.getId(), 0);
            }
            // The other automation types follow the same numeric rules and add a boolean case; any
            // unmatched value type gets false.
            default: {
                if (valueType instanceof DoubleValueType) {
                    DoubleValueType type = (DoubleValueType) valueType;
                    Double defaultValue = type.getDefaultValue();
                    if (defaultValue == null) {
                        defaultValue = type.getMin();
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), defaultValue);
                }
                if (valueType instanceof IntValueType) {
                    IntValueType type = (IntValueType) valueType;
                    Integer defaultValue = type.getDefaultValue();
                    if (defaultValue == null) {
                        defaultValue = type.getMin();
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), defaultValue);
                }
                if (valueType instanceof BooleanValueType) {
                    BooleanValueType type = (BooleanValueType) valueType;
                    Boolean defaultValue = type.getDefaultValue();
                    if (defaultValue == null) {
                        // A boolean stream without a default starts as true.
                        defaultValue = true;
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), defaultValue);
                }
                return new DataStreamIdValue<>(dataStream.getId(), false);
            }
        }
    }

    /**
     * Unlike the DataStream overload, the enum case here is chosen only by automation type, and
     * the mappings come from the DTO itself.
     */
    public static DataStreamIdValue create(DataStreamForAutomationDTO dataStream) {
        BaseValueType valueType = dataStream.getValueType();
        switch (dataStream.getAutomationType()) {
            case ENUM: {
                DataStreamEnumValue[] mappings = dataStream.getMappings();
                if (mappings != null && mappings.length != 0) {
                    return new DataStreamIdValue<>(dataStream.getId(), mappings[0].getKey());
                }
                return new DataStreamIdValue<>(dataStream.getId(), null);
            }
            case COLOR: {
                String defaultValue = null;
                if (valueType instanceof StringValueType) {
                    defaultValue = ((StringValueType) valueType).getDefaultValue();
                }
                return new DataStreamIdValue<>(dataStream.getId(), ColorValue.parse(defaultValue).toString());
            }
            case BRIGHTNESS:
            case RANGE:
            case TEMPERATURE_CONTROL: {
                if (valueType instanceof DoubleValueType) {
                    DoubleValueType type = (DoubleValueType) valueType;
                    Double defaultValue = type.getDefaultValue();
                    if (defaultValue == null) {
                        defaultValue = type.getMin();
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), defaultValue);
                }
                if (valueType instanceof IntValueType) {
                    IntValueType type = (IntValueType) valueType;
                    Integer defaultValue = type.getDefaultValue();
                    if (defaultValue == null) {
                        defaultValue = type.getMin();
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), defaultValue);
                }
                return new DataStreamIdValue<>(dataStream.getId(), 0);
            }
            default: {
                if (valueType instanceof DoubleValueType) {
                    DoubleValueType type = (DoubleValueType) valueType;
                    Double defaultValue = type.getDefaultValue();
                    if (defaultValue == null) {
                        defaultValue = type.getMin();
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), defaultValue);
                }
                if (valueType instanceof IntValueType) {
                    IntValueType type = (IntValueType) valueType;
                    Integer defaultValue = type.getDefaultValue();
                    if (defaultValue == null) {
                        defaultValue = type.getMin();
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), defaultValue);
                }
                if (valueType instanceof BooleanValueType) {
                    BooleanValueType type = (BooleanValueType) valueType;
                    Boolean defaultValue = type.getDefaultValue();
                    if (defaultValue == null) {
                        defaultValue = true;
                    }
                    return new DataStreamIdValue<>(dataStream.getId(), defaultValue);
                }
                return new DataStreamIdValue<>(dataStream.getId(), false);
            }
        }
    }

    /**
     * Builds a new array, skips entries whose value is null, and carries over the conflicting
     * flag, which the single-value copy does not. For example, the input [1 to 5, 2 to null, 3 to
     * "a"] yields entries for ids 1 and 3 only. ArrayUtils.add allocates a new array on each call.
     */
    public static DataStreamIdValue[] copy(DataStreamIdValue[] serializableValues) {
        DataStreamIdValue[] newValues = new DataStreamIdValue[0];
        for (DataStreamIdValue value : serializableValues) {
            if (value.value != null) {
                DataStreamIdValue dataStreamIdValue = copy(value);
                dataStreamIdValue.setConflicting(value.isConflicting());
                newValues = ArrayUtils.add(newValues, dataStreamIdValue);
            }
        }
        return newValues;
    }

    /**
     * Boolean, Integer and Double values keep their boxed type. Any other non-null value becomes
     * its toString, and null becomes an empty string. conflicting is not copied.
     */
    public static DataStreamIdValue copy(DataStreamIdValue other) {
        Object otherValue = other.value;
        if (otherValue instanceof Boolean) {
            return new DataStreamIdValue<>(other.dataStreamId, (Boolean) otherValue);
        }
        if (otherValue instanceof Integer) {
            return new DataStreamIdValue<>(other.dataStreamId, (Integer) otherValue);
        }
        if (otherValue instanceof Double) {
            return new DataStreamIdValue<>(other.dataStreamId, (Double) otherValue);
        }

        String value = "";
        if (otherValue != null) {
            value = otherValue.toString();
        }
        return new DataStreamIdValue<>(other.dataStreamId, value);
    }

    /**
     * For numeric types the value is on only when it has the matching boxed type and equals
     * getMax. For example, a Double value checked against an IntValueType returns false. Boolean
     * streams are on only for Boolean.TRUE, and any other value type is never on.
     */
    public static boolean isOn(DataStream dataStream, DataStreamIdValue value) {
        BaseValueType valueType = dataStream.getValueType();
        if (valueType instanceof DoubleValueType) {
            DoubleValueType type = (DoubleValueType) valueType;
            if (value.value instanceof Double) {
                return value.value.equals(type.getMax());
            }
            return false;
        }

        if (valueType instanceof IntValueType) {
            IntValueType type = (IntValueType) valueType;
            if (value.value instanceof Integer) {
                return value.value.equals(type.getMax());
            }
            return false;
        }

        if (valueType instanceof BooleanValueType && (value.value instanceof Boolean)) {
            return Boolean.TRUE.equals(value.value);
        }
        return false;
    }

    /**
     * Applies the same rules as the DataStream overload, reading the value type from the DTO.
     */
    public static boolean isOn(DataStreamForAutomationDTO dataStream, DataStreamIdValue value) {
        BaseValueType valueType = dataStream.getValueType();
        if (valueType instanceof DoubleValueType) {
            DoubleValueType type = (DoubleValueType) valueType;
            if (value.value instanceof Double) {
                return value.value.equals(type.getMax());
            }
            return false;
        }

        if (valueType instanceof IntValueType) {
            IntValueType type = (IntValueType) valueType;
            if (value.value instanceof Integer) {
                return value.value.equals(type.getMax());
            }
            return false;
        }

        if (valueType instanceof BooleanValueType && (value.value instanceof Boolean)) {
            return Boolean.TRUE.equals(value.value);
        }
        return false;
    }

    /**
     * Compares the id and the value; conflicting is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DataStreamIdValue value1 = (DataStreamIdValue) o;
        if (dataStreamId != value1.dataStreamId) {
            return false;
        }

        return Objects.equals(value, value1.value);
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public T getValue() {
        return value;
    }

    /**
     * Hashes only the id. This stays consistent with equals because equal objects share an id;
     * different values of the same stream simply land in the same bucket.
     */
    @Override
    public int hashCode() {
        return dataStreamId;
    }

    public boolean isConflicting() {
        return conflicting;
    }

    public void setConflicting(boolean conflicting) {
        this.conflicting = conflicting;
    }

    public void setDataStreamId(int dataStreamId) {
        this.dataStreamId = dataStreamId;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataStreamId);
        dest.writeSerializable(value);
        // From API level Q the flag is written as a native boolean, and as an int before that. The
        // reading constructor uses the same version check, so both sides agree on a given device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(conflicting);
        } else {
            dest.writeInt(conflicting ? 1 : 0);
        }
    }

    private DataStreamIdValue(Parcel in) {
        this.dataStreamId = in.readInt();
        // Unchecked cast: the deserialized object is not verified against T.
        this.value = (T) in.readSerializable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.conflicting = in.readBoolean();
        } else {
            this.conflicting = in.readInt() == 1;
        }
    }
}
