/*
 * Describes a full data stream on top of ValueDataStream. It adds an alias, a kind derived from
 * the pin type, usage flags, the current value as text, display settings, an automation type, and
 * invalidation and feedback settings. Constructors set the id, use the alias as the label, and
 * pick the kind. copy and the copy constructor go through set, which pulls every field from
 * another DataStream or clears most of them when given a plain BaseDataStream. equals and hashCode
 * cover only a subset of the fields. The parcel code writes the parent's fields first, then this
 * class's fields in a fixed order that the reading constructor mirrors.
 */
package cc.zenbefen.model.core.datastream;

import android.os.Parcel;

import cc.zenbefen.model.core.enums.MeasurementUnit;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.widget.displays.supergraph.AggregationFunction;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

import io.gsonfire.annotations.ExcludeByValue;

public class DataStream extends ValueDataStream {

    public static final DataType[] DEFAULT_VIRTUAL_DS_TYPES = {DataType.INT, DataType.DOUBLE, DataType.STRING};
    /**
     * Shared zero-length array that can be returned instead of allocating a new empty one.
     */
    public static final DataStream[] EMPTY = new DataStream[0];

    /**
     * Builds a new array of the same length, copying each entry through copy(DataStream) so enum
     * streams stay enum streams. A null array throws NullPointerException.
     */
    public static DataStream[] copy(DataStream[] array) {
        DataStream[] result = new DataStream[array.length];
        int counter = 0;
        for (DataStream dataStream : array) {
            result[counter++] = copy(dataStream);
        }
        return result;
    }

    /**
     * Linear search that returns the first stream with the given id, or null when none matches.
     * Entries must not be null.
     */
    public static DataStream find(DataStream[] dataStreams, int id) {
        for (DataStream dataStream : dataStreams) {
            if (dataStream.getId() == id) {
                return dataStream;
            }
        }
        return null;
    }

    /**
     * Matches both pin index and pin type, so streams on pin 3 of two different pin types are told
     * apart.
     */
    public static DataStream find(DataStream[] dataStreams, int pin, PinType pinType) {
        for (DataStream dataStream : dataStreams) {
            if (dataStream.getPinIndex() == pin && dataStream.getPinType() == pinType) {
                return dataStream;
            }
        }
        return null;
    }

    /**
     * Kind of stream. The constructors set it from the pin type, and isEmpty requires it.
     */
    private DataStreamType type;

    private String alias;
    private float step;
    /**
     * Each boolean flag with this annotation is handed to ExcludeFalseBooleanStrategy, which
     * gsonfire consults during serialization to decide whether to drop the field.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isForConditions;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isForActions;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isForReports;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isForService;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isHistory;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isRaw;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isInvalidated;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isSync;
    /**
     * Public invalidation and feedback settings. set copies them and the parcel carries them, but
     * equals and hashCode ignore them.
     */
    public int invalidatePeriod;
    public TimeUnit invalidateUnit;
    public InvalidateValue invalidateValue;
    public boolean isWithFeedback;
    public int feedbackInterval;

    /**
     * The current value is kept as text, and the numeric setters format numbers into it.
     */
    private String value;
    private String icon;
    /**
     * Serialized under the JSON key "aggregationFunctionType".
     */
    @SerializedName("aggregationFunctionType")
    private AggregationFunction aggregationFunction;
    private String color;
    @Deprecated
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isForAutomation;
    private AutomationType automationType;
    @Deprecated
    private float min;
    @Deprecated
    private float max;

    public DataStream(int id, String alias, int pin, PinType pinType, BaseValueType<?> valueType) {
        super(pin, pinType);
        setId(id);
        // Replaces the code-plus-pin label that the base constructor built with the alias.
        setLabel(alias);
        this.alias = alias;
        // ANALOG gives ANALOG_DS, DIGITAL gives DIGITAL_DS, and any other pin type gives
        // VIRTUAL_DS.
        if (pinType == PinType.ANALOG) {
            this.type = DataStreamType.ANALOG_DS;
        } else if (pinType == PinType.DIGITAL) {
            this.type = DataStreamType.DIGITAL_DS;
        } else {
            this.type = DataStreamType.VIRTUAL_DS;
        }
        this.valueType = valueType;
    }

