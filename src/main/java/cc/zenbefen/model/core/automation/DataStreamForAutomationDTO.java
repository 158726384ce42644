/*
 * Snapshot of the data stream settings that automations need: id, display label, automation type,
 * units and step, plus either a numeric range with a decimal format or enum mappings with a
 * fallback. It can be built from a DataStream, copied, filled by Gson, or restored from a Parcel.
 * Numeric bounds come from the stream's value type: integer bounds are widened to Double, and
 * double bounds come with a decimals format that defaults to NO_FRACTION. getDefaultValue re-reads
 * the bounds from a double value type, so calling it also refreshes min, max and format.
 */
package cc.zenbefen.model.core.automation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.datastream.AutomationType;
import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.DataStreamEnumValue;
import cc.zenbefen.model.core.datastream.EnumDataStream;
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.enums.MeasurementUnit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataStreamForAutomationDTO implements Serializable, Parcelable {
    public static final DataStreamForAutomationDTO[] EMPTY = new DataStreamForAutomationDTO[0];

    private int id;
    private String label;

    private AutomationType automationType;

    /**
     * Boxed so a missing value is null; for example, enum streams keep min and max null.
     */
    private Double min, max, step;
    @SerializedName(value = "decimalsFormat")
    private DecimalsFormat format;
    /**
     * Accepts either "units" or "unit" in JSON and starts as None.
     */
    @SerializedName(value = "units", alternate = "unit")
    private MeasurementUnit units = MeasurementUnit.None;

    //used for enum
    private String fallbackValue;
    /**
     * Searched by both find(int) and find(String); only the enum branch of the DataStream
     * constructor fills it.
     */
    private DataStreamEnumValue[] mappings;

    private BaseValueType<?> valueType;

    public DataStreamForAutomationDTO(DataStream stream) {
        this.id = stream.getId();
        // Prefers the alias and falls back to the label when the alias is null or empty.
        this.label = TextUtils.isEmpty(stream.getAlias()) ? stream.getLabel() : stream.getAlias();
        this.automationType = stream.getAutomationType();
        this.units = stream.getUnits();
        // The value type is passed through copy() rather than stored directly, and null stays
        // null.
        this.valueType = stream.getValueType() != null ? stream.getValueType().copy() : null;
        this.step = (double) stream.getStep();
        // For enum streams, mappings are cloned through DataStreamEnumValue.clone, and min, max
        // and format stay null.
        if (stream instanceof EnumDataStream) {
            EnumDataStream enumDataStream = (EnumDataStream) stream;
            this.fallbackValue = enumDataStream.getFallbackValue();
            this.mappings = DataStreamEnumValue.clone(enumDataStream.getMappings());
        } else {
            //for number case
            BaseValueType<?> valueType = stream.getValueType();
            // Integer bounds are widened, so min 0 and max 100 become 0.0 and 100.0. Value types
            // other than int and double leave min and max null.
            if (valueType instanceof IntValueType) {
                final IntValueType intValueType = (IntValueType) valueType;
                min = (double) intValueType.getMin();
                max = (double) intValueType.getMax();
            } else if (valueType instanceof DoubleValueType) {
                final DoubleValueType doubleValueType = (DoubleValueType) valueType;
                min = doubleValueType.getMin();
                max = doubleValueType.getMax();
                // A double type without its own decimals format falls back to NO_FRACTION.
                this.format = doubleValueType.getDecimalsFormat() != null ? doubleValueType.getDecimalsFormat() : DecimalsFormat.NO_FRACTION;
            }
        }
    }

    public DataStreamForAutomationDTO() {
    }

    /**
     * valueType goes through copy(), but the mappings array is assigned by reference and is shared
     * with the source.
     */
    public DataStreamForAutomationDTO(DataStreamForAutomationDTO dataStream) {
        this.id = dataStream.id;
        this.label = dataStream.label;
        this.automationType = dataStream.automationType;
        this.min = dataStream.min;
        this.max = dataStream.max;
        this.step = dataStream.step;
        this.format = dataStream.format;
        this.units = dataStream.units;
        this.mappings = dataStream.mappings;
        this.fallbackValue = dataStream.fallbackValue;
        this.valueType = dataStream.getValueType() != null ? dataStream.getValueType().copy() : null;
    }

    /**
     * Linear scan by id returning the first match or null; elements must be non-null.
     */
    public static DataStreamForAutomationDTO find(DataStreamForAutomationDTO[] dataStreamDTO, int id) {
        for (DataStreamForAutomationDTO streamDTO : dataStreamDTO) {
            if (streamDTO.getId() == id) {
                return streamDTO;
            }
        }

        return null;
    }

    /**
     * Matches on the integer key. The loop needs mappings to be non-null, which holds only for
     * enum-backed instances.
     */
    public DataStreamEnumValue find(int value) {
        for (DataStreamEnumValue mapping : mappings) {
            if (mapping.getKey() == value) {
                return mapping;
            }
        }

        return null;
    }

    public DataStreamEnumValue find(String value) {
        for (DataStreamEnumValue mapping : mappings) {
            // TextUtils.equals treats two nulls as equal, so a null value matches a mapping whose
            // value is null.
            if (TextUtils.equals(value, mapping.getValue())) {
                return mapping;
            }
        }

        return null;
    }

    public AutomationType getAutomationType() {
        return automationType;
    }

    /**
     * For an int type it returns the type's default, or min when no default is set: default null
     * and min 0.0 give 0.0. For a double type it first overwrites min, max and format from the
     * type, then returns the default or min. Other types, including null, return null.
     */
    public Double getDefaultValue() {
        if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            Integer defaultValue = intValueType.getDefaultValue();
            if (defaultValue == null) {
                return min;
            }
            return defaultValue.doubleValue();
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = (DoubleValueType) valueType;
            min = doubleValueType.getMin();
            max = doubleValueType.getMax();
            format = doubleValueType.getDecimalsFormat() != null ? doubleValueType.getDecimalsFormat() : DecimalsFormat.NO_FRACTION;
            Double defaultValue = doubleValueType.getDefaultValue();
            return defaultValue == null ? min : defaultValue;
        }
        return null;
    }

    public String getFallbackValue() {
        return fallbackValue;
    }

    public DecimalsFormat getFormat() {
        return format;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public DataStreamEnumValue[] getMappings() {
        return mappings;
    }

    public Double getMax() {
        return max;
    }

    public Double getMin() {
        return min;
    }

    public Double getStep() {
        return step;
    }

    public MeasurementUnit getUnits() {
        // Gson may set units to null, so null is reported as None.
        return units == null ? MeasurementUnit.None : units;
    }

    public BaseValueType<?> getValueType() {
        return valueType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the exact order the Parcel constructor reads them.
        dest.writeInt(this.id);
        dest.writeString(this.label);
        // A null automation type is written as -1, and the reader maps -1 back to null.
        dest.writeInt(this.automationType == null ? -1 : this.automationType.ordinal());
        // Written through getUnits, so a null field is stored as None's ordinal and never as -1.
        dest.writeInt(this.getUnits().ordinal());
        // writeValue keeps null Doubles null across the Parcel.
        dest.writeValue(this.min);
        dest.writeValue(this.max);
        dest.writeValue(this.step);
        dest.writeInt(this.format == null ? -1 : this.format.ordinal());
        dest.writeString(this.fallbackValue);
        dest.writeTypedArray(this.mappings, flags);
        dest.writeParcelable(this.valueType, flags);
    }

    private DataStreamForAutomationDTO(Parcel in) {
        this.id = in.readInt();
        this.label = in.readString();
        int tmpAutomationType = in.readInt();
        this.automationType = tmpAutomationType == -1 ? null : AutomationType.values()[tmpAutomationType];
        int tmpUnits = in.readInt();
        // -1 maps to None rather than null, which matches getUnits.
        this.units = tmpUnits == -1 ? MeasurementUnit.None : MeasurementUnit.values()[tmpUnits];
        this.min = (Double) in.readValue(Double.class.getClassLoader());
        this.max = (Double) in.readValue(Double.class.getClassLoader());
        this.step = (Double) in.readValue(Double.class.getClassLoader());
        int tmpFormat = in.readInt();
        this.format = tmpFormat == -1 ? null : DecimalsFormat.values()[tmpFormat];
        this.fallbackValue = in.readString();
        this.mappings = in.createTypedArray(DataStreamEnumValue.CREATOR);
        this.valueType = in.readParcelable(BaseValueType.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances and typed arrays, including those inside
     * DataStreamForAutomationArray.
     */
    public static final Parcelable.Creator<DataStreamForAutomationDTO> CREATOR = new Parcelable.Creator<DataStreamForAutomationDTO>() {
        @Override
        public DataStreamForAutomationDTO createFromParcel(Parcel source) {
            return new DataStreamForAutomationDTO(source);
        }

        @Override
        public DataStreamForAutomationDTO[] newArray(int size) {
            return new DataStreamForAutomationDTO[size];
        }
    };
}
