/*
 * Translates between a segmented control's selected index and the data-stream value it stands for.
 * Streams with enum mappings map index i to the key of the i-th mapping. Integer and double
 * streams map index i to min plus i, kept within the range. getSegmentedIndex goes the reverse way
 * for mapped and integer streams and reports no selection as -1.
 */
package cc.zenbefen.model.utils.widget;

import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.DataStreamEnumValue;
import cc.zenbefen.model.core.datastream.EnumDataStream;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.utils.DecimalFormatHelper;

import app.util2.NumberParser;

public final class SegmentedValueHelper {

    private SegmentedValueHelper() {
    }

    /**
     * On the integer path any value below min, or one that cannot be parsed, gives -1. Example
     * with min 5: "7" gives 2, while "3" gives -2 and is reported as -1. A null value gives -1
     * before any stream check.
     */
    public static int getSegmentedIndex(ValueDataStream dataStream, String value) {
        if (value == null) {
            return -1;
        }

        if (dataStream instanceof EnumDataStream) {
            return EnumDataStreamValueHelper.getSelectionIndex((EnumDataStream) dataStream, value);
        } else if (dataStream instanceof WidgetDataStream && ((WidgetDataStream) dataStream).getMappings() != null) {
            return EnumDataStreamValueHelper.getSelectionIndex((WidgetDataStream) dataStream, value);
        } else if (dataStream != null && dataStream.getValueType() instanceof IntValueType) {
            int min = ((IntValueType) dataStream.getValueType()).getMin();
            // Falling back to min - 1 makes an unparseable value come out as exactly -1.
            int result = NumberParser.parseInt(value, min - 1) - min;
            if (result >= -1) {
                return result;
            } else {
                return -1;
            }
        }

        // Null streams, and streams that have neither mappings nor an integer type, parse the
        // value itself as the index, or -1 if it cannot be parsed.
        return NumberParser.parseInt(value, -1);
    }

    /**
     * Out-of-range indexes are clamped rather than rejected: with three mappings, index 5 selects
     * the last key and -2 the first. An EnumDataStream without mappings returns the index as text.
     * A WidgetDataStream without mappings continues to the numeric path.
     */
    public static String getSegmentedValue(ValueDataStream dataStream, int index) {
        if (dataStream == null) {
            return String.valueOf(index);
        }

        if (dataStream instanceof EnumDataStream) {
            DataStreamEnumValue[] dataStreamEnumValues = ((EnumDataStream) dataStream).getMappings();
            if (dataStreamEnumValues == null || dataStreamEnumValues.length == 0) {
                return String.valueOf(index);
            } else {
                if (dataStreamEnumValues.length <= index) {
                    index = dataStreamEnumValues.length - 1;
                } else if (index < 0) {
                    index = 0;
                }
                return String.valueOf(dataStreamEnumValues[index].getKey());
            }
        } else if (dataStream instanceof WidgetDataStream) {
            DataStreamEnumValue[] dataStreamEnumValues = ((WidgetDataStream) dataStream).getMappings();
            if (dataStreamEnumValues != null && dataStreamEnumValues.length > 0) {
                if (dataStreamEnumValues.length <= index) {
                    index = dataStreamEnumValues.length - 1;
                } else if (index < 0) {
                    index = 0;
                }
                return String.valueOf(dataStreamEnumValues[index].getKey());
            }
        }

        float min;
        float max;
        DecimalsFormat decimalsFormat;

        BaseValueType valueType = dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            min = intValueType.getMin();
            max = intValueType.getMax();
            decimalsFormat = DecimalsFormat.NO_FRACTION;
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = (DoubleValueType) valueType;
            min = (float) doubleValueType.getMin();
            max = (float) doubleValueType.getMax();
            decimalsFormat = doubleValueType.getDecimalsFormat();
        } else {
            return String.valueOf(index);
        }

        // Example with an int range 5..10: index 7 gives 12, which clamps to 10. When min exceeds
        // max, the second branch applies the same clamp with the bounds swapped.
        float currentValue = index + min;
        float finalValue;
        if (max > min) {
            finalValue = Math.min(Math.max(min, currentValue), max);
        } else {
            finalValue = Math.min(Math.max(max, currentValue), min);
        }

        return DecimalFormatHelper.INSTANCE.createDecimalFormat(decimalsFormat).format(finalValue);
    }
}
