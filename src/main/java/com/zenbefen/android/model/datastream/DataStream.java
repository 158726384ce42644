/*
 * A full data stream definition. It adds to ValueDataStream an alias, a stream type, automation,
 * condition and action flags, a step, the current value as text, an icon and an aggregation
 * function, plus static helpers to copy, filter and search arrays. Copying goes through set: it
 * moves the base fields, assigns this class's fields and gives the value type its own copy. copy
 * picks EnumDataStream or DataStream by runtime class. Parceling appends this class's fields after
 * the superclass block, and the public multi-argument constructors build VIRTUAL_DS streams whose
 * alias equals their label.
 */
package com.zenbefen.android.model.datastream;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.MeasurementUnit;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;

import ee.c_2;

import java.util.LinkedList;
import java.util.List;

public class DataStream extends ValueDataStream {

    /**
     * A shared zero-length array; because it is empty it can be handed out without copying.
     */
    public static final DataStream[] EMPTY = new DataStream[0];

    /// alias
    private String alias;

    /// type of data stream
    private DataStreamType type;
    /// aggregation function (used in super graph)
    @c_2("aggregationFunctionType")
    private AggregationFunction aggregationFunction;
    /// deprecated min
    @Deprecated
    private float min;
    /// deprecated max
    @Deprecated
    private float max;

    /// is using in the automation
    private boolean isForAutomation;
    /// type of used in te automation
    private AutomationType automationType;

    /// Auto step
    private float step;

    /// is using in conditions
    private boolean isForConditions;
    /// is using as action
    private boolean isForActions;

    /**
     * Holds the current value as text; the numeric setValue overloads format the number before it
     * is stored here.
     */
    private String value;

    private String icon;

    //------------------------------------------------ Getters & Setters ----------------------------------------------------------------------------------

    public AggregationFunction getAggregationFunction() {
        return aggregationFunction;
    }

    public String getAlias() {
        return alias;
    }

    public AutomationType getAutomationType() {
        return automationType;
    }

