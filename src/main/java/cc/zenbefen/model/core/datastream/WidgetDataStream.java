/*
 * Extends ValueDataStream with enum mappings, fallback value and color, a current text value and
 * an optional integer key for that value. When mappings are present, setValue turns the text into
 * a key (parsed as a number or looked up through EnumDataStreamValueHelper), and getWidgetValue
 * prefers that key, falling back to an EnumValueType default and then to the raw text. Static
 * helpers copy arrays of these streams and find one by pin index and type or by id. The Parcel
 * constructor reads fields in the order writeToParcel writes them, with Integer.MIN_VALUE standing
 * for a null key, and equals and hashCode compare mappings and fallbacks but not value or
 * valueKey.
 */
package cc.zenbefen.model.core.datastream;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.datastream.datatype.EnumValueType;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.utils.widget.EnumDataStreamValueHelper;

import java.util.Objects;

import java.util.Arrays;

import app.util2.NumberParser;

/**
 * Widget's pin model class.
 */
public class WidgetDataStream extends ValueDataStream {

    /**
     * Shared zero-length array for callers that need an empty result.
     */
    public static final WidgetDataStream[] EMPTY = new WidgetDataStream[0];
    public static final Parcelable.Creator<WidgetDataStream> CREATOR = new Parcelable.Creator<>() {
        @Override
        public WidgetDataStream[] newArray(int size) {
            return new WidgetDataStream[size];
        }

        @Override
        public WidgetDataStream createFromParcel(Parcel source) {
            return new WidgetDataStream(source);
        }
    };
    // used for Enum datastreams
    private DataStreamEnumValue[] mappings;
    /**
     * Unlike EnumDataStream, mappings has no empty default here and stays null unless set.
     */
    private String fallbackColor;
    private String fallbackValue;
    private String value;
    /**
     * Both null and Integer.MIN_VALUE mean no key; getWidgetValue checks for either.
     */
    private Integer valueKey;

    @SuppressWarnings("unused")
    public WidgetDataStream() {
    }

    public WidgetDataStream(int pin, PinType pinType) {
        super(pin, pinType);
    }

    public WidgetDataStream(WidgetDataStream widgetDataStream) {
        super(widgetDataStream);
        // Copies every field, including value and valueKey, which equals does not compare.
        this.mappings = DataStreamEnumValue.clone(widgetDataStream.mappings);
        this.value = widgetDataStream.value;
        this.valueKey = widgetDataStream.valueKey;
        this.fallbackValue = widgetDataStream.fallbackValue;
        this.fallbackColor = widgetDataStream.fallbackColor;
    }

    public WidgetDataStream(DataStream datastream) {
        // Only mappings come from an EnumDataStream source; fallbacks are not copied.
        super(datastream);
        if (datastream instanceof EnumDataStream) {
            EnumDataStream enumDataStream = (EnumDataStream)datastream;
            this.mappings = DataStreamEnumValue.clone(enumDataStream.getMappings());
        }
        // Assigns the field directly, so setValue's key derivation does not run and valueKey stays
        // null.
        this.value = datastream.getValue();
    }

    protected WidgetDataStream(Parcel in) {
        super(in);
        this.mappings = in.createTypedArray(DataStreamEnumValue.CREATOR);
        this.fallbackValue = in.readString();
        this.fallbackColor = in.readString();
        this.value = in.readString();
        // Integer.MIN_VALUE is read back as a null key, so a real key of that value is also
        // restored as null.
        int tmpValueKey = in.readInt();
        if (tmpValueKey != Integer.MIN_VALUE) {
            this.valueKey = tmpValueKey;
        }
    }

    public static WidgetDataStream[] copy(WidgetDataStream[] widgetDataStreams) {
        // The input array must be non-null; each element is rebuilt through the copy constructor.
        int length = widgetDataStreams.length;
        WidgetDataStream[] result = new WidgetDataStream[length];
        for (int i = 0; i < length; i++) {
            result[i] = new WidgetDataStream(widgetDataStreams[i]);
        }
        return result;
    }