    /**
     * Takes only the pin index from copyFrom and always uses a virtual pin. For example, an analog
     * stream on pin 4 yields a virtual stream on pin 4 with the new id, alias and value type.
     */
    public DataStream(int id, String alias, DataStream copyFrom, BaseValueType<?> valueType) {
        super(copyFrom.getPinIndex(), PinType.VIRTUAL);
        setId(id);
        setLabel(alias);
        this.alias = alias;
        this.type = DataStreamType.VIRTUAL_DS;
        this.valueType = valueType;
    }

    /**
     * Same as the previous constructor, but also sets the units.
     */
    public DataStream(int id, String alias, MeasurementUnit units, DataStream copyFrom, BaseValueType<?> valueType) {
        super(copyFrom.getPinIndex(), PinType.VIRTUAL);
        setId(id);
        setLabel(alias);
        this.alias = alias;
        this.units = units;
        this.type = DataStreamType.VIRTUAL_DS;
        this.valueType = valueType;
    }

    public DataStream(int id, String alias, MeasurementUnit units, int pin, PinType pinType, BaseValueType<?> valueType) {
        super(pin, pinType);
        setId(id);
        setLabel(alias);
        this.alias = alias;
        this.units = units;
        if (pinType == PinType.ANALOG) {
            this.type = DataStreamType.ANALOG_DS;
        } else if (pinType == PinType.DIGITAL) {
            this.type = DataStreamType.DIGITAL_DS;
        } else {
            this.type = DataStreamType.VIRTUAL_DS;
        }
        this.valueType = valueType;
    }

    /**
     * Same kind selection as the other pin-based constructors, plus a color.
     */
    public DataStream(int id, String alias, MeasurementUnit units, int pin, PinType pinType, BaseValueType<?> valueType, String color) {
        super(pin, pinType);
        setId(id);
        setLabel(alias);
        this.alias = alias;
        this.units = units;
        if (pinType == PinType.ANALOG) {
            this.type = DataStreamType.ANALOG_DS;
        } else if (pinType == PinType.DIGITAL) {
            this.type = DataStreamType.DIGITAL_DS;
        } else {
            this.type = DataStreamType.VIRTUAL_DS;
        }
        this.valueType = valueType;
        this.color = color;
    }

    public DataStream() {
    }

    public DataStream(DataStream dataStream) {
        super();
        set(dataStream);
    }

    /**
     * Keeps the EnumDataStream subclass when copying. Any other input, including any other
     * subclass, becomes a plain DataStream.
     */
    public static DataStream copy(DataStream dataStream) {
        if (dataStream instanceof EnumDataStream) {
            return new EnumDataStream(dataStream);
        }
        return new DataStream(dataStream);
    }

    public void setValue(float newValue) {
        // Formats through the inherited decimal format and stores the resulting text.
        setValue(getDecimalFormat().format(newValue));
    }

    public void setValue(int newValue) {
        setValue(getDecimalFormat().format(newValue));
    }

    public void setValue(String newValue) {
        this.value = newValue;
    }

    public AggregationFunction getAggregationFunction() {
        return aggregationFunction;
    }

    public String getAlias() {
        return alias;
    }