    public String getIcon() {
        return icon;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getStep() {
        return step;
    }

    public DataStreamType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    //------------------------------------------------ Constructors ----------------------------------------------------------------------------------

    public DataStream() {
    }

    /**
     * Constructs a new DataStream from a different object of the same class.
     *
     * @param src The object to copy
     */
    public DataStream(DataStream src) {
        set(src);
    }

    //------------------------------------------------ Methods -------------------------------------------------------------------------------------------

    public static DataStream[] copy(DataStream[] src) {
        // A null array throws NullPointerException.
        DataStream[] copies = new DataStream[src.length];
        // Copies element by element into an array of the same length; i and index always advance
        // together, so every copy lands at its source's position.
        for (int i = 0, length = src.length, index = 0; i < length; i++, index++) {
            DataStream source = src[i];
            copies[index] = copy(source);
        }
        return copies;
    }

    public static DataStream copy(DataStream src) {
        // The runtime class decides the result: an EnumDataStream element stays an EnumDataStream,
        // and every other element becomes a plain DataStream.
        if (src instanceof EnumDataStream) {
            return new EnumDataStream(src);
        }
        return new DataStream(src);
    }

    public static DataStream[] copyFiltered(DataStream[] src) {
        // A LinkedList collects the copies because the number kept is not known in advance.
        List<DataStream> list = new LinkedList<>();
        for (DataStream dataStream : src) {
            if (dataStream instanceof EnumDataStream) {
                EnumDataStream enumDataStream = (EnumDataStream) dataStream;
                DataStreamEnumValue[] mapping = enumDataStream.getMappings();
                // skip empty/null mapping items
                if (mapping == null || mapping.length == 0) continue;
            }
            // Streams that are not EnumDataStream are always kept.
            list.add(copy(dataStream));
        }
        // Passing new DataStream[0] lets toArray allocate a typed array of the right size.
        return list.toArray(new DataStream[0]);
    }

    public static DataStream find(DataStream[] array, int id) {
        // A linear search returns the first stream with the id, or null if none matches; a null
        // element throws NullPointerException.
        for (DataStream dataStream : array) {
            if (dataStream.getId() == id) return dataStream;
        }
        return null;
    }

    public static DataStream find(DataStream[] array, int pinIndex, PinType pinType) {
        for (DataStream dataStream : array) {
            // Returns the first stream matching both pin index and pin type. The enum is compared
            // by identity, so a null pinType matches a stream that has none.
            if (dataStream.getPinIndex() == pinIndex && dataStream.getPinType() == pinType) return dataStream;
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        // Adds the stream type to the base rules: a stream with id, pin and pin type but no type
        // is still empty.
        return super.isEmpty() || this.type == null;
    }

    @Override
    public boolean isNotEmpty() {
        return super.isNotEmpty() && this.type != null;
    }

    public boolean isForActions() {
        return isForActions;
    }

    public boolean isForAutomation() {
        return isForAutomation;
    }

    public boolean isForConditions() {
        return isForConditions;
    }

    @Override
    public void set(BaseDataStream src) {
        // Base fields are set first, then this class's fields. The value type is copied through
        // its own copy() so the two streams do not share it, while units and the rest are assigned
        // directly. min and max are not touched in either branch.
        super.set(src);
        if (src instanceof DataStream) {
            DataStream that = (DataStream) src;
            this.alias = that.alias;
            this.type = that.type;
            this.valueType = that.valueType != null ? that.valueType.copy() : null;
            this.isForAutomation = that.isForAutomation;
            this.automationType = that.automationType;
            this.step = that.step;
            this.isForConditions = that.isForConditions;
            this.isForActions = that.isForActions;
            this.units = that.units;
            this.value = that.value;
            this.icon = that.icon;
            this.aggregationFunction = that.aggregationFunction;
        } else {
            // When the source is not a DataStream, null included, every field here is cleared to
            // its default, with units set to MeasurementUnit.None.
            this.alias = null;
            this.type = null;
            this.valueType = null;
            this.isForAutomation = false;
            this.automationType = null;
            this.step = 0;
            this.isForConditions = false;
            this.isForActions = false;
            this.units = MeasurementUnit.None;
            this.value = null;
            this.icon = null;
            this.aggregationFunction = null;
        }
    }

    public void setAggregationFunction(AggregationFunction aggregationFunction) {
        this.aggregationFunction = aggregationFunction;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue(float value) {
        // Float and int values pass through getDecimalFormat, so value holds the formatted text
        // rather than the raw number.
        setValue(getDecimalFormat().format(value));
    }

    public void setValue(int value) {
        setValue(getDecimalFormat().format(value));
    }

    @Override
    public String toString() {
        // Only identity fields are shown; the pin shows as null when no pin type is set.
        return "DataStream{" +
                "id='" + getId() + '\'' +
                ", label='" + getLabel() + '\'' +
                ", alias='" + alias + '\'' +
                ", pin='" + getPinLabel() + '\'' +
                '}';
    }

    //------------ equals/hashCode ---------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Beyond the superclass comparison, only type is checked; alias, flags, step, value, icon
        // and aggregation function do not affect equality.
        if (!super.equals(o)) return false;

        DataStream that = (DataStream) o;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Extends the superclass hash with type only, matching what equals adds.
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    //------------ Parcelable ---------------------------------------------------------------

    DataStream(Parcel in) {
        // The superclass block is read first, then this class's fields in exactly the order
        // writeToParcel emits them. Booleans arrive as one byte each, where non-zero means true.
        super(in);
        this.alias = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : DataStreamType.values()[tmpType];
        this.isForAutomation = in.readByte() != 0;
        int tmpAutomationType = in.readInt();
        // Enum ordinals use -1 for null, so reordering AutomationType, DataStreamType or
        // AggregationFunction constants changes how written parcels decode.
        this.automationType = tmpAutomationType == -1 ? null : AutomationType.values()[tmpAutomationType];
        this.step = in.readFloat();
        this.isForConditions = in.readByte() != 0;
        this.isForActions = in.readByte() != 0;
        this.value = in.readString();
        this.icon = in.readString();
        int tmpAggregationFunction = in.readInt();
        this.aggregationFunction = tmpAggregationFunction == -1 ? null : AggregationFunction.values()[tmpAggregationFunction];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // min and max are not written, so a stream rebuilt from a parcel has both at 0.
        super.writeToParcel(dest, flags);
        dest.writeString(this.alias);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeByte(this.isForAutomation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.automationType == null ? -1 : this.automationType.ordinal());
        dest.writeFloat(this.step);
        dest.writeByte(this.isForConditions ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isForActions ? (byte) 1 : (byte) 0);
        dest.writeString(this.value);
        dest.writeString(this.icon);
        dest.writeInt(this.aggregationFunction == null ? -1 : this.aggregationFunction.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This always builds a plain DataStream from the DataStream parcel layout.
     */
    public static final Parcelable.Creator<DataStream> CREATOR = new Parcelable.Creator<DataStream>() {
        @Override
        public DataStream createFromParcel(Parcel source) {
            return new DataStream(source);
        }

        @Override
        public DataStream[] newArray(int size) {
            return new DataStream[size];
        }
    };

    //------------ Constructors ---------------------------------------------------------------

    /**
     * Constructs a new DataStream
     *
     * @param dataStreamId       unique id of data stream
     * @param label              the label
     * @param source             base data stream
     * @param defaultTypeValue   default type value definition
     */
    public DataStream(int dataStreamId, String label, DataStream source, BaseValueType<?> defaultTypeValue) {
        // source must be non-null, and only its pin index is taken. The pin type is forced to
        // VIRTUAL, and the label the base constructor generates is replaced by the given one.
        super(source.getPinIndex(), PinType.VIRTUAL);
        setId(dataStreamId);
        setLabel(label);

        this.alias = label;
        this.type = DataStreamType.VIRTUAL_DS;
        // The value type is stored as passed, not copied, so this stream shares the caller's
        // instance.
        this.valueType = defaultTypeValue;
    }

    /**
     * Constructs a new DataStream
     *
     * @param dataStreamId       unique id of data stream
     * @param label              the label
     * @param source             base data stream
     * @param units              measurement unit type
     * @param defaultTypeValue   default type value definition
     */
    public DataStream(int dataStreamId, String label, MeasurementUnit units, DataStream source, BaseValueType<?> defaultTypeValue) {
        super(source.getPinIndex(), PinType.VIRTUAL);
        setId(dataStreamId);
        setLabel(label);

        this.alias = label;
        // Units are set here in addition to everything the previous constructor sets.
        this.units = units;
        this.type = DataStreamType.VIRTUAL_DS;
        this.valueType = defaultTypeValue;
    }

    public DataStream(int dataStreamId, String label, int pinNum, PinType pinType, BaseValueType<?> defaultTypeValue) {
        // Pin index and pin type come from the arguments, and pinType must be non-null because the
        // base constructor reads its code. type is VIRTUAL_DS whatever pinType is.
        super(pinNum, pinType);
        setId(dataStreamId);
        setLabel(label);

        this.alias = label;
        this.type = DataStreamType.VIRTUAL_DS;
        this.valueType = defaultTypeValue;
    }

    /**
     * Constructs a new DataStream
     *
     * @param dataStreamId       unique id of data stream
     * @param label              the label
     * @param units              measurement unit type
     * @param pinNum             pin index
     * @param pinType            pin type
     * @param defaultTypeValue   default type value definition
     */
    public DataStream(int dataStreamId, String label, MeasurementUnit units, int pinNum, PinType pinType, BaseValueType<?> defaultTypeValue) {
        // Combines the explicit pin of the previous constructor with units; the value type is
        // again shared, not copied.
        super(pinNum, pinType);
        setId(dataStreamId);
        setLabel(label);

        this.alias = label;
        this.units = units;
        this.type = DataStreamType.VIRTUAL_DS;
        this.valueType = defaultTypeValue;
    }
}