    /**
     * Returns the first stream matching both pin index and pin type, or null for a null array or
     * no match.
     */
    public static WidgetDataStream find(WidgetDataStream[] widgetDataStreams, int pinIndex, PinType pinType) {
        if (widgetDataStreams == null) {
            return null;
        }
        for (WidgetDataStream widgetDataStream : widgetDataStreams) {
            if (widgetDataStream.getPinIndex() == pinIndex && widgetDataStream.getPinType() == pinType) {
                return widgetDataStream;
            }
        }
        return null;
    }

    /**
     * Returns the first stream with this id, or null for a null array or no match.
     */
    public static WidgetDataStream find(WidgetDataStream[] widgetDataStreams, int id) {
        if (widgetDataStreams == null) {
            return null;
        }
        for (WidgetDataStream widgetDataStream : widgetDataStreams) {
            if (widgetDataStream.getId() == id) {
                return widgetDataStream;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        WidgetDataStream that = (WidgetDataStream)o;
        // value and valueKey are left out, so two streams differing only in current value are
        // equal.
        return Arrays.equals(mappings, that.mappings)
                && Objects.equals(fallbackValue, that.fallbackValue)
                && Objects.equals(fallbackColor, that.fallbackColor);
    }

    /**
     * Needs mappings to be non-null, since this field has no empty default; returns the first
     * entry with the key, or null.
     */
    public DataStreamEnumValue find(int key) {
        for (DataStreamEnumValue mapping : mappings) {
            if (mapping.getKey() == key) {
                return mapping;
            }
        }
        return null;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null value matches a mapping whose value is
     * null.
     */
    public DataStreamEnumValue find(String value) {
        for (DataStreamEnumValue mapping : mappings) {
            if (TextUtils.equals(value, mapping.getValue())) {
                return mapping;
            }
        }
        return null;
    }

    public String getFallbackColor() {
        return fallbackColor;
    }

    public String getFallbackValue() {
        return fallbackValue;
    }

    public DataStreamEnumValue[] getMappings() {
        return mappings;
    }

    public String getValue() {
        return value;
    }

    public Integer getValueKey() {
        return valueKey;
    }

    @Override
    public BaseValueType<?> getValueType() {
        return this.valueType;
    }

    /**
     * Example: with mappings set and valueKey 2 the result is "2"; with no key and an
     * EnumValueType default of 1 it stores 1 in valueKey and returns "1"; without mappings it
     * returns value.
     */
    public String getWidgetValue() {
        if (mappings != null) {
            if (valueKey == null || valueKey == Integer.MIN_VALUE) {
                if (valueType instanceof EnumValueType) {
                    EnumValueType enumValueType = (EnumValueType)valueType;
                    Integer defaultValue = enumValueType.getDefaultValue();
                    if (defaultValue != null) {
                        // Caches the default as the key, so later calls return it without
                        // consulting the value type.
                        valueKey = defaultValue;
                        return valueKey.toString();
                    }
                }
            } else {
                return valueKey.toString();
            }
        }
        return value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), fallbackValue, fallbackColor) * 31 + Arrays.hashCode(mappings);
    }

    public void setValue(String value) {
        this.value = value;
        // The key is derived only when mappings exist; otherwise only the text is stored.
        if (mappings != null) {
            // Numeric text such as "2" becomes key 2; text that fails to parse leaves
            // Integer.MIN_VALUE and falls through to a lookup by mapping value.
            int newValueKey = NumberParser.parseInt(value, Integer.MIN_VALUE);
            if (newValueKey == Integer.MIN_VALUE) {
                newValueKey = EnumDataStreamValueHelper.getKeyByValue(this, value);
            }
            // -1 from the lookup means not found and is stored as Integer.MIN_VALUE, so the text
            // "-1" also ends up with no key.
            this.valueKey = newValueKey == -1 ? Integer.MIN_VALUE : newValueKey;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(this.mappings, flags);
        dest.writeString(this.fallbackValue);
        dest.writeString(this.fallbackColor);
        dest.writeString(this.value);
        // Null is encoded as Integer.MIN_VALUE, which the Parcel constructor maps back to null.
        if (valueKey == null) {
            dest.writeInt(Integer.MIN_VALUE);
        } else {
            dest.writeInt(valueKey);
        }
    }

}
