/*
 * Captures the parts of a data stream that automations use: display label, automation type and
 * unit. It also holds either a numeric range with a decimal format, or enum mappings with a
 * fallback value. The DataStream constructor picks which group to fill from the stream's kind and
 * leaves the other group null. The class is both Serializable and Parcelable, and the parcel
 * stores enums as ordinals, with -1 meaning null for the automation type and the format.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.datastream.AutomationType;
import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataStreamEnumValue;
import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.datastream.datatype.DecimalsFormat;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.MeasurementUnit;

import ee.c_2;

import java.io.Serializable;

public class DataStreamForAutomationDTO implements Serializable, Parcelable {

    private AutomationType automationType;
    private String label;
    @c_2(alternate = "unit", value = "units")
    private MeasurementUnit units = MeasurementUnit.None;

    /**
     * Boxed so a missing bound can be null; the bounds are set only for integer and decimal
     * streams.
     */
    private Double min;
    private Double max;
    private DecimalsFormat format;

    private String fallbackValue;
    private DataStreamEnumValue[] mappings;

    public DataStreamForAutomationDTO() {
    }

    public AutomationType getAutomationType() {
        return automationType;
    }

    public String getFallbackValue() {
        return fallbackValue;
    }

    public DecimalsFormat getFormat() {
        return format;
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

    public MeasurementUnit getUnits() {
        // Null can still arrive, for example when the DataStream constructor copies a stream whose
        // units are null, so the getter substitutes None.
        if (units == null) {
            return MeasurementUnit.None;
        }
        return units;
    }

    public DataStreamForAutomationDTO(DataStream dataStream) {
        // Uses the alias whenever it is non-empty and falls back to the label when the alias is
        // null or empty.
        this.label = TextUtils.isEmpty(dataStream.getAlias()) ? dataStream.getLabel()
                : dataStream.getAlias();
        this.automationType = dataStream.getAutomationType();
        this.units = dataStream.getUnits();

        // Enum streams fill only the fallback value and the mappings; min, max and format stay
        // null.
        if (dataStream instanceof EnumDataStream) {
            EnumDataStream enumDataStream = (EnumDataStream) dataStream;
            this.fallbackValue = enumDataStream.getFallbackValue();
            this.mappings = DataStreamEnumValue.clone(enumDataStream.getMappings());
        } else {
            BaseValueType valueType = dataStream.getValueType();
            if (valueType instanceof IntValueType) {
                IntValueType intValueType = (IntValueType) valueType;
                // Integer bounds are widened to double, so min 0 and max 255 become 0.0 and 255.0;
                // integer streams carry no decimal format.
                this.min = (double) intValueType.getMin();
                this.max = (double) intValueType.getMax();
                this.format = null;
            } else if (valueType instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) valueType;
                this.min = doubleValueType.getMin();
                this.max = doubleValueType.getMax();
                // A decimal stream without a format gets NO_FRACTION, so every decimal stream ends
                // up with a non-null format.
                this.format = doubleValueType.getDecimalsFormat() == null
                        ? DecimalsFormat.NO_FRACTION
                        : doubleValueType.getDecimalsFormat();
            } else {
                // Other value types get neither a range nor a format.
                this.format = null;
            }
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeInt(this.automationType == null ? -1 : this.automationType.ordinal());
        // Goes through getUnits so a null unit is written as the ordinal of None; units are never
        // written as -1, though the reader still accepts that value.
        dest.writeInt(getUnits().ordinal());
        // writeValue tags each boxed value, so null bounds survive the round trip.
        dest.writeValue(this.min);
        dest.writeValue(this.max);
        dest.writeInt(this.format != null ? this.format.ordinal() : -1);
        dest.writeString(this.fallbackValue);
        dest.writeTypedArray(this.mappings, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change must be made in
     * both places.
     */
    private DataStreamForAutomationDTO(Parcel in) {
        this.label = in.readString();
        int tmpAutomationType = in.readInt();
        this.automationType = tmpAutomationType == -1 ? null
                : AutomationType.values()[tmpAutomationType];
        int tmpUnits = in.readInt();
        this.units = tmpUnits == -1 ? MeasurementUnit.None : MeasurementUnit.values()[tmpUnits];
        this.min = (Double) in.readValue(Double.class.getClassLoader());
        this.max = (Double) in.readValue(Double.class.getClassLoader());
        int tmpFormat = in.readInt();
        this.format = tmpFormat == -1 ? null : DecimalsFormat.values()[tmpFormat];
        this.fallbackValue = in.readString();
        this.mappings = in.createTypedArray(DataStreamEnumValue.CREATOR);
    }

    public static final Creator<DataStreamForAutomationDTO> CREATOR = new Creator<DataStreamForAutomationDTO>() {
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