    public AutomationType getAutomationType() {
        return automationType;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    @Deprecated
    public float getMax() {
        return max;
    }

    @Deprecated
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

    @Override
    public void set(BaseDataStream baseDataStream) {
        super.set(baseDataStream);
        // A DataStream source has every field of this class copied over.
        if (baseDataStream instanceof DataStream) {
            DataStream dataStream = (DataStream) baseDataStream;
            this.alias = dataStream.alias;
            this.type = dataStream.type;
            this.isForAutomation = dataStream.isForAutomation;
            this.automationType = dataStream.automationType;
            this.step = dataStream.step;
            this.isForConditions = dataStream.isForConditions;
            this.isForActions = dataStream.isForActions;
            this.isForReports = dataStream.isForReports;
            this.isForService = dataStream.isForService;
            this.value = dataStream.value;
            this.icon = dataStream.icon;
            this.aggregationFunction = dataStream.aggregationFunction;
            this.color = dataStream.color;
            this.min = dataStream.min;
            this.max = dataStream.max;
            this.isHistory = dataStream.isHistory;
            this.isRaw = dataStream.isRaw;
            this.isInvalidated = dataStream.isInvalidated;
            this.isSync = dataStream.isSync;
            this.invalidatePeriod = dataStream.invalidatePeriod;
            this.invalidateUnit = dataStream.invalidateUnit;
            this.invalidateValue = dataStream.invalidateValue;
            this.isWithFeedback = dataStream.isWithFeedback;
            this.feedbackInterval = dataStream.feedbackInterval;
        } else {
            // For a plain BaseDataStream or null, this branch clears the alias, type, automation
            // settings, step, usage flags, value, icon, aggregation and color, and sets min to 0
            // and max to 1. isHistory, isRaw, isInvalidated, isSync and the invalidation and
            // feedback fields keep their current values.
            this.alias = null;
            this.type = null;
            this.isForAutomation = false;
            this.automationType = null;
            this.step = 0;
            this.isForConditions = false;
            this.isForActions = false;
            this.isForReports = false;
            this.isForService = false;
            this.value = null;
            this.icon = null;
            this.aggregationFunction = null;
            this.color = null;
            this.min = 0;
            this.max = 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The parent comparison runs before any of this class's fields are checked.
        if (!super.equals(o)) return false;

        DataStream that = (DataStream) o;

        // value, min, max, isRaw, isInvalidated, isSync, isForAutomation and the invalidation and
        // feedback fields are not part of the comparison.
        if (Float.compare(that.step, step) != 0) return false;
        if (isForConditions != that.isForConditions) return false;
        if (isForActions != that.isForActions) return false;
        if (isForReports != that.isForReports) return false;
        if (isForService != that.isForService) return false;
        if (isHistory != that.isHistory) return false;
        if (!Objects.equals(alias, that.alias)) return false;
        if (type != that.type) return false;
        if (aggregationFunction != that.aggregationFunction) return false;
        if (!Objects.equals(icon, that.icon)) return false;
        if (!Objects.equals(color, that.color)) return false;
        return automationType == that.automationType;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal streams get equal hashes.
        return Objects.hash(super.hashCode(), alias, type, aggregationFunction, icon, color, automationType, step, isForConditions, isForActions, isForReports, isForService, isHistory);
    }

    @Override
    public boolean isEmpty() {
        // A stream with an id and a pin but a null type still counts as empty.
        return super.isEmpty() || type == null;
    }

    @Override
    public boolean isNotEmpty() {
        return super.isNotEmpty() && type != null;
    }

    @Deprecated
    public boolean isForAutomation() {
        return isForAutomation;
    }

    public boolean isForActions() {
        return isForActions;
    }

    public boolean isForConditions() {
        return isForConditions;
    }

    public boolean isForReports() {
        return isForReports;
    }

    public boolean isForService() {
        return isForService;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setAggregationFunction(AggregationFunction defaultValueFunction) {
        this.aggregationFunction = defaultValueFunction;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAutomationType(AutomationType automationType) {
        this.automationType = automationType;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Deprecated
    public void setForAutomation(boolean forAutomation) {
        isForAutomation = forAutomation;
    }

    public void setForActions(boolean forActions) {
        isForActions = forActions;
    }

    public void setForConditions(boolean forConditions) {
        isForConditions = forConditions;
    }

    public void setForReports(boolean forReports) {
        isForReports = forReports;
    }

    public void setForService(boolean forService) {
        isForService = forService;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }


    public void setStep(float step) {
        this.step = step;
    }

    @Override
    public String toString() {
        // The pin is shown through getPinLabel, so its code is upper-cased, or null when there is
        // no pin type.
        return "DataStream{" +
                "id='" + getId() + '\'' +
                ", label='" + getLabel() + '\'' +
                ", alias='" + alias + '\'' +
                ", pin='" + getPinLabel() + '\'' +
                '}';
    }

    ///
    /// ############## Parcelable part ##############
    ///
    protected DataStream(Parcel in) {
        // Reads in the same order writeToParcel writes. Enums come back from their ordinals, with
        // -1 giving null, and booleans come from bytes where any non-zero byte is true.
        super(in);
        this.alias = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : DataStreamType.values()[tmpType];
        int tmpDefaultValueFunction = in.readInt();
        this.aggregationFunction = tmpDefaultValueFunction == -1 ? null : AggregationFunction.values()[tmpDefaultValueFunction];
        this.value = in.readString();
        this.icon = in.readString();
        this.color = in.readString();
        this.isForAutomation = in.readByte() != 0;
        int tmpAutomationType = in.readInt();
        this.automationType = tmpAutomationType == -1 ? null : AutomationType.values()[tmpAutomationType];
        this.step = in.readFloat();
        this.isForConditions = in.readByte() != 0;
        this.isForActions = in.readByte() != 0;
        this.isForReports = in.readByte() != 0;
        this.isForService = in.readByte() != 0;
        this.min = in.readFloat();
        this.max = in.readFloat();
        this.isHistory = in.readByte() != 0;
        this.isRaw = in.readByte() != 0;
        this.isInvalidated = in.readByte() != 0;
        this.isSync = in.readByte() != 0;
        this.invalidatePeriod = in.readInt();
        int tmpUnit = in.readInt();
        this.invalidateUnit = tmpUnit == -1 ? null : TimeUnit.values()[tmpUnit];
        int tmpValue = in.readInt();
        this.invalidateValue = tmpValue == -1 ? null : InvalidateValue.values()[tmpValue];
        this.isWithFeedback = in.readByte() != 0;
        this.feedbackInterval = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first so that super(in) reads them before this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(alias);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.aggregationFunction == null ? -1 : this.aggregationFunction.ordinal());
        dest.writeString(this.value);
        dest.writeString(this.icon);
        dest.writeString(this.color);
        // The deprecated isForAutomation, min and max still travel through the parcel, so the
        // reading side must consume them at these positions.
        dest.writeByte(this.isForAutomation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.automationType == null ? -1 : this.automationType.ordinal());
        dest.writeFloat(this.step);
        dest.writeByte(this.isForConditions ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isForActions ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isForReports ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isForService ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.min);
        dest.writeFloat(this.max);
        dest.writeByte(this.isHistory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRaw ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isInvalidated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSync ? (byte) 1 : (byte) 0);
        dest.writeInt(this.invalidatePeriod);
        dest.writeInt(this.invalidateUnit == null ? -1 : this.invalidateUnit.ordinal());
        dest.writeInt(this.invalidateValue == null ? -1 : this.invalidateValue.ordinal());
        dest.writeByte(this.isWithFeedback ? (byte) 1 : (byte) 0);
        dest.writeInt(this.feedbackInterval);
    }

    /**
     * Always rebuilds a plain DataStream from the parcel.
     */
    public static final Creator<DataStream> CREATOR = new Creator<DataStream>() {
        @Override
        public DataStream createFromParcel(Parcel source) {
            return new DataStream(source);
        }

        @Override
        public DataStream[] newArray(int size) {
            return new DataStream[size];
        }
    };
}
